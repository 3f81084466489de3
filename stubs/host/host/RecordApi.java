package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in (test host, not app code) for the records part of the web API: saves a treatment
 * record's form under a new id, updates it by id, and answers the records of a device filtered by
 * client, operator and search words, ten a page after a cid, newest first. Records live in
 * {@code api.data["records"]}, each under the lower-case names the app's QueryRecordData reads.
 */
final class RecordApi {
    private static final int PAGE = 10;
    private final JsonArray records;
    private int lastId = 1000;

    RecordApi(ApiServer api) {
        if (!api.data.has("records")) {
            api.data.add("records", new JsonArray());
        }
        records = api.data.getAsJsonArray("records");
        api.addHandler("/record/newSaveGestationRecord", this::save);
        api.addHandler("/record/newUpdateRecordById", this::update);
        api.addHandler("/record/getGestationRecordByDeviceid", this::query);
    }

    /** The form fields under the names the query answers them. */
    private static void copyForm(Map<String, String> form, JsonObject into) {
        for (Map.Entry<String, String> e : form.entrySet()) {
            String k = e.getKey().toLowerCase();
            switch (k) {
                case "customerid": k = "clientid"; break;
                case "number": k = "consumablenumber"; break;
                case "logtag": k = "groupcode"; break;
                case "logendtag": k = "endtag"; break;
                default: break;
            }
            into.addProperty(k, e.getValue());
        }
        if (form.containsKey("ordernumber")) {
            into.addProperty("verification", form.get("ordernumber"));
        }
    }

    private Object save(ApiServer.Request req) {
        if (isEmpty(req.param("deviceid")) && isEmpty(req.param("devicecode"))) {
            return ApiServer.failure("设备不能为空");
        }
        JsonObject r = new JsonObject();
        copyForm(req.params, r);
        String cid = String.valueOf(++lastId);
        r.addProperty("cid", cid);
        records.add(r);
        JsonObject d = new JsonObject();
        d.addProperty("gestationRecordId", cid);
        d.addProperty("score", "0");
        return ApiServer.success(d);
    }

    private Object update(ApiServer.Request req) {
        JsonObject r = byCid(req.param("cid"));
        if (r == null) {
            return ApiServer.failure("记录不存在");
        }
        copyForm(req.params, r);
        return ApiServer.success(new JsonObject());
    }

    private Object query(ApiServer.Request req) {
        List<JsonObject> hits = new ArrayList<>();
        String words = req.param("allWords") == null ? "" : req.param("allWords").trim();
        for (JsonElement e : records) {
            JsonObject r = e.getAsJsonObject();
            if (matches(r, "deviceid", req.param("deviceid")) && matches(r, "devicecode", req.param("devicecode"))
                    && matches(r, "clientid", req.param("clientid")) && matches(r, "opid", req.param("opid"))
                    && (words.isEmpty() || contains(r, "clientname", words) || contains(r, "optionname", words)
                    || contains(r, "verification", words) || contains(r, "remark", words))) {
                hits.add(r);
            }
        }
        hits.sort((a, b) -> Long.compare(number(b, "date"), number(a, "date")) != 0
                ? Long.compare(number(b, "date"), number(a, "date")) : Long.compare(number(b, "cid"), number(a, "cid")));
        int from = 0;
        String cid = req.param("cid");
        if (!isEmpty(cid) && !"0".equals(cid)) {
            from = hits.size();
            for (int i = 0; i < hits.size(); i++) {
                if (cid.equals(hits.get(i).get("cid").getAsString())) {
                    from = i + 1;
                }
            }
        }
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(hits.size(), from + PAGE); i++) {
            page.add(hits.get(i));
        }
        return ApiServer.success(page);
    }

    private JsonObject byCid(String cid) {
        for (JsonElement e : records) {
            if (cid != null && cid.equals(e.getAsJsonObject().get("cid").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** An empty filter value matches every record. */
    private static boolean matches(JsonObject r, String field, String value) {
        return isEmpty(value) || (r.has(field) && value.equals(r.get(field).getAsString()));
    }

    private static boolean contains(JsonObject r, String field, String words) {
        return r.has(field) && r.get(field).getAsString().contains(words);
    }

    private static long number(JsonObject r, String field) {
        try {
            return Long.parseLong(r.get(field).getAsString());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty() || "null".equals(s);
    }
}
