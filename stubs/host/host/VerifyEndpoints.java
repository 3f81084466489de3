package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in (test host, not app code): the web API's verification endpoints, computed from the
 * seed data of {@link ApiServer}: "verifySettings" (which checks a device asks for), "orders",
 * "consumables", "reservations" and "powder". Every order, consumable and reservation code is
 * unknown/unpaid unless a test's own {@link ApiServer#setCodeValid} call sets it.
 */
final class VerifyEndpoints {
    private final ApiServer api;

    private VerifyEndpoints(ApiServer api) {
        this.api = api;
    }

    static void install(ApiServer api) {
        VerifyEndpoints v = new VerifyEndpoints(api);
        api.addHandler("/record/queryVerifyByDeviceCode", v::queryVerify);
        api.addHandler("/Facility/newPhoneVerification", v::phoneVerification);
        api.addHandler("/Face/judgeAboutNumber", v::judgeAboutNumber);
        api.addHandler("/Facility/ChangePowder", v::changePowder);
    }

    private JsonObject find(String list, String field, String value) {
        if (value == null || !api.data.has(list)) {
            return null;
        }
        for (JsonElement e : api.data.getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && value.equals(o.get(field).getAsString())) {
                return o;
            }
        }
        return null;
    }

    /** A code counts only if the data holds it and the test set it valid (paid). */
    private JsonObject validCode(String list, String field, String code) {
        JsonObject o = find(list, field, code);
        return o != null && api.isCodeValid(code) ? o : null;
    }

    private static boolean sent(String value) {
        return value != null && !value.isEmpty() && !"-1".equals(value);
    }

    /** GET deviceCode: the checks the shop set for the device ("0" none, "1" required). */
    private Object queryVerify(ApiServer.Request req) {
        JsonObject s = find("verifySettings", "deviceCode", req.param("deviceCode"));
        if (s == null) {
            return ApiServer.failure("设备不存在");
        }
        JsonObject d = new JsonObject();
        for (String k : new String[]{"employeevalidation", "consumablevalidation", "ordervalidation"}) {
            d.add(k, s.get(k));
        }
        return ApiServer.success(d);
    }

    /**
     * POST {employeeNumber, verification, consumableNumber, deviceid, language}; "-1" means not
     * sent. Each sent value must be a known employee / a valid order / a valid consumable.
     */
    private Object phoneVerification(ApiServer.Request req) {
        if (find("verifySettings", "deviceCode", req.param("deviceid")) == null) {
            return ApiServer.failure("设备不存在");
        }
        JsonObject d = new JsonObject();
        String employee = req.param("employeeNumber");
        if (sent(employee)) {
            JsonObject emp = find("employees", "number", employee);
            if (emp == null) {
                return ApiServer.failure("员工不存在");
            }
            JsonObject m = new JsonObject();
            m.add("orgid", emp.get("shopId"));
            m.addProperty("opid", emp.get("id").getAsString());
            m.add("opname", emp.get("name"));
            d.add("employeeMap", m);
        }
        String order = req.param("verification");
        if (sent(order)) {
            JsonObject o = validCode("orders", "verification", order);
            if (o == null) {
                return ApiServer.failure("订单不存在或未支付");
            }
            d.add("orderMap", o.deepCopy());
        }
        String consumable = req.param("consumableNumber");
        if (sent(consumable)) {
            JsonObject c = validCode("consumables", "consumablenumber", consumable);
            if (c == null) {
                return ApiServer.failure("耗材码无效");
            }
            d.add("consumableMap", c.deepCopy());
        }
        return ApiServer.success(d);
    }

    /** POST {aboutNumber}: the customer of a valid reservation code. */
    private Object judgeAboutNumber(ApiServer.Request req) {
        JsonObject r = validCode("reservations", "aboutNumber", req.param("aboutNumber"));
        if (r == null) {
            return ApiServer.failure("预约码无效");
        }
        JsonObject d = new JsonObject();
        d.add("clientid", r.get("clientid"));
        d.add("customername", r.get("customername"));
        return ApiServer.success(d);
    }

    /**
     * POST deviceid: the device's run time since its last powder change (s), whether the powder
     * must be changed (run time at the limit) and whether to warn (at the tip threshold).
     */
    private Object changePowder(ApiServer.Request req) {
        JsonObject p = find("powder", "deviceid", req.param("deviceid"));
        if (p == null) {
            return ApiServer.failure("设备不存在");
        }
        int total = p.get("totaltime").getAsInt();
        JsonObject d = new JsonObject();
        d.addProperty("totaltime", total);
        d.addProperty("changePowder", total >= p.get("limit").getAsInt() ? 1 : 0);
        d.addProperty("tips", total >= p.get("tipsAt").getAsInt() ? 1 : 0);
        return ApiServer.success(d);
    }
}
