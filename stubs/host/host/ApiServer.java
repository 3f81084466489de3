package host;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in (test host, not app code) for the app's web API (the placeholder hosts *.example and
 * the fixed addresses the code names). A small HTTP server on 127.0.0.1 at an ephemeral port, its
 * data in memory, seeded from stubs/host/seed.json. Requests are routed by path to a
 * {@link Handler}; query parameters, form bodies and JSON bodies are all handed to it; answers are
 * JSON (a byte[] answer is sent as a file). Each area adds its endpoints with {@link #addHandler}.
 *
 * <pre>
 * ApiServer api = new ApiServer();
 * System.setProperty("djm.api.base", api.start());   // http://127.0.0.1:PORT
 * ...
 * api.stop();
 * </pre>
 * Paid-time checks answer unpaid / expired / unknown unless a test's own call sets
 * {@link #setDevicePaid} or {@link #setCodeValid}.
 */
public class ApiServer {
    public static final String SEED = "stubs/host/seed.json";

    /** One endpoint: gets the request, returns the object answered as JSON. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A request: query and form parameters in {@link #params}, a JSON body in {@link #json}. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public JsonObject json;
        /** The raw body, as sent. */
        public byte[] body;

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        /** A parameter from the query, the form or the JSON body, or null. */
        public String param(String name) {
            if (params.containsKey(name)) {
                return params.get(name);
            }
            JsonElement e = json == null ? null : json.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }
    }

    /** The data in memory, as loaded from the seed file: "employees", "customers", ... */
    public final JsonObject data;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Set<String> paidDevices = new HashSet<>();
    private final Set<String> validCodes = new HashSet<>();
    private final Gson gson = new Gson();
    private HttpServer server;

    public ApiServer() throws IOException {
        try (Reader r = Files.newBufferedReader(Paths.get(SEED), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        addHandler("/Facility/login", this::login);
        addHandler("/Facility/getCustomerList", this::customerList);
        CustomerApi.install(this);
        VerifyEndpoints.install(this);
        DeviceApi.install(this);
        UpdateApi.install(this);
        TheoryTestApi.register(this);
        new RecordApi(this);
        new VideoApi(this);
    }

    public void addHandler(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** Starts the server and returns its base URL, http://127.0.0.1:PORT. */
    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
        return baseUrl();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Stops without holding this lock: stop waits for the request in hand, which may want it. */
    public void stop() {
        HttpServer s;
        synchronized (this) {
            s = server;
            server = null;
        }
        if (s != null) {
            s.stop(0);
        }
    }

    public synchronized void setDevicePaid(String deviceCode, boolean paid) {
        if (paid) paidDevices.add(deviceCode); else paidDevices.remove(deviceCode);
    }

    public synchronized boolean isDevicePaid(String deviceCode) {
        return deviceCode != null && paidDevices.contains(deviceCode);
    }

    public synchronized void setCodeValid(String code, boolean valid) {
        if (valid) validCodes.add(code); else validCodes.remove(code);
    }

    public synchronized boolean isCodeValid(String code) {
        return code != null && validCodes.contains(code);
    }

    /** A failure answer in the app's usual shape. */
    public static JsonObject failure(String messages) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("messages", messages);
        return o;
    }

    /** A success answer in the app's usual shape, with its data. */
    public static JsonObject success(JsonElement data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.addProperty("success", true);
        o.addProperty("messages", "");
        return o;
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object answer;
        try {
            Request req = new Request(ex.getRequestMethod(), ex.getRequestURI().getPath());
            parseForm(ex.getRequestURI().getRawQuery(), req.params);
            String body;
            try (InputStream in = ex.getRequestBody()) {
                req.body = in.readAllBytes();
                body = new String(req.body, StandardCharsets.UTF_8);
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("json") && !body.isEmpty()) {
                req.json = JsonParser.parseString(body).getAsJsonObject();
            } else if (!body.isEmpty() && (type == null || !type.startsWith("multipart/"))) {
                parseForm(body, req.params);
            }
            Handler h;
            synchronized (this) {
                h = handlers.get(req.path);
                if (h == null) { // a folder of files: its path up to the last '/'
                    h = handlers.get(req.path.substring(0, req.path.lastIndexOf('/') + 1));
                }
            }
            if (h == null) {
                status = 404;
                answer = failure("no such endpoint: " + req.path);
            } else {
                synchronized (this) {
                    answer = h.handle(req);
                }
            }
        } catch (Exception e) {
            status = 500;
            answer = failure(String.valueOf(e));
        }
        if (answer instanceof byte[]) { // a file, from the offset a "Range: bytes=N-" asks
            byte[] file = (byte[]) answer;
            String range = ex.getRequestHeaders().getFirst("Range");
            int from = range == null ? 0 : Math.min(file.length, Integer.parseInt(range.replaceAll("\\D*(\\d+)-.*", "$1")));
            answer = Arrays.copyOfRange(file, from, file.length);
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
            status = range == null ? status : 206;
        }
        byte[] out = answer instanceof byte[] ? (byte[]) answer
                : (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "audio/wav" : "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    JsonObject employeeBy(String field, String value) {
        for (JsonElement e : data.getAsJsonArray("employees")) {
            JsonObject o = e.getAsJsonObject();
            if (value != null && o.has(field) && value.equals(o.get(field).getAsString())) {
                return o;
            }
        }
        return null;
    }

    /** POST {"number": ...}: the employee of that number, in the LoginBean shape. */
    private Object login(Request req) {
        String number = req.param("number");
        JsonObject emp = employeeBy("number", number == null ? null : number.trim());
        if (emp == null) {
            return failure("员工编号不存在");
        }
        JsonObject d = new JsonObject();
        for (String k : new String[]{"name", "shopId", "id", "professionname", "shopname", "shopnumber"}) {
            d.add(k, emp.get(k));
        }
        return success(d);
    }

    /**
     * GET opid, currentPage, keywords, pageNum: the customers of the employee's shop whose name or
     * phone holds the keywords, page currentPage (from 1) of pageNum (10) rows.
     */
    private Object customerList(Request req) {
        JsonObject emp = employeeBy("id", req.param("opid"));
        if (emp == null) {
            return failure("员工不存在");
        }
        String shop = emp.get("shopId").getAsString();
        String keywords = req.param("keywords") == null ? "" : req.param("keywords").trim();
        int page = Math.max(1, req.intParam("currentPage", 1));
        int size = Math.max(1, req.intParam("pageNum", 10));
        JsonArray hits = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("customers")) {
            JsonObject c = e.getAsJsonObject();
            if (shop.equals(c.get("shopId").getAsString())
                    && (keywords.isEmpty() || c.get("clientname").getAsString().contains(keywords)
                    || c.get("phone").getAsString().contains(keywords))) {
                hits.add(c);
            }
        }
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) {
            JsonObject c = hits.get(i).getAsJsonObject().deepCopy();
            c.remove("shopId");
            rows.add(c);
        }
        JsonObject d = new JsonObject();
        d.add("customerList", rows);
        return success(d);
    }
}
