package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in (test host, not app code): S520's powder check, POST /Facility/ChangePowder with
 * deviceid (the device's MAC without colons). From the device's entry in the data's "devices"
 * ("deviceCode"): totaltime = its run seconds ("totaltime"), changePowder = 1 once the seconds
 * since the last powder change ("powderTime") reach "powderLimit" (default 36000 s), tips = 1
 * from nine tenths of it. An unknown device has run nothing yet.
 */
public class PowderApi {
    static final int DEFAULT_LIMIT = 36000;

    static void register(ApiServer api) {
        api.addHandler("/Facility/ChangePowder", req -> {
            String id = req.param("deviceid");
            if (id == null || id.isEmpty()) {
                return ApiServer.failure("设备编号为空");
            }
            JsonObject dev = device(api.data, id);
            int total = intOf(dev, "totaltime", 0);
            int used = intOf(dev, "powderTime", 0);
            int limit = intOf(dev, "powderLimit", DEFAULT_LIMIT);
            JsonObject d = new JsonObject();
            d.addProperty("totaltime", total);
            d.addProperty("changePowder", used >= limit ? 1 : 0);
            d.addProperty("tips", used < limit && used * 10 >= limit * 9 ? 1 : 0);
            return ApiServer.success(d);
        });
    }

    private static JsonObject device(JsonObject data, String id) {
        JsonArray list = data.has("devices") ? data.getAsJsonArray("devices") : null;
        if (list != null) {
            for (JsonElement e : list) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("deviceCode") && id.equalsIgnoreCase(o.get("deviceCode").getAsString())) {
                    return o;
                }
            }
        }
        return null;
    }

    private static int intOf(JsonObject o, String key, int fallback) {
        return o != null && o.has(key) ? o.get(key).getAsInt() : fallback;
    }
}
