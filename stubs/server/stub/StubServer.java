package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * Stand-in for the app's backend (the real one can't be had): answers the Api calls, the images,
 * the COS object store and reports from the files under its data dir, and updates them.
 * Answers are {code, message, data}; "${server}" and "${host}" in them become this server's
 * base URL and host:port.
 */
public class StubServer implements HttpHandler {
    static final int PAGE_SIZE = 5;
    static final Map<Integer, HttpServer> servers = new HashMap<>();

    final Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    final File dir;
    final String host, base;
    JsonArray users;

    StubServer(File dir, int port) {
        this.dir = dir;
        host = "127.0.0.1:" + port;
        base = "http://" + host;
    }

    /** Starts a server on the port (0: a free one) over the data dir; returns the bound port. */
    public static synchronized int start(int port, File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        int bound = server.getAddress().getPort();
        server.createContext("/", new StubServer(dataDir, bound));
        server.start();
        servers.put(bound, server);
        return bound;
    }

    public static synchronized void stop(int port) {
        HttpServer server = servers.remove(port);
        if (server != null) server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
                new File(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println("stub server: http://127.0.0.1:" + port + "/");
    }

    static class Fail extends RuntimeException {
        final int http, code;

        Fail(int http, int code, String message) {
            super(message);
            this.http = http;
            this.code = code;
        }
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        users = null;
        String path = ex.getRequestURI().getPath();
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.contains("..")) throw new Fail(400, 400, "bad path");
            if (path.startsWith("/images/") || path.startsWith("/articles/") || path.startsWith("/cos/")) {
                File f = new File(dir, path.substring(1));
                if ("PUT".equals(ex.getRequestMethod()) && path.startsWith("/cos/")) {
                    f.getParentFile().mkdirs();
                    Files.write(f.toPath(), body);
                    sendBytes(ex, 200, new byte[0]);
                } else if (f.isFile()) {
                    ex.getResponseHeaders().set("Content-Type", Objects.requireNonNullElse(URLConnection.guessContentTypeFromName(f.getName()), "application/octet-stream"));
                    sendBytes(ex, 200, Files.readAllBytes(f.toPath()));
                } else {
                    throw new Fail(404, 404, "not found");
                }
                return;
            }
            if (path.equals("/report")) {
                Files.write(new File(dir, "reports.txt").toPath(), (new String(body, StandardCharsets.UTF_8) + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                send(ex, 200, 0, "ok", null);
                return;
            }
            Map<String, String> p = params(ex.getRequestURI().getRawQuery(), new String(body, StandardCharsets.UTF_8));
            switch (path) {
                case "/appInfo": send(ex, 200, 0, "ok", read("app.json")); break;
                case "/floorTemplates": send(ex, 200, 0, "ok", read("templates.json")); break;
                case "/floorPage": send(ex, 200, 0, "ok", floorPage(p, user(ex, false))); break;
                case "/login": send(ex, 200, 0, "登录成功", login(p)); break;
                case "/advise": send(ex, 200, 0, "感谢你的反馈", advise(p, user(ex, false))); break;
                case "/collect": send(ex, 200, 0, "收藏成功", collect(p, user(ex, true))); break;
                case "/deleteCollect": send(ex, 200, 0, "已取消收藏", deleteCollect(p, user(ex, true))); break;
                case "/dailyQuestion/comment": send(ex, 200, 0, "发布成功", comment(p, user(ex, true))); break;
                case "/commentLike": send(ex, 200, 0, "点赞成功", like(p, user(ex, true))); break;
                default: throw new Fail(404, 404, "no such call: " + path);
            }
        } catch (Fail f) {
            send(ex, f.http, f.code, f.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, 500, String.valueOf(e), null);
        }
    }

    // ---- the calls

    JsonElement floorPage(Map<String, String> p, JsonObject user) throws IOException {
        String id = need(p, "floorPageId");
        int pageIndex = Integer.parseInt(need(p, "pageIndex"));
        JsonObject ext = p.get("extParams") == null ? new JsonObject() : JsonParser.parseString(p.get("extParams")).getAsJsonObject();
        JsonObject page = id.matches("\\w+") ? (JsonObject) read("pages/" + id + ".json") : null;
        if (page == null) throw new Fail(200, 1, "没有这个页面: " + id);
        JsonArray floors = page.has("floorList") ? page.getAsJsonArray("floorList") : new JsonArray();
        String source = str(page, "source");
        if ("search".equals(source)) {
            String keyword = str(ext, "keyword") == null ? "" : str(ext, "keyword").toLowerCase();
            JsonArray found = new JsonArray();
            for (JsonElement f : floors) if (holds(f.getAsJsonObject().get("data"), keyword)) found.add(f);
            floors = found;
        } else if ("collections".equals(source)) {
            // The signed-in user's collected articles, newest first; none without a user.
            floors = new JsonArray();
            JsonArray collections = user == null ? new JsonArray() : user.getAsJsonArray("collections");
            for (int i = collections.size() - 1; i >= 0; i--) {
                JsonObject c = collections.get(i).getAsJsonObject().deepCopy();
                c.addProperty("canEdit", true);
                c.addProperty("router", "king://androider/article?webUrl=" + enc(sub(str(c, "link"))));
                floors.add(floor(page, c));
            }
        } else if ("dailyQuestion".equals(source)) {
            // The question, then its comments, newest first.
            String qid = str(ext, "dailyQuestionId") != null ? str(ext, "dailyQuestionId") : str(page, "dailyQuestionId");
            JsonObject q = question((JsonObject) read("dailyQuestions.json"), qid);
            JsonArray comments = q.getAsJsonArray("comments");
            JsonObject qData = q.deepCopy();
            qData.remove("comments");
            qData.addProperty("id", qid);
            qData.addProperty("commentCount", comments.size());
            floors = new JsonArray();
            JsonObject qFloor = page.getAsJsonObject("questionFloor").deepCopy();
            qFloor.add("data", qData);
            floors.add(qFloor);
            for (int i = comments.size() - 1; i >= 0; i--) {
                JsonObject c = comments.get(i).getAsJsonObject().deepCopy();
                c.remove("likedBy");
                c.addProperty("durationText", str(c, "duration") + "\"");
                c.addProperty("playVoice", "king://androider/playVoice?voiceUrl=" + enc(sub(str(c, "voiceUrl"))));
                floors.add(floor(page, c));
            }
        }
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, (pageIndex - 1) * PAGE_SIZE); i < Math.min(floors.size(), pageIndex * PAGE_SIZE); i++) list.add(floors.get(i));
        JsonObject result = new JsonObject();
        result.add("singlePageConfig", page.get("singlePageConfig"));
        result.add("floorList", list);
        result.addProperty("pageIndex", pageIndex);
        return result;
    }

    JsonElement login(Map<String, String> p) throws IOException {
        String openId = need(p, "openId");
        need(p, "accessToken");
        JsonObject u = null;
        for (JsonElement e : users()) if (openId.equals(str(e.getAsJsonObject(), "openId"))) u = e.getAsJsonObject();
        if (u == null) {
            u = new JsonObject();
            String id = String.valueOf(users().size() + 1);
            u.addProperty("id", id);
            u.addProperty("openId", openId);
            u.addProperty("nickName", "用户" + id);
            u.addProperty("gender", "unknown");
            u.addProperty("headImageUrl", "${server}/images/head.png");
            u.add("collections", new JsonArray());
            users().add(u);
        }
        // A new token on every sign-in: the previous one stops working.
        u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        write("users.json", users());
        return author(u, str(u, "token"));
    }

    JsonElement advise(Map<String, String> p, JsonObject user) throws IOException {
        JsonArray advice = read("advice.json") == null ? new JsonArray() : read("advice.json").getAsJsonArray();
        JsonObject a = new JsonObject();
        a.addProperty("content", need(p, "content"));
        a.addProperty("userId", user == null ? null : str(user, "id"));
        a.addProperty("date", now());
        advice.add(a);
        write("advice.json", advice);
        return null;
    }

    JsonElement collect(Map<String, String> p, JsonObject user) throws IOException {
        String link = need(p, "link");
        JsonArray collections = user.getAsJsonArray("collections");
        for (JsonElement c : collections) if (link.equals(str(c.getAsJsonObject(), "link"))) return c;
        JsonObject c = new JsonObject();
        c.addProperty("id", String.valueOf(nextId(collections)));
        for (String k : new String[]{"link", "title", "author", "cover"}) c.addProperty(k, p.get(k));
        c.addProperty("date", now());
        collections.add(c);
        write("users.json", users());
        return c;
    }

    JsonElement deleteCollect(Map<String, String> p, JsonObject user) throws IOException {
        String id = need(p, "id");
        JsonArray collections = user.getAsJsonArray("collections");
        for (int i = 0; i < collections.size(); i++) {
            if (id.equals(str(collections.get(i).getAsJsonObject(), "id"))) {
                collections.remove(i);
                write("users.json", users());
                return null;
            }
        }
        throw new Fail(200, 1, "没有这条收藏");
    }

    JsonElement comment(Map<String, String> p, JsonObject user) throws IOException {
        JsonObject questions = (JsonObject) read("dailyQuestions.json");
        JsonArray comments = question(questions, need(p, "id")).getAsJsonArray("comments");
        int id = 0;
        for (Map.Entry<String, JsonElement> e : questions.entrySet()) id = Math.max(id, nextId(e.getValue().getAsJsonObject().getAsJsonArray("comments")));
        JsonObject c = new JsonObject();
        c.addProperty("id", String.valueOf(id));
        c.addProperty("voiceUrl", need(p, "voiceUrl"));
        c.addProperty("duration", Integer.parseInt(need(p, "duration")));
        c.addProperty("content", p.get("content"));
        c.add("author", author(user, ""));
        c.addProperty("date", now());
        c.addProperty("likeCount", 0);
        c.add("likedBy", new JsonArray());
        comments.add(c);
        write("dailyQuestions.json", questions);
        JsonObject answer = c.deepCopy();
        answer.remove("likedBy");
        return answer;
    }

    JsonElement like(Map<String, String> p, JsonObject user) throws IOException {
        String id = need(p, "commentId");
        JsonObject questions = (JsonObject) read("dailyQuestions.json");
        for (Map.Entry<String, JsonElement> e : questions.entrySet()) {
            for (JsonElement ce : e.getValue().getAsJsonObject().getAsJsonArray("comments")) {
                JsonObject c = ce.getAsJsonObject();
                if (!id.equals(str(c, "id"))) continue;
                JsonArray likedBy = c.getAsJsonArray("likedBy");
                if (likedBy.contains(user.get("id"))) throw new Fail(200, 1, "已经赞过了");
                likedBy.add(user.get("id"));
                c.addProperty("likeCount", c.get("likeCount").getAsInt() + 1);
                write("dailyQuestions.json", questions);
                JsonObject answer = new JsonObject();
                answer.add("likeCount", c.get("likeCount"));
                return answer;
            }
        }
        throw new Fail(200, 1, "没有这条评论");
    }

    // ---- helpers

    static JsonObject question(JsonObject questions, String id) {
        if (id == null || questions == null || !questions.has(id)) throw new Fail(200, 1, "没有这个问题");
        return questions.getAsJsonObject(id);
    }

    /** Whether a text of the data (links left out) holds the keyword, ignoring case. */
    static boolean holds(JsonElement e, String keyword) {
        if (e == null || e.isJsonNull()) return false;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (holds(x, keyword)) return true;
            return false;
        }
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) if (holds(x.getValue(), keyword)) return true;
            return false;
        }
        return !e.getAsString().contains("://") && e.getAsString().toLowerCase().contains(keyword);
    }

    /** A floor made from the page's "itemFloor" with the item, plus the page's "itemExtra", as data. */
    JsonObject floor(JsonObject page, JsonObject item) {
        JsonObject floor = page.getAsJsonObject("itemFloor").deepCopy();
        JsonObject extra = page.getAsJsonObject("itemExtra");
        if (extra != null) for (Map.Entry<String, JsonElement> e : extra.entrySet()) item.add(e.getKey(), e.getValue());
        floor.addProperty("identity", floor.get("type").getAsString() + "_" + str(item, "id"));
        floor.add("data", item);
        return floor;
    }

    /** The user's public fields (UserData shape) with the given token. */
    JsonObject author(JsonObject u, String token) {
        JsonObject a = new JsonObject();
        for (String k : new String[]{"id", "nickName", "gender", "headImageUrl"}) a.add(k, u.get(k));
        a.addProperty("token", token);
        return a;
    }

    JsonObject user(HttpExchange ex, boolean required) throws IOException {
        String token = ex.getRequestHeaders().getFirst("AUTHORIZATION");
        if (token != null) for (JsonElement u : users()) if (token.equals(str(u.getAsJsonObject(), "token"))) return u.getAsJsonObject();
        if (required) throw new Fail(401, 401, "请先登录");
        return null;
    }

    JsonArray users() throws IOException {
        if (users == null) users = read("users.json") == null ? new JsonArray() : read("users.json").getAsJsonArray();
        return users;
    }

    int nextId(JsonArray items) {
        int max = 0;
        for (JsonElement e : items) max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        return max + 1;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static String need(Map<String, String> p, String key) {
        if (p.get(key) == null) throw new Fail(200, 1, "缺少参数 " + key);
        return p.get(key);
    }

    static Map<String, String> params(String... parts) {
        Map<String, String> p = new HashMap<>();
        for (String part : parts) {
            if (part == null || part.isEmpty()) continue;
            for (String kv : part.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    String sub(String s) {
        return s.replace("${server}", base).replace("${host}", host);
    }

    JsonElement read(String name) throws IOException {
        File f = new File(dir, name);
        return f.isFile() ? JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)) : null;
    }

    void write(String name, JsonElement e) throws IOException {
        Files.write(new File(dir, name).toPath(), gson.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    void send(HttpExchange ex, int http, int code, String message, JsonElement data) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (data != null) o.add("data", data);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // Stored by the app's cache, revalidated online and served from it offline.
        ex.getResponseHeaders().set("Cache-Control", "max-age=0");
        sendBytes(ex, http, sub(gson.toJson(o)).getBytes(StandardCharsets.UTF_8));
    }

    static void sendBytes(HttpExchange ex, int http, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(http, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
