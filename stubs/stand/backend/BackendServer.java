/*
 * Stand-in for the app's back end, which cannot be had: a small HTTP server on this machine with
 * in-memory state that serves every call of remote.PersonalApi, remote.CommonApi, remote.DeviceApi
 * and app.api.auth.AmapAuthApi. Every reply is an InfoResult envelope {code, msg, success, data}
 * with code "0" for success. Signed-in calls take the token from the "token" header (or
 * "Authorization: Bearer <token>"). Stored files (uploads, pictures, APKs) are served from
 * filesUrl(): a plain socket responder on a port of its own, since the JDK server respells response
 * headers ("Content-length") and downloaders such as Aria look them up as "Content-Length" and
 * "Content-Range".
 */
package stand.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {

    /** Primary header that carries the token issued at sign-in. */
    public static final String TOKEN_HEADER = "token";

    static final String OK = "0";
    static final String BAD_REQUEST = "400";
    static final String NOT_SIGNED_IN = "401";
    static final String NOT_FOUND = "404";
    static final String WRONG_CODE = "10001";
    static final String DEVICE_TAKEN = "10002";
    static final String ALREADY_APPLIED = "10003";
    static final String NOT_REGISTERED = "30000";

    static final long CODE_LIFETIME_MS = 5 * 60 * 1000L;
    static final long COOLING_OFF_MS = 7 * 24 * 3600 * 1000L;

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final HttpServer http;
    private final ServerSocket files;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final List<Route> routes = new ArrayList<>();
    private final Store store;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(pool);
        files = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        store = new Store(this);
        routes();
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static BackendServer start(int port) {
        try {
            BackendServer server = new BackendServer(port);
            server.http.start();
            server.pool.execute(server::acceptFiles);
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the back-end stand-in on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Where the stored files are served, ending in "/files/". */
    public String filesUrl() {
        return "http://127.0.0.1:" + files.getLocalPort() + "/files/";
    }

    public void stop() {
        http.stop(0);
        try {
            files.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    /**
     * Publishes a file at a path of its own, e.g. the device firmware's
     * "plassen/PD1/HD1/en-US/VersionCode.html" and "DiskFile.zip" beside it.
     */
    public void publish(String path, byte[] bytes) {
        synchronized (store) {
            store.files.put(path, new Store.Blob(path, contentType(path), bytes.clone()));
        }
    }

    /** The last SMS code issued for this phone (sign-in or account cancellation), or null. */
    public String lastCode(String phone) {
        synchronized (store) {
            return store.lastCode(phone);
        }
    }

    /** Port from the first argument, else the system property backend.port, else any free one. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 0);
        System.out.println(start(port).baseUrl());
    }

    // ── Routes ─────────────────────────────────────────────────────────────

    private void routes() {
        // PersonalApi
        route("GET", "api/personal/center", true, c -> store.personalCenter(c.user));
        route("POST", "api/personal/account/cancel/send-code", true, c -> store.sendCancelCode(c.user));
        route("POST", "api/auth/send-code", false, c -> store.sendLoginCode(c.param("phone")));
        route("POST", "api/auth/phone-login", false,
                c -> store.phoneLogin(c.json().get("phone"), c.json().get("code")));
        route("PATCH|PUT", "client/personal/distributor/avatar", true,
                c -> store.updateAvatar(c.user, c.param("avatar")));
        route("POST", "api/personal/feedback", true, c -> store.feedback(c.user, c.json().get("content")));
        route("POST", "api/personal/account/cancel/apply", true,
                c -> store.applyCancel(c.user, c.json().get("reason"), c.json().get("code")));
        route("GET", "api/personal/account/cancel/reasons", true, c -> Store.CANCEL_REASONS);
        route("GET", "api/auth/userInfo", true, c -> store.userInfo(c.user, c.token));
        // CommonApi
        route("GET", "client/base-property/([^/]+)", false, c -> store.property(c.path(1)));
        route("POST", "api/storage/upload", true, c -> store.upload(c.part("file")));
        route("GET", "client/app-setting/([^/]+)", false, c -> store.appSetting(c.path(1)));
        // DeviceApi
        route("GET", "api/device/dashboard-list", true, c -> store.devices(c.user));
        route("DELETE", "api/personal/device/([^/]+)", true, c -> store.unbind(c.user, c.path(1)));
        route("POST", "api/device/data-top-set", true, c -> store.setTop(c.user, c.body()));
        route("GET", "api/device/([^/]+)/data-list", true, c -> store.params(c.user, c.path(1)));
        route("POST", "api/personal/device/([^/]+)", true, c -> store.bind(c.user, c.path(1),
                c.json().get("wifiSsid"), c.json().get("bleSsid"), c.json().get("productId")));
        // AmapAuthApi
        route("POST", "sdk/amap-activate-record", true, c -> store.activateAmap(c.user,
                c.json().get("equipmentCode"), c.json().get("lastRemark")));
    }

    private void route(String method, String path, boolean signedIn, Handler handler) {
        routes.add(new Route(method, Pattern.compile("/" + path), signedIn, handler));
    }

    interface Handler {
        Object handle(Call call);
    }

    record Route(String method, Pattern path, boolean signedIn, Handler handler) {
    }

    /** An envelope with a failure code; thrown by the handlers. */
    static final class ApiError extends RuntimeException {
        final String code;

        ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    // ── HTTP ───────────────────────────────────────────────────────────────

    private void exchange(HttpExchange ex) throws IOException {
        try (ex) {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/") && (method.equals("GET") || method.equals("HEAD"))) {
                Store.Blob blob;
                synchronized (store) {
                    blob = store.files.get(path.substring("/files/".length()));
                }
                serveFile(ex, blob);
                return;
            }
            for (Route route : routes) {
                Matcher m = route.path.matcher(path);
                if (m.matches() && method.matches(route.method)) {
                    reply(ex, 200, answer(ex, route, m));
                    return;
                }
            }
            Store.Blob published;
            synchronized (store) {
                published = store.files.get(path.replaceFirst("^/+", ""));
            }
            if (published != null && (method.equals("GET") || method.equals("HEAD"))) {
                serveFile(ex, published);
                return;
            }
            reply(ex, 404, envelope(NOT_FOUND, "no such endpoint: " + method + " " + path, null));
        }
    }

    private Map<String, Object> answer(HttpExchange ex, Route route, Matcher m) throws IOException {
        Call call = new Call(ex, m, ex.getRequestBody().readAllBytes());
        synchronized (store) {
            try {
                call.token = token(ex);
                call.user = store.signedIn(call.token);
                if (route.signedIn && call.user == null) {
                    throw new ApiError(NOT_SIGNED_IN, "not signed in or the session has expired");
                }
                return envelope(OK, "success", route.handler.handle(call));
            } catch (ApiError e) {
                return envelope(e.code, e.getMessage(), null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return envelope("500", "server error: " + e, null);
            }
        }
    }

    private static String token(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst(TOKEN_HEADER);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if ((token == null || token.isBlank()) && auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
            token = auth.substring(7).trim();
        }
        return token == null || token.isBlank() ? null : token.trim();
    }

    private static Map<String, Object> envelope(String code, String msg, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        body.put("success", OK.equals(code));
        body.put("data", data);
        return body;
    }

    private void reply(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    /** Serves a stored file with its Content-Length, whole or from a "bytes=a-b" range. */
    private void serveFile(HttpExchange ex, Store.Blob blob) throws IOException {
        if (blob == null) {
            reply(ex, 404, envelope(NOT_FOUND, "no such file", null));
            return;
        }
        int from = 0, to = blob.bytes().length - 1, status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches()) {
            from = Integer.parseInt(m.group(1));
            if (!m.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(m.group(2)));
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + blob.bytes().length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + blob.bytes().length);
        }
        ex.getResponseHeaders().set("Content-Type", blob.type());
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        int length = to - from + 1;
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(blob.bytes(), from, length);
        }
    }

    // ── Stored files, over a plain socket ─────────────────────────────────

    private void acceptFiles() {
        while (!files.isClosed()) {
            try {
                Socket socket = files.accept();
                pool.execute(() -> serveFile(socket));
            } catch (IOException | RuntimeException e) {
                return;
            }
        }
    }

    /** Answers one GET or HEAD of /files/<name>, whole or from a "bytes=a-b" range, then closes. */
    private void serveFile(Socket socket) {
        try (socket; InputStream in = socket.getInputStream(); OutputStream out = socket.getOutputStream()) {
            String[] head = readHead(in).split("\r\n");
            String[] line = head[0].split(" ");
            String method = line[0], range = null;
            for (String h : head) {
                if (h.regionMatches(true, 0, "Range:", 0, 6)) range = h.substring(6).trim();
            }
            Store.Blob blob = null;
            if (line.length > 1 && line[1].startsWith("/files/") && (method.equals("GET") || method.equals("HEAD"))) {
                synchronized (store) {
                    blob = store.files.get(URLDecoder.decode(line[1].substring(7), StandardCharsets.UTF_8));
                }
            }
            if (blob == null) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            int total = blob.bytes().length, from = 0, to = total - 1;
            String status = "200 OK", extra = "";
            Matcher m = range == null ? null : RANGE.matcher(range);
            if (m != null && m.matches()) {
                from = Integer.parseInt(m.group(1));
                if (!m.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(m.group(2)));
                if (from > to) {
                    out.write(("HTTP/1.1 416 Range Not Satisfiable\r\nContent-Range: bytes */" + total
                            + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    return;
                }
                status = "206 Partial Content";
                extra = "Content-Range: bytes " + from + "-" + to + "/" + total + "\r\n";
            }
            out.write(("HTTP/1.1 " + status + "\r\n" + extra + "Content-Type: " + blob.type()
                    + "\r\nContent-Length: " + (to - from + 1) + "\r\nAccept-Ranges: bytes\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.US_ASCII));
            if (method.equals("GET")) out.write(blob.bytes(), from, to - from + 1);
        } catch (IOException | RuntimeException ignored) {
            // The client went away or sent no request line.
        }
    }

    /** The request line and headers, up to the blank line. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b, matched = 0;
        while (matched < 4 && (b = in.read()) >= 0) {
            head.write(b);
            matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
        }
        return head.toString(StandardCharsets.ISO_8859_1);
    }

    /** One request: path groups, the query/form parameters, the body and the signed-in user. */
    final class Call {
        final HttpExchange ex;
        final Matcher path;
        final byte[] body;
        String token;
        Store.User user;
        private JsonObject json;

        Call(HttpExchange ex, Matcher path, byte[] body) {
            this.ex = ex;
            this.path = path;
            this.body = body;
        }

        String path(int group) {
            return path.group(group);
        }

        /** A @Query parameter; a form-encoded body is read too, in case the annotation is @Field. */
        String param(String name) {
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            return params.get(name);
        }

        JsonElement body() {
            try {
                JsonElement element = gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonElement.class);
                if (element == null) throw new ApiError(BAD_REQUEST, "a JSON body is required");
                return element;
            } catch (RuntimeException e) {
                if (e instanceof ApiError) throw e;
                throw new ApiError(BAD_REQUEST, "the body is not valid JSON");
            }
        }

        Json json() {
            if (json == null) {
                JsonElement element = body();
                if (!element.isJsonObject()) throw new ApiError(BAD_REQUEST, "a JSON object is required");
                json = element.getAsJsonObject();
            }
            return name -> {
                JsonElement value = json.get(name);
                if (value == null || value.isJsonNull()) return null;
                if (!value.isJsonPrimitive()) throw new ApiError(BAD_REQUEST, name + " must be a plain value");
                return value.getAsString();
            };
        }

        /** The named part of a multipart/form-data body. */
        Store.Blob part(String name) {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Matcher b = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (b == null || !type.startsWith("multipart/") || !b.find()) {
                throw new ApiError(BAD_REQUEST, "a multipart/form-data body is required");
            }
            // ISO-8859-1 maps each byte to one char, so positions in the text are byte offsets.
            String text = new String(body, StandardCharsets.ISO_8859_1);
            String delimiter = "--" + b.group(1);
            int start = text.indexOf(delimiter);
            while (start >= 0) {
                int headersStart = start + delimiter.length() + 2;
                int headersEnd = text.indexOf("\r\n\r\n", headersStart);
                int next = text.indexOf("\r\n" + delimiter, Math.max(headersEnd, headersStart));
                if (headersEnd < 0 || next < 0) break;
                String headers = text.substring(headersStart, headersEnd);
                Matcher n = Pattern.compile("(?i)content-disposition:.*?\\bname=\"([^\"]*)\"").matcher(headers);
                if (n.find() && n.group(1).equals(name)) {
                    Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                    String fileName = f.find() ? f.group(1) : name;
                    byte[] bytes = text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                    return new Store.Blob(fileName, contentType(fileName), bytes);
                }
                start = next + 2;
            }
            throw new ApiError(BAD_REQUEST, "the multipart part \"" + name + "\" is missing");
        }
    }

    interface Json {
        String get(String name);
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static String contentType(String fileName) {
        if (fileName.endsWith(".apk")) return "application/vnd.android.package-archive";
        String type = URLConnection.guessContentTypeFromName(fileName);
        return type != null ? type : "application/octet-stream";
    }

    // ── Helpers for the store ──────────────────────────────────────────────

    String newCode() {
        return String.format("%06d", random.nextInt(1_000_000));
    }

    String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }
}
