/*
 * Stand-in for the app's own server, which can't be had here. A small working HTTP server on
 * 127.0.0.1 (JDK com.sun.net.httpserver + gson): state in memory, seeded from the JSON files in
 * stubs/server/data/stub-data/, every reply computed from that state by the request.
 * The app reaches it with no change to its URLs: start() points the JVM's http.proxyHost /
 * http.proxyPort at it, and requests are routed by path, whatever host they name.
 * Each area's paths live in their own class (CoreApi, AccountApi, HomeApi, LessonApi, TeacherApi).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubServer {
    /** The app's server context: Actions posts to http://<any host>/fheb_exerciseBook_interface/<path>. */
    public static final String CONTEXT = "/fheb_exerciseBook_interface/";
    public static final String[] DATA_FILES = {"core", "account", "home", "lessons", "teacher"};

    /** One server path: takes the request's inParam JSON, answers the reply JSON. */
    public interface Api {
        JsonObject handle(JsonObject in);
    }

    /** A path that reads the raw exchange (uploads, downloads). */
    public interface Raw {
        void handle(HttpExchange exchange, byte[] body) throws IOException;
    }

    public static final Gson GSON = new Gson();
    private static StubServer running;

    /** The in-memory state, seeded from the data files: top-level arrays of the files are joined. */
    public final JsonObject db = new JsonObject();
    private final Map<String, Api> apis = new LinkedHashMap<>();
    private final Map<String, Raw> raws = new LinkedHashMap<>();
    private HttpServer server;
    private final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();

    /** Starts the stand-in once per JVM and points the JVM's HTTP proxy at it. */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            StubServer s = new StubServer();
            s.load();
            CoreApi.register(s);
            AccountApi.register(s);
            HomeApi.register(s);
            LessonApi.register(s);
            TeacherApi.register(s);
            s.listen(0);
            running = s;
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(running.port()));
        System.setProperty("http.nonProxyHosts", "");
        return running;
    }

    public static StubServer get() {
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void api(String path, Api api) {
        apis.put(path, api);
    }

    public void raw(String path, Raw raw) {
        raws.put(path, raw);
    }

    private void load() throws IOException {
        for (String name : DATA_FILES) {
            InputStream in = StubServer.class.getResourceAsStream("/stub-data/" + name + ".json");
            if (in == null) {
                continue;
            }
            try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject part = JsonParser.parseReader(r).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : part.entrySet()) {
                    JsonElement have = db.get(e.getKey());
                    if (have != null && have.isJsonArray() && e.getValue().isJsonArray()) {
                        have.getAsJsonArray().addAll(e.getValue().getAsJsonArray());
                    } else {
                        db.add(e.getKey(), e.getValue().deepCopy());
                    }
                }
            }
        }
    }

    private void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** True while a request is being answered. */
    public boolean busy() {
        return inFlight.get() > 0;
    }

    private void serve(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            String key = path.startsWith(CONTEXT) ? path.substring(CONTEXT.length()) : path.replaceFirst("^/", "");
            Raw raw = raws.get(key);
            if (raw != null) {
                raw.handle(ex, body);
                return;
            }
            Api api = apis.get(key);
            if (api == null) {
                send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject in = inParam(ex.getRequestURI().getRawQuery(), new String(body, StandardCharsets.UTF_8));
            JsonObject out;
            synchronized (this) {
                out = api.handle(in);
            }
            if (!out.has("time")) {
                out.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            }
            System.out.println("[stub] " + key + " " + in + " -> " + out);
            send(ex, 200, "application/json;charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            inFlight.decrementAndGet();
        }
    }

    /** The form field inParam (form body or query string) as JSON; {} when absent. */
    static JsonObject inParam(String query, String form) {
        for (String source : new String[]{form, query}) {
            if (source == null) continue;
            for (String pair : source.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && "inParam".equals(pair.substring(0, eq))) {
                    try {
                        String json = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                        return JsonParser.parseString(json).getAsJsonObject();
                    } catch (IOException e) {
                        throw new IllegalArgumentException(e);
                    }
                }
            }
        }
        return new JsonObject();
    }

    public static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- helpers for the area classes ----

    public static JsonObject ok(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("state", "S");
        o.addProperty("msg", msg);
        return o;
    }

    public static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("state", "F");
        o.addProperty("msg", msg);
        return o;
    }

    public JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    /** The first row of a table whose field equals the value (compared as text), or null. */
    public JsonObject find(String table, String field, Object value) {
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (row.has(field) && !row.get(field).isJsonNull()
                    && row.get(field).getAsString().equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    public static String str(JsonObject in, String key) {
        return in.has(key) && !in.get(key).isJsonNull() ? in.get(key).getAsString() : null;
    }

    public static int num(JsonObject in, String key, int fallback) {
        String s = str(in, key);
        if (s == null || s.isEmpty()) return fallback;
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start();
        System.out.println("stand-in server on 127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }
}
