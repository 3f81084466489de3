package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in (test host, not app code): the update part of the web API, added to {@link ApiServer}.
 * The app update and the device firmware of the seed's "appRelease" and "firmware", each with a
 * file the server itself serves under /files/NAME (its bytes made from the name, of the seeded
 * size; {@link #fileBytes} gives the same bytes to a test).
 */
public class UpdateApi {
    private final ApiServer api;

    private UpdateApi(ApiServer api) {
        this.api = api;
    }

    static void install(ApiServer api) {
        UpdateApi u = new UpdateApi(api);
        api.addHandler("/Facility/getUpdateAndroidAPPURL", u::appUrl);
        api.addHandler("/Facility/getUpdateMCUURL", u::mcuUrl);
        for (JsonObject f : u.files()) {
            String name = f.get("name").getAsString();
            int size = f.get("size").getAsInt();
            api.addHandler("/files/" + name, req -> fileBytes(name, size));
        }
    }

    private java.util.List<JsonObject> files() {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        out.add(api.data.getAsJsonObject("appRelease"));
        for (JsonElement e : api.data.getAsJsonArray("firmware")) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The content of a served file: byte i is a hash of the name plus i. */
    public static byte[] fileBytes(String name, int size) {
        byte[] b = new byte[size];
        int h = name.hashCode();
        for (int i = 0; i < size; i++) {
            b[i] = (byte) (h + i * 31 + (i >> 8));
        }
        return b;
    }

    /** Compares dotted versions: negative when a is older than b. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private JsonObject found(JsonObject file) {
        JsonObject d = new JsonObject();
        d.addProperty("binURL", api.baseUrl() + "/files/" + file.get("name").getAsString());
        return ApiServer.success(d);
    }

    /** GET deviceCode, androidVersion: the release's URL when it is newer, else messages "300". */
    private Object appUrl(ApiServer.Request req) {
        JsonObject rel = api.data.getAsJsonObject("appRelease");
        String version = req.param("androidVersion");
        try {
            if (version != null && compare(version, rel.get("version").getAsString()) < 0) {
                return found(rel);
            }
        } catch (NumberFormatException e) {
            return ApiServer.failure("501");
        }
        JsonObject none = ApiServer.success(null);
        none.addProperty("messages", "300");
        return none;
    }

    /**
     * GET deviceCode, hardwareVersion: the firmware file for that device and hardware version;
     * "501" for a malformed version, "509" for a device with no firmware.
     */
    private Object mcuUrl(ApiServer.Request req) {
        String hw = req.param("hardwareVersion");
        try {
            compare(hw, "0");
        } catch (RuntimeException e) {
            return ApiServer.failure("501");
        }
        for (JsonElement e : api.data.getAsJsonArray("firmware")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("deviceCode").getAsString().equals(req.param("deviceCode"))
                    && compare(hw, f.get("hardwareVersion").getAsString()) == 0) {
                return found(f);
            }
        }
        return ApiServer.failure("509");
    }
}
