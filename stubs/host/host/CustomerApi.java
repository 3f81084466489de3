package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stand-in for the web API's customer endpoints (adding, editing a customer, uploading a
 * customer's photo), on the customers held by {@link ApiServer}.
 */
final class CustomerApi {

    private static final String[] FIELDS = {"clientname", "phone", "birthday", "gender", "clientImg"};

    private CustomerApi() {
    }

    static void install(ApiServer api) {
        api.addHandler("/Facility/addCustomer", req -> add(api, req));
        api.addHandler("/Facility/updateCustomer", req -> update(api, req));
        api.addHandler("/Facility/uploadClientImg", req -> upload(api, req));
    }

    /** JSON opid + customer fields: a new customer of the employee's shop. */
    private static Object add(ApiServer api, ApiServer.Request req) {
        JsonObject emp = api.employeeBy("id", req.param("opid"));
        if (emp == null) {
            return ApiServer.failure("员工不存在");
        }
        int next = api.data.getAsJsonArray("customers").size() + 1;
        JsonObject c = new JsonObject();
        c.addProperty("shopId", emp.get("shopId").getAsString());
        c.addProperty("clientid", String.format("C%03d", next));
        for (String f : FIELDS) {
            c.addProperty(f, value(req, f) == null ? "" : value(req, f));
        }
        api.data.getAsJsonArray("customers").add(c);
        return ApiServer.success(saved(c));
    }

    /** JSON opid, clientid + customer fields: the customer's fields replaced. */
    private static Object update(ApiServer api, ApiServer.Request req) {
        for (JsonElement e : api.data.getAsJsonArray("customers")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("clientid").getAsString().equals(req.param("clientid"))) {
                for (String f : FIELDS) {
                    if (value(req, f) != null) {
                        c.addProperty(f, value(req, f));
                    }
                }
                return ApiServer.success(saved(c));
            }
        }
        return ApiServer.failure("客户不存在");
    }

    /** A field as the list shows it: the app sends gender "1" (男) or "0" (女). */
    private static String value(ApiServer.Request req, String field) {
        String v = req.param(field);
        return "gender".equals(field) && ("1".equals(v) || "0".equals(v)) ? ("1".equals(v) ? "男" : "女") : v;
    }

    /** Multipart "file": kept under a new name; the answer is its address on this server. */
    private static Object upload(ApiServer api, ApiServer.Request req) {
        String text = new String(req.body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n");
        int end = text.lastIndexOf("\r\n--");
        if (start < 0 || end <= start) {
            return ApiServer.failure("没有图片");
        }
        byte[] image = Arrays.copyOfRange(req.body, start + 4, end);
        String name = "img" + api.data.getAsJsonArray("customers").size() + "_" + image.length + ".jpg";
        api.addHandler("/files/" + name, r -> image);
        JsonObject d = new JsonObject();
        d.addProperty("clientImg", api.baseUrl() + "/files/" + name);
        return ApiServer.success(d);
    }

    private static JsonObject saved(JsonObject c) {
        JsonObject d = new JsonObject();
        for (String f : new String[]{"clientid", "clientname", "clientImg"}) {
            d.add(f, c.get(f));
        }
        return d;
    }
}
