package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (test host, not app code): the device part of the web API, added to {@link ApiServer}.
 * Device validity (rental time and renewals), the device's bound location, the renew price list,
 * renew orders with their pay QR link, and the purchase records. Data from the seed's "devices" and "renewCases"; orders live in
 * memory. An order is unpaid until a test's own call {@code api.setCodeValid(ordernumber, true)}
 * marks it paid; a device is an expired rental with no renewals unless its seed says otherwise,
 * paid orders extend it, or a test calls {@code api.setDevicePaid(deviceCode, true)}.
 */
public class DeviceApi {
    static final long DAY = 24L * 60 * 60 * 1000;
    /** Days a paid order of paytype 2..5 (month, season, half year, year) adds. */
    private static final int[] PERIOD_DAYS = {0, 0, 30, 90, 182, 365};
    private static final String[] PRICE_KEYS = {null, "onceprice", "monthprice", "seasonprice", "halfyearprice", "yearprice"};

    private final ApiServer api;
    private final List<JsonObject> orders = new ArrayList<>();

    private DeviceApi(ApiServer api) {
        this.api = api;
    }

    static void install(ApiServer api) {
        DeviceApi d = new DeviceApi(api);
        api.addHandler("/Facility/getDeviceValidtime", d::validtime);
        api.addHandler("/Facility/getIOTCaseByDevIdVersion", d::renewCase);
        api.addHandler("/Facility/getDeviceBuyQR", d::buyQr);
        api.addHandler("/Facility/getDeviceBuyRecord", d::buyRecords);
        api.addHandler("/Power/newBindDevice", d::bind);
    }

    /**
     * GET uuid (device id), code (device type), longitude, latitude, address, hardwareVersion,
     * androidVersion: the device is bound where it stands (added to "devices" when it is new).
     */
    private Object bind(ApiServer.Request req) {
        String uuid = req.param("uuid");
        if (uuid == null || uuid.isEmpty()) {
            return ApiServer.failure("设备编号为空");
        }
        JsonObject dev = find(api.data.getAsJsonArray("devices"), "deviceCode", uuid);
        if (dev == null) {
            dev = new JsonObject();
            dev.addProperty("deviceCode", uuid);
            api.data.getAsJsonArray("devices").add(dev);
        }
        for (String k : new String[]{"code", "longitude", "latitude", "address", "hardwareVersion", "androidVersion"}) {
            dev.addProperty(k, req.param(k) == null ? "" : req.param(k));
        }
        return ApiServer.success(null);
    }

