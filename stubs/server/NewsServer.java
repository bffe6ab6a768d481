/*
 * Stand-in for the hosts the app reads and that can't be had here: the news API
 * behind com.balysv.materialmenu.ServerUrls / MaterialMenuView.serverUrl (news.example: api.php, /api/hot,
 * /<slug>/page/<n>, get_noi_dung_tin_new, media/videos, video pages), the press-site
 * list and its article feed (newsportal.example/api/bao, POST api.newsreader.example and
 * newsfeed.example /api/tin-tuc), the config text (news-config.example), the tips text
 * (tips.example), the 24h video RSS (cdn.24h.com.vn), the YouTube Data API v3 search
 * (www.googleapis.com) and every *.png/*.jpg image on them (a PNG drawn here).
 * Every answer is computed from the files of the data folder it is given (articles.json,
 * videos.json, sites.json, youtube.json, config.txt, tips.txt; see stubs/data/README.md).
 * It binds port 80 (HTTP) and 443 (HTTPS) on the address the hosts file gives news.example
 * (127.0.0.1 in stubs/hosts); the host names reach it through
 * -Djdk.net.hosts.file=stubs/hosts. For HTTPS it makes a self-signed certificate for HOSTS
 * (keytool, cached in java.io.tmpdir) and makes the JVM trust it: default SSLContext,
 * HttpsURLConnection's default socket factory and javax.net.ssl.trustStore (JDK cacerts + it).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class NewsServer {
    public static final String[] HOSTS = {"news.example", "newsportal.example", "api.newsreader.example",
            "newsfeed.example", "news-config.example", "cdn.24h.com.vn", "tips.example", "images.example",
            "www.googleapis.com", "localhost"};
    static final int PAGE_SIZE = 20;
    /** Items on a page whose request gives no limit (a run may set the API's full page size here). */
    public int pageSize = PAGE_SIZE;
    static SSLContext tls;
    final File dir;
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    HttpServer http;
    HttpsServer https;
    ExecutorService pool;

    public NewsServer(File dataDir) {
        dir = dataDir;
    }

    public NewsServer start() throws Exception {
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "news-server");
            t.setDaemon(true);
            return t;
        });
        java.net.InetAddress at = java.net.InetAddress.getByName("news.example");
        http = HttpServer.create(new InetSocketAddress(at, 80), 50);
        https = HttpsServer.create(new InetSocketAddress(at, 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(trust()));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", this::handle);
            s.setExecutor(pool);
            s.start();
        }
        return this;
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        new NewsServer(new File(args.length > 0 ? args[0] : "stubs/data")).start();
        System.out.println("news server on 127.0.0.1:80/443, data " + (args.length > 0 ? args[0] : "stubs/data"));
    }

    /** One TLS context per JVM (so clients built before a restart still trust the server); HTTP clients
     *  built before the first start()/trust() keep the old trust: start the server first. */
    public static synchronized SSLContext trust() throws Exception {
        if (tls != null) return tls;
        String san = "ip:127.0.0.1";
        for (String h : HOSTS) san += ",dns:" + h;
        String pw = "changeit", tag = Integer.toHexString(san.hashCode());
        File tmp = new File(System.getProperty("java.io.tmpdir"));
        File keys = new File(tmp, "newsserver-key-" + tag + ".p12");
        if (!keys.exists()) {
            File part = File.createTempFile("newsserver", ".p12", tmp);
            part.delete();
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keystore", part.getPath(), "-storetype", "PKCS12", "-storepass", pw, "-keypass", pw,
                    "-alias", "news", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=news.example", "-ext", "SAN=" + san).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes());
            if (p.waitFor() != 0) throw new IOException("keytool: " + out);
            Files.move(part.toPath(), keys.toPath(), StandardCopyOption.ATOMIC_MOVE);
        }
        KeyStore key = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            key.load(in, pw.toCharArray());
        }
        KeyStore roots = KeyStore.getInstance(KeyStore.getDefaultType());
        File cacerts = new File(System.getProperty("java.home"), "lib/security/cacerts");
        try (InputStream in = new FileInputStream(cacerts)) {
            roots.load(in, pw.toCharArray());
        } catch (IOException e) {
            roots.load(null, null);
        }
        roots.setCertificateEntry("newsserver", key.getCertificate("news"));
        File store = File.createTempFile("newsserver-trust", ".p12");
        store.deleteOnExit();
        try (OutputStream out = new FileOutputStream(store)) {
            roots.store(out, pw.toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", pw);
        System.setProperty("javax.net.ssl.trustStoreType", roots.getType());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(key, pw.toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        tmf.init(roots);
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        // SunJSSE builds its curve table once, from the first "EC" provider; Conscrypt (first under
        // Robolectric) fails on some curves, so build it with Conscrypt set aside for a moment
        Provider[] providers = Security.getProviders();
        int at = Arrays.asList(providers).indexOf(Security.getProvider("Conscrypt"));
        if (at >= 0) Security.removeProvider("Conscrypt");
        try {
            ctx.createSSLEngine().getSupportedCipherSuites();
        } finally {
            if (at >= 0) Security.insertProviderAt(providers[at], at + 1);
        }
        SSLContext.setDefault(ctx);
        HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
        return tls = ctx;
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod()))
                q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            Matcher m;
            if (path.matches("(?i).*\\.(png|jpe?g|gif|webp)")) send(ex, 200, "image/png", image(path));
            else if (path.equals("/api.php")) api(ex, q);
            else if (path.equals("/api/hot"))
                json(ex, page(select(a -> a.has("hot") && a.get("hot").getAsBoolean(), "publishedDate"), q));
            else if (path.equals("/get_noi_dung_tin_new")) html(ex, article(q.get("arcid")));
            else if (path.equals("/media/videos")) json(ex, slice(load("videos.json"),
                    num(q.get("from"), 0), num(q.get("limit"), PAGE_SIZE)));
            else if ((m = Pattern.compile("/video/([^/.]+)").matcher(path)).matches()) video(ex, m.group(1));
            else if (path.equals("/api/bao")) json(ex, data(load("sites.json")));
            else if (path.equals("/api/tin-tuc")) tinTuc(ex, q);
            else if (path.equals("/ball3/tinnong24h.txt")) text(ex, "config.txt");
            else if (path.equals("/ball/vtip.txt")) text(ex, "tips.txt");
            else if (path.equals("/upload/rss/video.rss")) rss(ex);
            else if (path.equals("/youtube/v3/search")) youtube(ex, q);
            else if ((m = Pattern.compile("/([^/]+)/page/?(\\d*)").matcher(path)).matches()) {
                // "/<slug>/page/<n>"; with no n the page comes from the query, else 1
                String slug = URLDecoder.decode(m.group(1), "UTF-8");
                q.putIfAbsent("page", m.group(2).isEmpty() ? "1" : m.group(2));
                json(ex, data(page(select(a -> slug.equals(str(a, "slug")), "publishedDate"), q)));
            } else send(ex, 404, "text/plain", "not found".getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    void api(HttpExchange ex, Map<String, String> q) throws IOException {
        String action = q.getOrDefault("action", "");
        if (action.equals("single")) {
            html(ex, article(q.get("post_id")));
        } else if (action.equals("recent")) {
            json(ex, page(select(a -> true, "publishedDate"), q));
        } else if (action.equals("popular")) {
            json(ex, page(select(a -> true, "viewCount"), q));
        } else if (action.equals("arc_by_catid")) {
            json(ex, page(select(a -> str(a, "catid").equals(q.get("catid")), "publishedDate"), q));
        } else if (action.equals("related_arc")) {
            JsonObject post = article(q.get("post_id"));
            json(ex, page(select(a -> post != null && str(a, "catid").equals(str(post, "catid"))
                    && !str(a, "id").equals(str(post, "id")), "publishedDate"), q));
        } else send(ex, 404, "text/plain", ("unknown action " + action).getBytes());
    }

    /** Articles of articles.json that pass the filter, newest first (or most viewed first). */
    List<JsonObject> select(Predicate<JsonObject> filter, String order) throws IOException {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : load("articles.json"))
            if (filter.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        if (order.equals("viewCount")) out.sort(Comparator.comparingLong(a -> -num(str(a, "viewCount"), 0)));
        else out.sort(Comparator.comparing((JsonObject a) -> str(a, order)).reversed());
        return out;
    }

    /** Page "page" (from 1) of "limit" items (default pageSize). */
    JsonArray page(List<JsonObject> list, Map<String, String> q) {
        JsonArray all = new JsonArray();
        list.forEach(all::add);
        int limit = num(q.get("limit"), pageSize);
        return slice(all, (Math.max(1, num(q.get("page"), 1)) - 1) * limit, limit);
    }

    static JsonArray slice(JsonArray all, int from, int count) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, from); i < all.size() && i < from + count; i++) out.add(all.get(i));
        return out;
    }

    JsonObject article(String id) throws IOException {
        for (JsonElement e : load("articles.json"))
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** The article page the readers fetch raw: its title as the centred h2 the app uses, then its body. */
    void html(HttpExchange ex, JsonObject a) throws IOException {
        if (a == null) send(ex, 404, "text/html; charset=utf-8", "<p>Không tìm thấy bài viết</p>".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, "text/html; charset=utf-8", ("<h2 style=\"text-align:center;\">" + str(a, "title")
                + "</h2>" + str(a, "body")).getBytes(StandardCharsets.UTF_8));
    }

    void video(HttpExchange ex, String id) throws IOException {
        for (JsonElement e : load("videos.json")) {
            JsonObject v = e.getAsJsonObject();
            if (str(v, "id").equals(id)) {
                send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + str(v, "title")
                        + "</title></head><body><h3>" + str(v, "title") + "</h3><video controls poster=\"" + str(v, "images")
                        + "\" src=\"http://news.example/video/" + id + ".mp4\"></video><p>" + str(v, "publishedDate")
                        + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        send(ex, 404, "text/plain", "not found".getBytes());
    }

    /** POST form page_id (a site _id of sites.json, blank = all), category_id, page, page_size: {"data":[ArticleItem]}. */
    void tinTuc(HttpExchange ex, Map<String, String> q) throws IOException {
        String site = q.getOrDefault("page_id", ""), cat = q.getOrDefault("category_id", "");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject a : select(a -> (site.isEmpty() || site.equals(str(a, "site_id")))
                && (cat.isEmpty() || cat.equals(str(a, "catid"))), "publishedDate")) {
            JsonObject i = new JsonObject();
            i.addProperty("_id", str(a, "id"));
            i.addProperty("title", str(a, "title"));
            i.addProperty("description", str(a, "description"));
            i.addProperty("redirectLink", "/get_noi_dung_tin_new?arcid=" + str(a, "id"));
            if (a.has("thumb")) i.addProperty("imageLink", str(a, "thumb"));
            i.addProperty("source", str(a, "source"));
            i.addProperty("publishedDate", str(a, "publishedDate"));
            i.addProperty("body", str(a, "body"));
            items.add(i);
        }
        q.put("limit", q.getOrDefault("page_size", "" + PAGE_SIZE));
        json(ex, data(page(items, q)));
    }

    /** RSS 2.0 of videos.json, newest first; the description holds the image in single quotes. */
    void rss(HttpExchange ex) throws Exception {
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat out = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        in.setTimeZone(java.util.TimeZone.getTimeZone("GMT+07:00"));
        out.setTimeZone(in.getTimeZone());
        List<JsonObject> videos = new ArrayList<>();
        for (JsonElement e : load("videos.json")) videos.add(e.getAsJsonObject());
        videos.sort(Comparator.comparing((JsonObject a) -> str(a, "publishedDate")).reversed());
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>"
                + "<title>Video 24h</title><link>https://cdn.24h.com.vn/</link><description>Video</description>\n");
        for (JsonObject v : videos)
            b.append("<item><title><![CDATA[").append(str(v, "title")).append("]]></title><link>").append(str(v, "site"))
                    .append("</link><description><![CDATA[<a href='").append(str(v, "site")).append("'><img src='")
                    .append(str(v, "images")).append("' alt='' /></a>").append(str(v, "title"))
                    .append("]]></description><pubDate>").append(out.format(in.parse(str(v, "publishedDate"))))
                    .append("</pubDate></item>\n");
        send(ex, 200, "application/rss+xml; charset=utf-8", b.append("</channel></rss>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** search?q=&pageToken=&maxResults=: youtube.json items whose "q" list holds the query; the token encodes the offset. */
    void youtube(HttpExchange ex, Map<String, String> q) throws IOException {
        // Every query parameter other than q, pageToken and maxResults is ignored here, including
        // key; the real YouTube Data API rejects a search that carries no valid key, and it also
        // honours parameters such as type and order.
        String query = q.getOrDefault("q", "").trim();
        JsonArray hits = new JsonArray();
        for (JsonElement e : load("youtube.json")) {
            JsonObject v = e.getAsJsonObject();
            // A video matches only when one entry of its "q" list equals the trimmed query,
            // ignoring case, and an empty query matches every video; the real search ranks results
            // by relevance, so its hits are not tied to a fixed list of terms. The break stops one
            // video from being added twice when several of its entries match.
            for (JsonElement t : v.getAsJsonArray("q"))
                if (query.isEmpty() || t.getAsString().equalsIgnoreCase(query)) {
                    JsonObject thumb = new JsonObject(), thumbs = new JsonObject(), id = new JsonObject(), sn = new JsonObject(), item = new JsonObject();
                    thumb.addProperty("url", str(v, "thumb"));
                    thumb.addProperty("width", 120);
                    thumb.addProperty("height", 90);
                    // Only the "default" 120x90 thumbnail is sent; the real API also returns
                    // "medium" and "high" thumbnails in a search result's snippet.
                    thumbs.add("default", thumb);
                    // Every hit is a video here; the real search, when the request gives no type,
                    // can also return channels and playlists, whose id carries channelId or
                    // playlistId in place of videoId.
                    id.addProperty("kind", "youtube#video");
                    id.addProperty("videoId", str(v, "videoId"));
                    for (String k : new String[]{"publishedAt", "title", "description", "channelTitle"}) sn.addProperty(k, str(v, k));
                    sn.add("thumbnails", thumbs);
                    item.addProperty("kind", "youtube#searchResult");
                    item.add("id", id);
                    item.add("snippet", sn);
                    hits.add(item);
                    break;
                }
        }
        // The page size follows the real API's rule of a default of 5 and a top of 50. A zero or
        // negative maxResults is not raised to a floor, so slice then returns no items.
        int from = 0, max = Math.min(50, num(q.get("maxResults"), 5));
        try {
            // The token is URL-safe Base64 of "offset:<n>", so "offset:10" gives an offset of 10.
            // A missing, undecodable or non-numeric token leaves the offset at 0 and the first
            // page is sent. Real page tokens are opaque strings and cannot be read this way.
            from = Integer.parseInt(new String(Base64.getUrlDecoder().decode(q.getOrDefault("pageToken", "")), StandardCharsets.UTF_8).replace("offset:", ""));
        } catch (Exception e) {
        }
        // The real response also carries an etag and a regionCode, which this stub never sends.
        JsonObject r = new JsonObject(), info = new JsonObject();
        r.addProperty("kind", "youtube#searchListResponse");
        // like the live API on its big result sets, a next page is always offered (past the end it is empty)
        r.addProperty("nextPageToken", Base64.getUrlEncoder().withoutPadding().encodeToString(("offset:" + (from + max)).getBytes()));
        if (from > 0) r.addProperty("prevPageToken", Base64.getUrlEncoder().withoutPadding()
                .encodeToString(("offset:" + Math.max(0, from - max)).getBytes()));
        // totalResults here is the exact number of matching videos, whereas the real API reports
        // only an approximate count.
        info.addProperty("totalResults", hits.size());
        info.addProperty("resultsPerPage", max);
        r.add("pageInfo", info);
        r.add("items", slice(hits, from, max));
        json(ex, r);
    }

    /** A PNG of 320x180, its colours drawn from the path, so each image differs. */
    static byte[] image(String path) throws IOException {
        int h = path.hashCode();
        int c1 = 0x404040 | (h & 0xbfbfbf), c2 = 0x202020 | ((h >>> 8) & 0x7f7f7f);
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 180; y++)
            for (int x = 0; x < 320; x++) img.setRGB(x, y, (x / 40 + y / 45) % 2 == 0 ? c1 : c2);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    JsonArray load(String name) throws IOException {
        try (Reader r = Files.newBufferedReader(new File(dir, name).toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonArray();
        }
    }

    static JsonObject data(JsonArray a) {
        JsonObject o = new JsonObject();
        o.add("data", a);
        return o;
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static int num(String s, int d) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return d;
        }
    }

    static Map<String, String> params(String raw) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (raw != null)
            for (String p : raw.split("&"))
                if (!p.isEmpty()) {
                    int i = p.indexOf('=');
                    m.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), "UTF-8"));
                }
        return m;
    }

    void text(HttpExchange ex, String file) throws IOException {
        send(ex, 200, "text/plain; charset=utf-8", Files.readAllBytes(new File(dir, file).toPath()));
    }

    void json(HttpExchange ex, JsonElement e) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, "HEAD".equals(ex.getRequestMethod()) ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!"HEAD".equals(ex.getRequestMethod())) out.write(body);
        }
    }
}
