package standin.rbe;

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
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's server (the real one can't be had): a small HTTP server on 127.0.0.1
 * that answers the calls of com.calroria.rbe.service2.ReportApi under /api/ from its own data,
 * rbe-data.json beside this file, kept in memory while it runs. An error is an HTTP error status
 * with {"code": n, "message": "..."}.
 * Run alone: {@code java -cp <classes> standin.rbe.RbeServer [port]} (default 8090).
 */
public class RbeServer {
    /** A call's answer: an HTTP status and a JSON body. */
    static final class Answer {
        final int status;
        final String body;
        /** A file's bytes and content type, sent instead of body when set. */
        byte[] file;
        String fileType;

        Answer(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    interface Route {
        Answer handle(Map<String, String> query, String body) throws Exception;
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final JsonObject data;
    private HttpServer server;

    public RbeServer() {
        try (InputStream in = RbeServer.class.getResourceAsStream("rbe-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        routes.put("POST /api/login", (q, body) -> login(body));
        routes.put("GET /api/agent", (q, body) -> agent(q.get("userName")));
        routes.put("POST /api/oauth/token", (q, body) -> oauthToken(body));
        routes.put("POST /api/defloss/access", (q, body) -> deflossAccess(body));
        // task list, search and agents
        routes.put("GET /api/reports/history", (q, body) -> historyReports(q));
        routes.put("GET /api/agents", (q, body) -> agents(q));
        routes.put("POST /api/agents/bind", (q, body) -> bindAgent(body));
        // report query
        ReportQueryRoutes.register(this);

        // site survey
        SiteSurveyRoutes.register(this);

        // task detail
        TaskDetailRoutes.register(this);

        // photos
        PhotoRoutes.register(this);

        // settings
        SettingRoutes.register(this);

    }

    /** Adds a call: {@code key} is "METHOD /api/path". */
    void route(String key, Route route) {
        routes.put(key, route);
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. Returns the port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        return server.getAddress().getPort();
    }

    /** The address of the calls, as the app reaches them: http://127.0.0.1:port/api/ */
    synchronized String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    /** Stops without holding the lock, so a call being served can finish first. */
    public void stop() {
        HttpServer running;
        synchronized (this) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    /** The server's data, for a test to look at what a call stored. */
    public JsonObject data() {
        return data;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Route route = routes.get(exchange.getRequestMethod() + " " + path);
        Answer answer;
        try {
            if (route == null) {
                answer = error(404, 404, "no such call: " + path);
            } else {
                synchronized (this) {
                    answer = route.handle(query(exchange.getRequestURI().getRawQuery()), read(exchange.getRequestBody()));
                }
            }
        } catch (Exception e) {
            answer = error(400, 400, "bad request: " + e.getMessage());
        }
        byte[] bytes = answer.file != null ? answer.file : answer.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer.file != null ? answer.fileType : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    static Answer ok(JsonElement body) {
        return new Answer(200, new Gson().toJson(body));
    }

    static Answer error(int status, int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        return new Answer(status, body.toString());
    }

    private static JsonObject json(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The stored user (with its password) whose loginName or username is {@code name}. */
    public JsonObject findUser(String name) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (str(user, "loginName").equals(name) || str(user, "username").equals(name)) {
                return user;
            }
        }
        return null;
    }

    /** The user as the app sees it: without the password. */
    public static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    private Answer login(String body) {
        JsonObject request = json(body);
        JsonObject user = findUser(str(request, "loginName"));
        if (user == null || !str(user, "password").equals(str(request, "password"))) {
            return error(401, 1001, "用户名或密码错误");
        }
        return ok(publicUser(user));
    }

    private Answer agent(String userName) {
        JsonObject user = userName == null ? null : findUser(userName);
        return user == null ? error(404, 404, "用户不存在") : ok(publicUser(user));
    }

    private Answer oauthToken(String body) {
        JsonObject request = json(body);
        if (!"client_credentials".equals(str(request, "grant_type")) || str(request, "client_id").isEmpty()) {
            return error(400, 400, "unsupported grant");
        }
        JsonObject token = new JsonObject();
        token.addProperty("access_token", UUID.randomUUID().toString().replace("-", ""));
        token.addProperty("token_type", "bearer");
        token.addProperty("expires_in", 7200);
        token.addProperty("orgId", str(request, "orgId"));
        JsonArray tokens = data.has("dsTokens") ? data.getAsJsonArray("dsTokens") : new JsonArray();
        tokens.add(token);
        data.add("dsTokens", tokens);
        return ok(token);
    }

    private Answer deflossAccess(String body) {
        JsonObject packet = json(body).getAsJsonObject("Packet");
        JsonObject lossBody = packet.getAsJsonObject("Body").getAsJsonObject("LossReqBody");
        String evalId = UUID.randomUUID().toString().replace("-", "");
        JsonObject answer = new JsonObject();
        answer.addProperty("url", "evalId=" + evalId + "&registNo=" + str(lossBody, "registNo"));
        JsonArray evaluations = data.has("evaluations") ? data.getAsJsonArray("evaluations") : new JsonArray();
        evaluations.add(evalId);
        data.add("evaluations", evaluations);
        return ok(answer);
    }

    /** The tasks of a user whose plate contains the search text, newest first, one page. */
    private Answer historyReports(Map<String, String> q) {
        String search = q.getOrDefault("search", "").toUpperCase();
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        int rows = Math.max(1, Integer.parseInt(q.getOrDefault("rows", "10")));
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("tasks")) {
            JsonObject task = e.getAsJsonObject();
            if (str(task, "userId").equals(q.get("userId")) && str(task, "carNumber").toUpperCase().contains(search)) {
                found.add(task);
            }
        }
        found.sort((a, b) -> str(b, "ctime").compareTo(str(a, "ctime")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * rows; i < Math.min(found.size(), page * rows); i++) {
            list.add(found.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        answer.addProperty("total", found.size());
        return ok(answer);
    }

    /** The agents of a city whose login name or name contains the search text. */
    private Answer agents(Map<String, String> q) {
        String search = q.getOrDefault("search", "");
        JsonArray found = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("agents")) {
            JsonObject agent = e.getAsJsonObject();
            if (str(agent, "city").equals(q.get("city"))
                    && (str(agent, "loginName").contains(search) || str(agent, "fullName").contains(search))) {
                found.add(agent);
            }
        }
        return ok(found);
    }

    /** Binds an agent to a user, or unbinds with an empty agent id; answers with the user. */
    private Answer bindAgent(String body) {
        JsonObject request = json(body);
        JsonObject user = null;
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (str(e.getAsJsonObject(), "_id").equals(str(request, "userId"))) {
                user = e.getAsJsonObject();
            }
        }
        if (user == null) {
            return error(404, 404, "用户不存在");
        }
        String agentId = str(request, "bindAccountId");
        if (agentId.isEmpty()) {
            user.add("bindAgent", com.google.gson.JsonNull.INSTANCE);
            return ok(publicUser(user));
        }
        for (JsonElement e : data.getAsJsonArray("agents")) {
            JsonObject agent = e.getAsJsonObject();
            if (str(agent, "_id").equals(agentId)) {
                JsonObject bound = new JsonObject();
                bound.addProperty("_id", agentId);
                bound.addProperty("loginName", str(agent, "loginName"));
                bound.addProperty("fullName", str(agent, "fullName"));
                user.add("bindAgent", bound);
                return ok(publicUser(user));
            }
        }
        return error(404, 404, "坐席不存在");
    }

    public static void main(String[] args) throws IOException {
        int port = new RbeServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("rbe stand-in server on http://127.0.0.1:" + port + "/api/");
    }
}
