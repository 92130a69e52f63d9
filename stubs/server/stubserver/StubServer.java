/*
 * Runs a small HTTP server on the loopback address that routes each exchange by path. GET requests
 * for images, uploaded files, pages, the Weibo profile and the zone query are answered directly,
 * and a POST to qiniu-up goes through the multipart upload check. Any other path is treated as an
 * API call that must be a POST: its parameters are merged from the query string and a form-encoded
 * body, recorded in order for requests(path), and the backend's result or ApiError code is wrapped
 * in the code/data/message envelope. Each instance call into the shared backend runs inside
 * synchronized (backend), because handlers run on a pool of four daemon threads. A
 * RuntimeException or IOException from a handler becomes a 500 envelope, and the exchange is
 * closed in the finally block.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the app's backend, which cannot be reached here. It answers, on 127.0.0.1, the
 * endpoints that the app's reachable screens call (factory/net/RemoteService.kt) as form POSTs in
 * the app's envelope {code, data, message} (10000 = success, other codes from
 * RspModel.CodeEnum), working from data.json and from state it keeps in memory. Beside the API at
 * the base URL it serves:
 * <ul>
 * <li>{@code weibo/2/users/show.json}: the Weibo profile lookup of WbNetwork;</li>
 * <li>{@code qiniu-up}: the Qiniu form upload (multipart key, token, file) answering {hash, key},
 * with {@code v2/query} answering the Qiniu SDK's zone query with that upload host, and
 * {@code files/<key>} serving uploaded files back;</li>
 * <li>{@code img/...}: a small solid-colour PNG for every image URL it hands out;</li>
 * <li>{@code page/...}: small HTML pages for the share and link URLs it hands out.</li>
 * </ul>
 * Left out: the meeting, payment/VIP and legacy account endpoints and the WeChat host, which no
 * reachable screen uses.
 */
public final class StubServer {

    /** The last captcha issued for each mobile number, across all servers in this process. */
    static final Map<String, String> CAPTCHAS = new ConcurrentHashMap<>();

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final Backend backend;
    private final String baseUrl;
    private final List<Map.Entry<String, Map<String, String>>> requests = new CopyOnWriteArrayList<>();

    private StubServer(HttpServer http, Data data) {
        this.http = http;
        this.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        this.backend = new Backend(data, baseUrl);
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) throws IOException {
        Data data = loadData();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        StubServer server = new StubServer(http, data);
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        log("listening at " + server.baseUrl);
        return server;
    }

    /** The last captcha the server issued for this mobile number, or null. */
    public static String lastCaptcha(String mobile) {
        return CAPTCHAS.get(mobile);
    }