    private static JsonObject find(JsonArray list, String field, String value) {
        if (list == null || value == null) {
            return null;
        }
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && value.equals(o.get(field).getAsString())) {
                return o;
            }
        }
        return null;
    }

    /** GET deviceCode: validity (ms), rental flag, remaining renewals, the device's shop. */
    private Object validtime(ApiServer.Request req) {
        String deviceCode = req.param("deviceCode");
        if (deviceCode == null || deviceCode.isEmpty()) {
            return ApiServer.failure("设备编号为空");
        }
        long now = System.currentTimeMillis();
        JsonObject dev = find(api.data.getAsJsonArray("devices"), "deviceCode", deviceCode);
        long valid = dev != null && dev.has("valid") ? dev.get("valid").getAsLong() : 0L;
        String rent = dev != null && dev.has("salestauts") ? dev.get("salestauts").getAsString() : "1";
        if (api.isDevicePaid(deviceCode)) {
            valid = Math.max(valid, now + 365 * DAY);
        }
        int times = 0;
        long paytime = 0;
        for (JsonObject o : orders) {
            if (deviceCode.equals(o.get("devid").getAsString()) && api.isCodeValid(o.get("recordid").getAsString())) {
                int type = o.get("paytype").getAsInt();
                int num = o.get("num").getAsInt();
                long at = o.get("addtime").getAsLong();
                if (type == 1) {
                    times += num;
                } else {
                    valid = Math.max(valid, at) + PERIOD_DAYS[type] * DAY * num;
                }
                paytime = Math.max(paytime, at);
            }
        }
        String shopname = "";
        if (dev != null && dev.has("shopId")) {
            JsonObject emp = find(api.data.getAsJsonArray("employees"), "shopId", dev.get("shopId").getAsString());
            shopname = emp == null ? "" : emp.get("shopname").getAsString();
        }
        JsonObject d = new JsonObject();
        d.addProperty("valid", String.valueOf(valid));
        d.addProperty("salestauts", rent);
        d.addProperty("num", String.valueOf(times));
        d.addProperty("residuenum", String.valueOf(times));
        d.addProperty("shopname", shopname);
        d.addProperty("paytime", String.valueOf(paytime));
        d.addProperty("systemtime", String.valueOf(now));
        return ApiServer.success(d);
    }

    /** GET code (device type), version: the renew prices of that device type, or no data. */
    private Object renewCase(ApiServer.Request req) {
        JsonObject c = find(api.data.getAsJsonArray("renewCases"), "code", req.param("code"));
        if (c == null) {
            return ApiServer.success(null);
        }
        JsonObject d = c.deepCopy();
        d.remove("code");
        d.addProperty("version", req.param("version"));
        return ApiServer.success(d);
    }

    /** GET deviceCode, code, paytype (1..5), num: a new unpaid order and the link its QR shows. */
    private Object buyQr(ApiServer.Request req) {
        String deviceCode = req.param("deviceCode");
        int type = req.intParam("paytype", 0);
        int num = Math.max(1, req.intParam("num", 1));
        JsonObject c = find(api.data.getAsJsonArray("renewCases"), "code", req.param("code"));
        if (deviceCode == null || deviceCode.isEmpty() || c == null || type < 1 || type > 5) {
            return ApiServer.failure("无此续费套餐");
        }
        double price = Double.parseDouble(c.get(PRICE_KEYS[type]).getAsString());
        String number = "R" + deviceCode + "-" + (orders.size() + 1);
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(orders.size() + 1));
        o.addProperty("devid", deviceCode);
        o.addProperty("recordid", number);
        o.addProperty("paytype", String.valueOf(type));
        o.addProperty("num", String.valueOf(num));
        o.addProperty("price", c.get(PRICE_KEYS[type]).getAsString());
        o.addProperty("totalprice", String.valueOf(price * num));
        o.addProperty("method", "1");
        o.addProperty("addtime", String.valueOf(System.currentTimeMillis()));
        orders.add(o);
        JsonObject d = new JsonObject();
        d.addProperty("URL", api.baseUrl() + "/Facility/payDeviceBuy?ordernumber=" + number);
        d.addProperty("ordernumber", number);
        return ApiServer.success(d);
    }

    /** GET deviceCode: the device's orders, newest first, status "1" paid or "0" unpaid. */
    private Object buyRecords(ApiServer.Request req) {
        String deviceCode = req.param("deviceCode");
        JsonArray rows = new JsonArray();
        long valid = 0;
        for (JsonObject o : orders) {
            if (!o.get("devid").getAsString().equals(deviceCode)) {
                continue;
            }
            JsonObject r = o.deepCopy();
            boolean paid = api.isCodeValid(o.get("recordid").getAsString());
            r.addProperty("status", paid ? "1" : "0");
            long at = o.get("addtime").getAsLong();
            int type = o.get("paytype").getAsInt();
            if (paid) {
                r.addProperty("paytime", String.valueOf(at));
                if (type > 1) {
                    valid = Math.max(valid, at) + PERIOD_DAYS[type] * DAY * o.get("num").getAsInt();
                    r.addProperty("validtime", String.valueOf(valid));
                }
            }
            r.addProperty("residuenum", type == 1 && paid ? o.get("num").getAsString() : "0");
            rows.add(r);
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            newestFirst.add(rows.get(i));
        }
        return ApiServer.success(newestFirst);
    }
}
