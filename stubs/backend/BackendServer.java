/*
 * Stand-in for the Pelmelor news site's backend, for the tests and the local start here (the real
 * server cannot be reached). It is a small HTTP server on the JDK's com.sun.net.httpserver that
 * runs inside the JVM of the tests or the start, on plain Java threads.
 *
 * It serves, from the content in the class-path resource /backend/data.json:
 *   /api/...              the JSON API of conection/APIService, computed from the data
 *   /api/getContentDetail?alias={alias}   the page of that alias, as /pages/{alias}
 *   /pages/{alias}        small HTML pages (terms, privacy, about-us, contact, currency)
 *   /images/{name}.png    a solid-colour 320x180 placeholder PNG
 *   /audio/{id}.wav       a quiet tone as 16-bit mono 8 kHz PCM, as long as that podcast's duration
 *   /firestore/{coll}     the documents of a Firestore collection, read by the Firestore stand-in
 * "{base}" in the data becomes "http://localhost:PORT/" when the data is loaded.
 *
 * Tests can look at the kept device tokens, subscriptions and feedbacks, change the live data()
 * and make every /api/ and /firestore/ call fail with HTTP 500 (setFailing).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class BackendServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final Pattern PHONE = Pattern.compile("^[0-9+\\- ]+$");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US);
    private static final Set<String> GETS = Set.of("getHomePage", "getArticleListFormCategory",
            "getPopularList", "getSearchList", "getArticleDetail", "getEventList", "getEventDetail",
            "getMasterData", "getContentDetail");
    private static final Set<String> POSTS = Set.of("postSubscribe", "postFeedBack",
            "registerDevice", "updateDevice", "unDevice");

    /** Guards the data and the kept tokens, subscriptions and feedbacks. */
    private static final Object LOCK = new Object();
    private static final Map<String, String> devices = new LinkedHashMap<>();
    private static final List<JsonObject> subscriptions = new ArrayList<>();
    private static final List<JsonObject> feedbacks = new ArrayList<>();
    private static final Map<String, byte[]> media = new ConcurrentHashMap<>();
    private static JsonObject data = new JsonObject();
    private static volatile boolean failing;
    private static HttpServer server;
    private static ExecutorService executor;
    private static int port;

    private BackendServer() {
    }

    /** Starts the server on localhost:port with a fresh copy of the data; does nothing if running. */
    public static synchronized void start(int port) {
        if (server != null) return;
        JsonObject fresh = load(port);
        synchronized (LOCK) {
            data = fresh;
            devices.clear();
            subscriptions.clear();
            feedbacks.clear();
        }
        media.clear();
        failing = false;
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ExecutorService ex = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-server");
                t.setDaemon(true);
                return t;
            });
            s.createContext("/", BackendServer::handle);
            s.setExecutor(ex);
            // The dispatcher thread takes its daemon flag from the thread that starts the server,
            // so starting from a daemon thread keeps a forgotten server from holding the JVM open.
            Thread starter = new Thread(s::start, "backend-server-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
            executor = ex;
            BackendServer.port = port;
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot start the backend stand-in on port " + port, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted while starting the backend stand-in", e);
        }
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
        executor = null;
    }

    public static synchronized boolean isRunning() {
        return server != null;
    }

    /** "http://localhost:PORT/" of the running (or last started) server. */
    public static synchronized String baseUrl() {
        return "http://localhost:" + port + "/";
    }

    /** The live data (what data.json holds, with "{base}" replaced); tests may change it. */
    public static JsonObject data() {
        synchronized (LOCK) {
            return data;
        }
    }

    /** While set, every /api/ and /firestore/ call answers HTTP 500. */
    public static void setFailing(boolean fail) {
        failing = fail;
    }

    /** The registered push tokens, in registration order. */
    public static Set<String> tokens() {
        synchronized (LOCK) {
            return new LinkedHashSet<>(devices.keySet());
        }
    }

    /** The device_type sent with a registered token, or null. */
    public static String deviceType(String token) {
        synchronized (LOCK) {
            return devices.get(token);
        }
    }

    /** Accepted subscriptions {"FirstName","LastName","Email"}, oldest first. */
    public static List<JsonObject> subscriptions() {
        synchronized (LOCK) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : subscriptions) out.add(o.deepCopy());
            return out;
        }
    }

    /** Accepted feedbacks {"Content","ContactNo","Email"}, oldest first. */
    public static List<JsonObject> feedbacks() {
        synchronized (LOCK) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : feedbacks) out.add(o.deepCopy());
            return out;
        }
    }

    private static JsonObject load(int port) {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/data.json")) {
            if (in == null) throw new IllegalStateException("class-path resource /backend/data.json is missing");
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return JsonParser.parseString(text.replace("{base}", "http://localhost:" + port + "/")).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- HTTP plumbing ----

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                api(ex, path.substring(5));
            } else if (path.startsWith("/firestore/")) {
                if (failing) { send(ex, 500, "text/plain", bytes("Internal Server Error")); return; }
                JsonObject answer;
                synchronized (LOCK) {
                    answer = firestore(path.substring(11));
                }
                send(ex, 200, "application/json; charset=utf-8", bytes(GSON.toJson(answer)));
            } else if (path.startsWith("/pages/")) {
                sendPage(ex, path.substring(7));
            } else if (path.startsWith("/images/") && path.endsWith(".png") && path.length() > 12) {
                String name = path.substring(8);
                send(ex, 200, "image/png", media.computeIfAbsent("png:" + name, k -> png(name.hashCode())));
            } else if (path.startsWith("/audio/") && path.endsWith(".wav")) {
                int seconds;
                synchronized (LOCK) {
                    seconds = podcastSeconds(path.substring(7, path.length() - 4));
                }
                if (seconds <= 0) send(ex, 404, "text/plain", bytes("Not Found"));
                else send(ex, 200, "audio/wav", media.computeIfAbsent("wav:" + seconds, k -> wav(seconds)));
            } else {
                send(ex, 404, "text/plain", bytes("Not Found"));
            }
        } catch (Exception e) {
            try {
                send(ex, 500, "text/plain", bytes("Internal Server Error: " + e));
            } catch (Exception ignored) {
                // headers were already sent
            }
        } finally {
            ex.close();
        }
    }

    /** Sends a body, honouring HEAD and a single "Range: bytes=a-b" (for media players). */
    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        int from = 0, to = body.length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (code == 200 && range != null && !type.startsWith("application/json")) {
            Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
            if (m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
                if (m.group(1).isEmpty()) {
                    from = Math.max(0, body.length - Integer.parseInt(m.group(2)));
                } else {
                    from = Integer.parseInt(m.group(1));
                    if (!m.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(m.group(2)));
                }
                if (from >= body.length || from > to) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
                    ex.sendResponseHeaders(416, -1);
                    return;
                }
                code = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            }
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        int length = to - from + 1;
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, length == 0 ? -1 : length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body, from, length);
        }
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    // ---- API ----

    private static void api(HttpExchange ex, String name) throws IOException {
        if (failing) { send(ex, 500, "text/plain", bytes("Internal Server Error")); return; }
        String method = ex.getRequestMethod();
        boolean get = GETS.contains(name), post = POSTS.contains(name);
        if (!get && !post) { send(ex, 404, "text/plain", bytes("Not Found")); return; }
        if (get ? !(method.equals("GET") || method.equals("HEAD")) : !method.equals("POST")) {
            ex.getResponseHeaders().set("Allow", get ? "GET" : "POST");
            send(ex, 405, "text/plain", bytes("Method Not Allowed"));
            return;
        }
        Map<String, String> q = query(ex);
        if (name.equals("getContentDetail")) { sendPage(ex, q.getOrDefault("alias", "")); return; }
        JsonObject body = new JsonObject();
        if (post) {
            try {
                JsonElement e = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                if (e.isJsonObject()) body = e.getAsJsonObject();
            } catch (RuntimeException bad) {
                send(ex, 200, "application/json; charset=utf-8", bytes(GSON.toJson(refuse("Invalid request body", JsonNull.INSTANCE))));
                return;
            }
        }
        JsonObject answer;
        synchronized (LOCK) {
            switch (name) {
                case "getHomePage": answer = homePage(); break;
                case "getArticleListFormCategory": answer = categoryList(q); break;
                case "getPopularList": answer = popularList(); break;
                case "getSearchList": answer = searchList(q); break;
                case "getArticleDetail": answer = articleDetail(q.getOrDefault("id", "")); break;
                case "getEventList": answer = eventList(q); break;
                case "getEventDetail": answer = eventDetail(q.getOrDefault("alias", "")); break;
                case "getMasterData": answer = masterData(); break;
                case "postSubscribe": answer = subscribe(body); break;
                case "postFeedBack": answer = feedback(body); break;
                case "registerDevice": answer = registerDevice(body); break;
                case "updateDevice": answer = updateDevice(body); break;
                default: answer = unDevice(body); break;
            }
        }
        send(ex, 200, "application/json; charset=utf-8", bytes(GSON.toJson(answer)));
    }

    private static JsonObject ok(JsonElement payload) {
        JsonObject o = new JsonObject();
        o.addProperty("ErrorCode", 0);
        o.addProperty("Message", "Success");
        o.add("Data", payload);
        return o;
    }

    private static JsonObject refuse(String message, JsonElement payload) {
        JsonObject o = new JsonObject();
        o.addProperty("ErrorCode", 1);
        o.addProperty("Message", message);
        if (payload != null) o.add("Data", payload);
        return o;
    }

    /** Device answers carry no Data. */
    private static JsonObject done() {
        JsonObject o = new JsonObject();
        o.addProperty("ErrorCode", 0);
        o.addProperty("Message", "Success");
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static int num(Map<String, String> q, String key, int fallback) {
        try {
            int v = Integer.parseInt(q.getOrDefault(key, "").trim());
            return v > 0 ? v : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static List<JsonObject> objects(String key) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray a = data.getAsJsonArray(key);
        if (a != null) for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    private static <T> List<T> pageOf(List<T> all, int pageIndex, int pageSize) {
        long from = (long) (pageIndex - 1) * pageSize;
        if (from >= all.size()) return new ArrayList<>();
        return all.subList((int) from, (int) Math.min(all.size(), from + pageSize));
    }

    private static JsonObject paged(String listKey, int total, List<JsonObject> items) {
        JsonObject d = new JsonObject();
        d.addProperty("total", total);
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        d.add(listKey, a);
        return d;
    }

    // ---- articles ----

    private static LocalDate date(JsonObject article) {
        try {
            return LocalDate.parse(str(article, "UpdatedOn"), DATE);
        } catch (RuntimeException e) {
            return LocalDate.MIN;
        }
    }

    private static List<JsonObject> newestFirst(List<JsonObject> articles) {
        List<JsonObject> out = new ArrayList<>(articles);
        out.sort(Comparator.comparing(BackendServer::date).reversed());
        return out;
    }

    /** The article's category {"ID","Name"}, found by "CategoryID" (or by a "Category" name). */
    private static JsonObject category(JsonObject article) {
        for (JsonObject c : objects("Categories")) {
            if (article.has("CategoryID") && c.get("ID").getAsInt() == article.get("CategoryID").getAsInt()) return c;
            if (article.has("Category") && str(c, "Name").equalsIgnoreCase(str(article, "Category"))) return c;
        }
        JsonObject none = new JsonObject();
        none.addProperty("ID", 0);
        none.addProperty("Name", "");
        return none;
    }

    private static List<JsonObject> articlesOf(JsonObject cat) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : objects("Articles")) if (category(a).get("ID").getAsInt() == cat.get("ID").getAsInt()) out.add(a);
        return newestFirst(out);
    }

    private static JsonObject item(JsonObject a) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"ID", "Title", "Alias", "Description", "ImageUrl", "UpdatedOn",
                "TotalViews", "TotalViewText", "UrlFromSite"}) {
            if (a.has(k)) o.add(k, a.get(k).deepCopy());
        }
        o.addProperty("is_podcast", a.has("is_podcast") && a.get("is_podcast").getAsBoolean());
        return o;
    }

    private static JsonObject itemWithCategory(JsonObject a) {
        JsonObject o = item(a);
        JsonObject c = category(a);
        JsonObject cat = new JsonObject();
        cat.add("ID", c.get("ID").deepCopy());
        cat.add("Name", c.get("Name").deepCopy());
        o.add("Category", cat);
        return o;
    }

    private static List<JsonObject> items(List<JsonObject> articles) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : articles) out.add(item(a));
        return out;
    }

    private static JsonObject homePage() {
        JsonArray banners = new JsonArray();
        for (JsonObject a : newestFirst(objects("Articles"))) {
            if (a.has("Banner") && a.get("Banner").getAsBoolean()) banners.add(item(a));
        }
        JsonArray cats = new JsonArray();
        for (JsonObject c : objects("Categories")) {
            JsonObject entry = new JsonObject();
            entry.add("Name", c.get("Name").deepCopy());
            JsonArray list = new JsonArray();
            for (JsonObject a : pageOf(articlesOf(c), 1, 5)) list.add(item(a));
            entry.add("Articles", list);
            cats.add(entry);
        }
        JsonObject d = new JsonObject();
        d.add("BannerList", banners);
        d.add("CategoryList", cats);
        return ok(d);
    }

    private static JsonObject categoryList(Map<String, String> q) {
        String alias = q.getOrDefault("categoryAlias", "").trim();
        for (JsonObject c : objects("Categories")) {
            if (str(c, "Name").equalsIgnoreCase(alias)) {
                List<JsonObject> all = articlesOf(c);
                return ok(paged("articles", all.size(), items(pageOf(all, num(q, "pageIndex", 1), num(q, "pageSize", 10)))));
            }
        }
        return refuse("Category not found", paged("articles", 0, List.of()));
    }

    private static JsonObject popularList() {
        List<JsonObject> all = objects("Articles");
        all.sort(Comparator.comparingLong((JsonObject a) -> a.has("TotalViews") ? a.get("TotalViews").getAsLong() : 0).reversed());
        List<JsonObject> top = pageOf(all, 1, 20);
        return ok(paged("articles", top.size(), items(top)));
    }

    private static JsonObject searchList(Map<String, String> q) {
        String keyword = q.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> hits = new ArrayList<>();
        if (!keyword.isEmpty()) {
            for (JsonObject a : objects("Articles")) {
                boolean hit = str(a, "Title").toLowerCase(Locale.ROOT).contains(keyword)
                        || str(a, "Description").toLowerCase(Locale.ROOT).contains(keyword);
                for (String tag : tags(a)) hit |= tag.toLowerCase(Locale.ROOT).contains(keyword);
                if (hit) hits.add(a);
            }
        }
        hits = newestFirst(hits);
        return ok(paged("articles", hits.size(), items(pageOf(hits, num(q, "pageIndex", 1), num(q, "pageSize", 10)))));
    }

    private static List<String> tags(JsonObject a) {
        List<String> out = new ArrayList<>();
        if (a.has("Tags")) for (JsonElement t : a.getAsJsonArray("Tags")) {
            out.add(t.isJsonObject() ? str(t.getAsJsonObject(), "Name") : t.getAsString());
        }
        return out;
    }

    private static JsonObject articleDetail(String id) {
        for (JsonObject a : objects("Articles")) {
            if (!str(a, "ID").equals(id.trim())) continue;
            JsonObject article = itemWithCategory(a);
            article.add("Content", a.has("Content") ? a.get("Content").deepCopy() : new JsonPrimitive(""));
            if (article.get("is_podcast").getAsBoolean() && a.has("PodcastUrl")) article.add("PodcastUrl", a.get("PodcastUrl").deepCopy());
            JsonArray relateds = new JsonArray();
            for (JsonObject r : articlesOf(category(a))) {
                if (relateds.size() < 5 && !str(r, "ID").equals(str(a, "ID"))) relateds.add(itemWithCategory(r));
            }
            JsonArray tags = new JsonArray();
            for (String t : tags(a)) {
                JsonObject tag = new JsonObject();
                tag.addProperty("Name", t);
                tags.add(tag);
            }
            JsonObject d = new JsonObject();
            d.add("Article", article);
            d.add("Relateds", relateds);
            d.add("Tags", tags);
            return ok(d);
        }
        return refuse("Article not found", JsonNull.INSTANCE);
    }

    private static int podcastSeconds(String id) {
        for (JsonObject a : objects("Articles")) {
            if (str(a, "ID").equals(id) && a.has("is_podcast") && a.get("is_podcast").getAsBoolean()) {
                return a.has("PodcastDuration") ? a.get("PodcastDuration").getAsInt() : 0;
            }
        }
        return 0;
    }

    // ---- events ----

    private static JsonObject eventList(Map<String, String> q) {
        String keyword = q.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
        String category = q.getOrDefault("category", "0").trim();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject e : objects("Events")) {
            if (!category.isEmpty() && !category.equals("0") && !str(e, "Cat_Name").equalsIgnoreCase(category)) continue;
            if (!keyword.isEmpty() && !str(e, "Event_Name").toLowerCase(Locale.ROOT).contains(keyword)) continue;
            hits.add(e.deepCopy());
        }
        return ok(paged("events", hits.size(), pageOf(hits, num(q, "pageIndex", 1), num(q, "pageSize", 10))));
    }

    private static JsonObject eventDetail(String alias) {
        for (JsonObject e : objects("Events")) {
            if (str(e, "Event_Alias").equalsIgnoreCase(alias.trim())) {
                JsonObject d = new JsonObject();
                d.add("Event_Detail", e.deepCopy());
                return ok(d);
            }
        }
        return refuse("Event not found", new JsonObject());
    }

    // ---- master data, pages, firestore ----

    private static JsonObject masterData() {
        JsonObject d = new JsonObject();
        for (String k : new String[] {"Categories", "Contents", "Banner", "app_versions", "Emergency"}) {
            d.add(k, data.has(k) ? data.get(k).deepCopy() : JsonNull.INSTANCE);
        }
        return ok(d);
    }

    private static void sendPage(HttpExchange ex, String alias) throws IOException {
        String html;
        synchronized (LOCK) {
            html = page(alias);
        }
        if (html == null) send(ex, 404, "text/plain", bytes("Not Found"));
        else send(ex, 200, "text/html; charset=utf-8", bytes(html));
    }

    private static String page(String alias) {
        JsonObject pages = data.getAsJsonObject("Pages");
        if (pages == null || !pages.has(alias)) return null;
        JsonObject p = pages.getAsJsonObject(alias);
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>")
                .append(esc(str(p, "Title"))).append("</title></head><body><h1>").append(esc(str(p, "Title"))).append("</h1>");
        if (p.has("Paragraphs")) for (JsonElement e : p.getAsJsonArray("Paragraphs")) b.append("<p>").append(esc(e.getAsString())).append("</p>");
        if (p.has("Rates")) {
            b.append("<table><tr><th>Code</th><th>Currency</th><th>Buy</th><th>Sell</th></tr>");
            for (JsonElement e : p.getAsJsonArray("Rates")) {
                JsonObject r = e.getAsJsonObject();
                b.append("<tr><td>").append(esc(str(r, "Code"))).append("</td><td>").append(esc(str(r, "Name")))
                        .append("</td><td>").append(esc(str(r, "Buy"))).append("</td><td>").append(esc(str(r, "Sell"))).append("</td></tr>");
            }
            b.append("</table>");
        }
        return b.append("</body></html>").toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static JsonObject firestore(String collection) {
        JsonArray docs = new JsonArray();
        JsonObject all = data.getAsJsonObject("Firestore");
        if (all != null && all.has(collection) && all.get(collection).isJsonObject()) {
            for (Map.Entry<String, JsonElement> doc : all.getAsJsonObject(collection).entrySet()) {
                JsonObject d = new JsonObject();
                d.addProperty("id", doc.getKey());
                d.add("fields", doc.getValue().deepCopy());
                docs.add(d);
            }
        }
        JsonObject o = new JsonObject();
        o.add("documents", docs);
        return o;
    }

    // ---- posts ----

    private static JsonObject subscribe(JsonObject body) {
        String first = str(body, "FirstName"), last = str(body, "LastName"), email = str(body, "Email");
        if (first.isEmpty()) return refuse("First name is required", JsonNull.INSTANCE);
        if (last.isEmpty()) return refuse("Last name is required", JsonNull.INSTANCE);
        if (!EMAIL.matcher(email).matches()) return refuse("Invalid email address", JsonNull.INSTANCE);
        for (JsonObject s : subscriptions) {
            if (str(s, "Email").equalsIgnoreCase(email)) return refuse("This email address is already subscribed", JsonNull.INSTANCE);
        }
        JsonObject s = new JsonObject();
        s.addProperty("FirstName", first);
        s.addProperty("LastName", last);
        s.addProperty("Email", email);
        subscriptions.add(s);
        return ok(JsonNull.INSTANCE);
    }

    private static JsonObject feedback(JsonObject body) {
        String content = str(body, "Content"), contact = str(body, "ContactNo"), email = str(body, "Email");
        if (content.isEmpty()) return refuse("Feedback content is required", JsonNull.INSTANCE);
        if (!EMAIL.matcher(email).matches()) return refuse("Invalid email address", JsonNull.INSTANCE);
        if (!contact.isEmpty() && !PHONE.matcher(contact).matches()) return refuse("Invalid contact number", JsonNull.INSTANCE);
        JsonObject f = new JsonObject();
        f.addProperty("Content", content);
        f.addProperty("ContactNo", contact);
        f.addProperty("Email", email);
        feedbacks.add(f);
        return ok(JsonNull.INSTANCE);
    }

    private static JsonObject registerDevice(JsonObject body) {
        String token = str(body, "push_notification_token");
        if (token.isEmpty()) return refuse("Device token is required", null);
        devices.put(token, str(body, "device_type"));
        return done();
    }

    private static JsonObject updateDevice(JsonObject body) {
        String old = str(body, "push_notification_token_old"), neu = str(body, "push_notification_token_new");
        if (!devices.containsKey(old)) return refuse("Device not found", null);
        if (neu.isEmpty()) return refuse("Device token is required", null);
        String type = str(body, "device_type");
        devices.remove(old);
        devices.put(neu, type.isEmpty() ? "android" : type);
        return done();
    }

    private static JsonObject unDevice(JsonObject body) {
        if (devices.remove(str(body, "push_notification_token")) == null) return refuse("Device not found", null);
        return done();
    }

    // ---- media ----

    /** A 320x180 solid-colour RGB PNG, colour picked from the seed. */
    private static byte[] png(int seed) {
        int w = 320, h = 180;
        byte r = (byte) (90 + (seed & 0x5f)), g = (byte) (90 + ((seed >> 8) & 0x5f)), bl = (byte) (90 + ((seed >> 16) & 0x5f));
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) { raw[i++] = r; raw[i++] = g; raw[i++] = bl; }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        out.writeBytes(ByteBuffer.allocate(4).putInt(body.length).array());
        out.writeBytes(t);
        out.writeBytes(body);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** A quiet 440 Hz tone, PCM 16-bit mono at 8000 Hz, lasting the given seconds. */
    private static byte[] wav(int seconds) {
        int rate = 8000, samples = rate * seconds, dataBytes = samples * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + dataBytes).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataBytes).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataBytes);
        for (int i = 0; i < samples; i++) b.putShort((short) (1500 * Math.sin(2 * Math.PI * 440 * i / rate)));
        return b.array();
    }
}