    /** The parameters of every API call to this path so far, oldest first. */
    public List<Map<String, String>> requests(String path) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> r : requests) if (r.getKey().equals(path)) out.add(r.getValue());
        return out;
    }

    /** The base URL of the app API, ending in "/", e.g. http://127.0.0.1:40123/. */
    public String baseUrl() {
        return baseUrl;
    }

    /** The stand-in for WbNetwork's https://api.weibo.com/2/. */
    public String weiboBaseUrl() {
        return baseUrl + "weibo/2/";
    }

    /** The Qiniu upload host in the SDK's domain form (no scheme), for a FixedZone or the zone query. */
    public String qiniuUpHost() {
        return "127.0.0.1:" + port() + "/qiniu-up";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    static void log(String message) {
        System.out.println("[stubserver] " + message);
    }

    // ============================== routing ==============================

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String method = ex.getRequestMethod();
            boolean get = method.equals("GET") || method.equals("HEAD");
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            if (get && path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path, intParam(query, "w", 160), intParam(query, "h", 120)));
            } else if (get && path.startsWith("/files/")) {
                byte[] file;
                synchronized (backend) {
                    file = backend.uploaded(URLDecoder.decode(path.substring(7), StandardCharsets.UTF_8));
                }
                if (file == null) sendText(ex, 404, "text/plain", "not found");
                else send(ex, 200, contentType(file), file);
            } else if (get && path.startsWith("/page/")) {
                String html;
                synchronized (backend) {
                    html = backend.page(path.substring(5));
                }
                if (html == null) sendText(ex, 404, "text/plain", "not found");
                else sendText(ex, 200, "text/html; charset=utf-8", html);
            } else if (get && path.equals("/weibo/2/users/show.json")) {
                weiboShow(ex, query);
            } else if (get && path.equals("/v2/query")) {
                Map<String, Object> hosts = Backend.m("main", List.of(qiniuUpHost()));
                sendJson(ex, 200, Backend.m("ttl", 86400,
                        "up", Backend.m("acc", hosts, "src", hosts, "old_acc", hosts, "old_src", hosts)));
            } else if (path.equals("/qiniu-up")) {
                qiniuUpload(ex);
            } else {
                api(ex, path.substring(1), method, query);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            sendJson(ex, 500, envelope(Backend.SYSTEM_ERROR, null, "server error: " + e));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path, String method, Map<String, String> query) throws IOException {
        if (!method.equals("POST")) {
            sendJson(ex, 405, envelope(Backend.METHOD_NOT_SUPPORTED, null, method + " is not supported"));
            return;
        }
        Map<String, String> params = new HashMap<>(query);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        }
        requests.add(Map.entry(path, params));
        Object data;
        try {
            synchronized (backend) {
                data = backend.call(path, params);
            }
        } catch (Backend.ApiError e) {
            sendJson(ex, e.code == Backend.API_NOT_FOUND ? 404 : 200, envelope(e.code, null, e.getMessage()));
            return;
        }
        sendJson(ex, 200, envelope(10000, data, "success"));
    }

    private void weiboShow(HttpExchange ex, Map<String, String> query) throws IOException {
        String uid = query.get("uid");
        String token = query.get("access_token");
        // Only uid identifies the user here; Weibo's users/show also accepts screen_name in place
        // of uid, but this stub answers a request carrying only screen_name with the 400
        // missing-parameter error.
        if (uid == null || uid.isEmpty() || token == null || token.isEmpty()) {
            sendJson(ex, 400, Backend.m("error", "miss required parameter (uid, access_token)", "error_code", 10016,
                    "request", "/2/users/show.json"));
            return;
        }
        Map<String, Object> user;
        synchronized (backend) {
            user = backend.weiboUser(uid);
        }
        sendJson(ex, 200, user);
    }

    /** The Qiniu SDK's form upload: multipart fields key, token, crc32 and the file part "file". */
    private void qiniuUpload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (!ex.getRequestMethod().equals("POST") || type == null || !type.startsWith("multipart/form-data")) {
            sendJson(ex, 400, Backend.m("error", "expected a multipart/form-data POST"));
            return;
        }
        Map<String, byte[]> parts = parseMultipart(ex.getRequestBody().readAllBytes(), type);
        byte[] file = parts.get("file");
        if (file == null) {
            sendJson(ex, 400, Backend.m("error", "file is missing"));
            return;
        }
        String token = text(parts.get("token"));
        String crc = text(parts.get("crc32"));
        if (crc != null) {
            CRC32 check = new CRC32();
            check.update(file);
            if (!crc.equals(String.valueOf(check.getValue()))) {
                sendJson(ex, 406, Backend.m("error", "crc32 not match"));
                return;
            }
        }
        Map<String, Object> answer;
        synchronized (backend) {
            answer = backend.upload(token, text(parts.get("key")), file);
        }
        ex.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        if (answer == null) sendJson(ex, 401, Backend.m("error", "bad token"));
        else sendJson(ex, 200, answer);
    }

    // ============================== encoding ==============================

    private static Map<String, Object> envelope(int code, Object data, String message) {
        return Backend.m("code", code, "data", data, "message", message);
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            out.put(key, value);
        }
        return out;
    }

    private static Map<String, byte[]> parseMultipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new HashMap<>();
        String boundary = null;
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.startsWith("boundary=")) boundary = piece.substring(9).replace("\"", "");
        }
        if (boundary == null) return parts;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            String name = null;
            for (String line : headers.split("\r\n")) {
                if (!line.toLowerCase().startsWith("content-disposition:")) continue;
                for (String attr : line.split(";")) {
                    attr = attr.trim();
                    if (attr.startsWith("name=")) name = attr.substring(5).replace("\"", "");
                }
            }
            if (name != null) {
                byte[] value = new byte[next - (headersEnd + 4)];
                System.arraycopy(body, headersEnd + 4, value, 0, value.length);
                parts.put(name, value);
            }
            pos = next + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static String text(byte[] b) {
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    private static int intParam(Map<String, String> query, String key, int fallback) {
        try {
            int v = Integer.parseInt(query.getOrDefault(key, String.valueOf(fallback)));
            return Math.max(1, Math.min(v, 1024));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String contentType(byte[] file) {
        if (file.length > 3 && (file[0] & 0xff) == 0x89 && file[1] == 'P') return "image/png";
        if (file.length > 2 && (file[0] & 0xff) == 0xff && (file[1] & 0xff) == 0xd8) return "image/jpeg";
        return "application/octet-stream";
    }

    /** A w x h PNG of one colour, the colour derived from the path. */
    static byte[] png(String seed, int w, int h) {
        int hash = seed.hashCode();
        byte r = (byte) (80 + ((hash >>> 16) & 0x7f)), g = (byte) (80 + ((hash >>> 8) & 0x7f)), b = (byte) (80 + (hash & 0x7f));
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = r;
                raw[i++] = g;
                raw[i++] = b;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) idat.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(typeBytes);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static void sendJson(HttpExchange ex, int status, Object body) throws IOException {
        sendText(ex, status, "application/json; charset=utf-8", GSON.toJson(body));
    }

    private static void sendText(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    // ============================== data ==============================

    /**
     * Reads data.json from beside this class on the class path, else from the file named by the
     * system property stubserver.data, else from stubs/server/stubserver/data.json under the
     * working directory or one of its parents.
     */
    private static Data loadData() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("data.json");
        if (in == null) {
            String property = System.getProperty("stubserver.data");
            Path file = property != null ? Paths.get(property) : null;
            for (Path dir = Paths.get("").toAbsolutePath(); file == null && dir != null; dir = dir.getParent()) {
                Path candidate = dir.resolve("stubs/server/stubserver/data.json");
                if (Files.isRegularFile(candidate)) file = candidate;
            }
            if (file == null) throw new IOException("data.json not found; set -Dstubserver.data=<path>");
            in = Files.newInputStream(file);
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, Data.class);
        }
    }
}
