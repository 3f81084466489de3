package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in (test host, not app code) for the web API's theory-test endpoints, registered on
 * {@link ApiServer}: the question bank per device and language (stubs/host/questions.json, with
 * each device's answer key), answers scored against the key (score 0-100 and the device's
 * average), and exam records kept per operator and device, searched and paged.
 */
class TheoryTestApi {
    static final String QUESTIONS = "stubs/host/questions.json";
    static final int PAGE_ROWS = 10;

    private final JsonObject banks;
    /** Records, newest last: {opid, deviceid, time, score, type}. */
    final List<JsonObject> records = new ArrayList<>();

    private TheoryTestApi() throws IOException {
        try (Reader r = Files.newBufferedReader(Paths.get(QUESTIONS), StandardCharsets.UTF_8)) {
            banks = JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    static void register(ApiServer api) throws IOException {
        TheoryTestApi t = new TheoryTestApi();
        api.addHandler("/Facility/getQuestions", t::questions);
        api.addHandler("/Facility/commitTheoryTest", t::commit);
        api.addHandler("/Facility/getTestRecords", t::records);
    }

    /** GET devicecode, language, examType: the device's questions in that language, no key. */
    private Object questions(ApiServer.Request req) {
        JsonObject bank = banks.getAsJsonObject(String.valueOf(req.param("devicecode")));
        JsonArray list = bank == null ? null : bank.getAsJsonArray(String.valueOf(req.param("language")));
        if (list == null || list.size() == 0) {
            JsonObject none = ApiServer.failure("该设备暂无题库");
            none.add("data", new JsonArray());
            return none;
        }
        return ApiServer.success(list);
    }

    /** POST JSON {opid, code, type, answerList: [{number, answer}]}: scores, stores, answers. */
    private Object commit(ApiServer.Request req) {
        String opid = req.param("opid");
        String code = req.param("code");
        JsonObject bank = banks.getAsJsonObject(String.valueOf(code));
        if (opid == null || bank == null || req.json == null || !req.json.has("answerList")) {
            return ApiServer.failure("参数错误");
        }
        JsonObject key = bank.getAsJsonObject("key");
        int right = 0;
        for (JsonElement e : req.json.getAsJsonArray("answerList")) {
            JsonObject a = e.getAsJsonObject();
            JsonElement want = key.get(a.get("number").getAsString());
            if (want != null && want.getAsString().equals(a.get("answer").getAsString())) right++;
        }
        long score = Math.round(100.0 * right / key.size());
        JsonObject rec = new JsonObject();
        rec.addProperty("opid", opid);
        rec.addProperty("deviceid", code);
        rec.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        rec.addProperty("score", String.valueOf(score));
        rec.addProperty("type", req.param("type"));
        records.add(rec);
        double sum = 0;
        int n = 0;
        for (JsonObject r : records) {
            if (code.equals(r.get("deviceid").getAsString())) {
                sum += Double.parseDouble(r.get("score").getAsString());
                n++;
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("score", (double) score);
        d.addProperty("avescore", sum / n);
        return ApiServer.success(d);
    }

    /**
     * GET opid, deviceid, keyword, pagesize (the page index, from 0): the operator's records on
     * the device whose time, score or type holds the keyword, newest first, PAGE_ROWS a page.
     */
    private Object records(ApiServer.Request req) {
        String opid = req.param("opid");
        String device = req.param("deviceid");
        String keyword = req.param("keyword") == null ? "" : req.param("keyword").trim();
        int page = Math.max(0, req.intParam("pagesize", 0));
        List<JsonObject> hits = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0; i--) {
            JsonObject r = records.get(i);
            if (r.get("opid").getAsString().equals(opid) && r.get("deviceid").getAsString().equals(device)
                    && (keyword.isEmpty() || r.get("time").getAsString().contains(keyword)
                    || r.get("score").getAsString().contains(keyword)
                    || String.valueOf(r.get("type")).contains(keyword))) {
                hits.add(r);
            }
        }
        JsonArray rows = new JsonArray();
        for (int i = page * PAGE_ROWS; i < Math.min(hits.size(), (page + 1) * PAGE_ROWS); i++) {
            rows.add(hits.get(i));
        }
        return ApiServer.success(rows);
    }
}
