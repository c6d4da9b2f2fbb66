// Stand-in of the city's server for tests and the local start: HTTP plumbing, routing, envelope, sessions.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One endpoint: returns the envelope's result (a JsonElement or anything Gson can write). */
    interface Route { Object handle(Req r); }

    /** An error answer: HTTP 200 with this errorCode and errorMessage. */
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    /** A result sent as it is, without the envelope (the outside geocoders' answers). */
    static class Raw {
        final JsonElement json;
        Raw(JsonElement json) { this.json = json; }
    }

    /** One call: its path, JSON body, session and the user it belongs to. */
    static class Req {
        String path, session, outSession;
        JsonObject body;
        Map<String, List<String>> headers;
        State.User user;

        State.User user() {
            if (user == null) throw session == null ? new Fail(401, "Требуется авторизация") : new Fail(114, "Сессия истекла");
            return user;
        }
        String s(String key) { return Json.str(body, key); }
        int i(String key, int def) { return Json.num(body, key, def); }
    }

    private final int requestedPort;
    private final State state = new State();
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer http;
    private ExecutorService pool;

    public StubServer(int port) {
        requestedPort = port;
        AccountRoutes.register(routes, state);
        IssueRoutes.register(routes, state);
        CityRoutes.register(routes, state);
        IdeaRoutes.register(routes, state);
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        http.createContext("/", this::serve);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.start();
        log("listening on http://127.0.0.1:" + getPort() + "/");
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    public int getPort() { return http.getAddress().getPort(); }

    /** The last SMS code "sent" to this phone (11 digits), or null. */
    public String lastSmsCode(String phone) {
        synchronized (state) { return state.sms.get(State.phone(phone)); }
    }

    /** Everything the server keeps, for checks in tests. */
    public State getState() { return state; }

    static void log(String s) { System.out.println("[stub-server] " + s); }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = normalize(ex.getRequestURI().getPath());
            byte[] in = readAll(ex.getRequestBody());
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            Route route = routes.get(path);
            if (route == null) {
                String[] type = new String[1];
                byte[] file;
                synchronized (state) { file = state.file(path, base, type); }
                if (file == null) send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, type[0], file);
                return;
            }
            Req r = new Req();
            r.path = path;
            r.headers = ex.getRequestHeaders();
            r.body = parseBody(new String(in, StandardCharsets.UTF_8), ex.getRequestURI().getRawQuery());
            JsonElement env = new JsonObject();
            synchronized (state) {
                r.session = findSession(r);
                r.user = r.session == null ? null : state.sessions.get(r.session);
                int code = 0;
                String msg = "";
                Object o = null;
                try {
                    o = route.handle(r);
                } catch (Fail f) {
                    code = f.code;
                    msg = f.getMessage();
                }
                if (o instanceof Raw) {
                    env = ((Raw) o).json;
                } else {
                    JsonObject e = env.getAsJsonObject();
                    JsonElement result = o == null ? null : GSON.toJsonTree(o);
                    e.addProperty("errorCode", code);
                    if (result != null && !result.isJsonNull()) e.add("result", result);
                    e.addProperty("errorMessage", msg);
                    e.addProperty("request_id", UUID.randomUUID().toString());
                    String sid = r.outSession != null ? r.outSession : r.session;
                    if (sid != null && !sid.isEmpty() && state.sessions.containsKey(sid)) e.addProperty("session_id", sid);
                }
                log(ex.getRequestMethod() + " " + path + " -> " + code + (code == 0 ? "" : " " + msg));
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(env).replace("{base}", base).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** "/any/prefix//v0.5/gorod/x/" → "/v0.5/gorod/x"; the push path keeps its own name. */
    static String normalize(String p) {
        p = p.replaceAll("/+", "/");
        if (p.endsWith("/") && p.length() > 1) p = p.substring(0, p.length() - 1);
        int v = p.indexOf("/v0.");
        if (v > 0) p = p.substring(v);
        if (p.endsWith("/platform")) p = "/platform";
        return p;
    }

    private static JsonObject parseBody(String text, String query) {
        JsonObject body = new JsonObject();
        String t = text.trim();
        if (t.startsWith("{")) {
            try { body = JsonParser.parseString(t).getAsJsonObject(); } catch (RuntimeException ignored) { }
        } else if (!t.isEmpty() && !t.startsWith("[") && !"null".equals(t)) {
            addForm(body, t);
        }
        if (query != null) addForm(body, query);
        return body;
    }

    private static void addForm(JsonObject body, String form) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            String k = URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8);
            if (!body.has(k)) body.addProperty(k, URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** The session from a header (session_id, Session-Id, Authorization, Cookie), the body or auth.session_id. */
    private String findSession(Req r) {
        String first = null;
        for (String h : new String[]{"session_id", "Session-Id", "X-Session-Id", "Authorization", "Cookie"}) {
            List<String> values = r.headers.get(h);
            if (values == null) continue;
            for (String v : values) {
                for (String part : v.split("[;,]")) {
                    String c = part.trim().replaceFirst("^(?i)(bearer|session)\\s+", "").replaceFirst("^[A-Za-z_-]*=", "");
                    if (c.isEmpty()) continue;
                    if (state.sessions.containsKey(c)) return c;
                    if (first == null) first = c;
                }
            }
        }
        JsonObject auth = Json.obj(r.body, "auth");
        for (String c : new String[]{r.s("session_id"), Json.str(auth, "session_id"), r.s("current_session")}) {
            if (c == null || c.isEmpty()) continue;
            if (state.sessions.containsKey(c)) return c;
            if (first == null) first = c;
        }
        return first;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(data); }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 8091);
        new StubServer(port).start();
    }
}
