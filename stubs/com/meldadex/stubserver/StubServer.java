/*
 * Replacement server (stand-in for the app's backend, which can't be had here): a small HTTP server on
 * loopback that the launcher and the tests start in-process. Each area adds its endpoints in one handler
 * class (see Area) and does the real work on the seed data in stubs/seed.json (SeedData).
 */
package com.meldadex.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StubServer {

    /** One endpoint: returns the payload (any Gson-serialisable object, or null); throws ApiError for a failure. */
    public interface Endpoint {
        Object handle(Request req) throws Exception;
    }

    /** One area's endpoints (account, dining, ...): registers its paths on the server. */
    public interface Area {
        void register(StubServer server);
    }

    /** A failure answered in the envelope with its own code and message. */
    public static final class ApiError extends Exception {
        public final String code;

        public ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A request: query and form parameters merged, the raw body, and the headers. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final String body;
        public final Map<String, String> headers;
        final Map<String, String> cookiesOut = new LinkedHashMap<>();

        Request(String method, String path, Map<String, String> params, String body, Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
            this.headers = headers;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return def;
            }
        }

        /** The value of a cookie the client sent, or null. */
        public String cookie(String name) {
            String h = headers.get("cookie");
            if (h != null) {
                for (String part : h.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv[0].equals(name)) {
                        return kv.length > 1 ? kv[1] : "";
                    }
                }
            }
            return null;
        }

        /** Sets a cookie (path /) on the reply, e.g. the session id "sid" at log-in. */
        public void setCookie(String name, String value) {
            cookiesOut.put(name, value);
        }

        /** The part of the path after the registered prefix ("a/b/*" gives what follows "a/b/"). */
        public String tail(String prefix) {
            return path.substring(prefix.length());
        }

        public String require(String name) throws ApiError {
            String v = params.get(name);
            if (v == null || v.isEmpty()) {
                throw new ApiError("-1", "missing " + name);
            }
            return v;
        }
    }

    private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
    private final SeedData data;
    private HttpServer http;

    public StubServer(SeedData data) {
        this.data = data;
    }

    public SeedData data() {
        return data;
    }

    /** The user of the request's session: cookie "sid" -> table sessions {sid, userId} -> table users {id}; or null. */
    public com.google.gson.JsonObject currentUser(Request req) {
        String sid = req.cookie("sid");
        com.google.gson.JsonObject session = sid == null ? null : data.find("sessions", "sid", sid);
        return session == null ? null : data.find("users", "id", session.get("userId").getAsString());
    }

    /** The session's user, or the failure "请先登录". */
    public com.google.gson.JsonObject requireUser(Request req) throws ApiError {
        com.google.gson.JsonObject user = currentUser(req);
        if (user == null) {
            throw new ApiError("1000", "请先登录");
        }
        return user;
    }

    /** The id of the session's user, or the failure "请先登录". */
    public String requireUserId(Request req) throws ApiError {
        return SeedData.text(requireUser(req), "id");
    }

    /** Registers an endpoint under its path, relative to the server root, e.g. "mobile/user/unified/login". */
    public StubServer on(String path, Endpoint endpoint) {
        routes.put(strip(path), endpoint);
        return this;
    }

    /** Starts on a free loopback port with the seed data and every area's endpoints. */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer(SeedData.load());
        for (Area area : Areas.all()) {
            area.register(server);
        }
        server.listen(0);
        return server;
    }

    public void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** The root URL, e.g. http://127.0.0.1:PORT/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            Map<String, String> params = new LinkedHashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(body, params);
            }
            Map<String, String> headers = new LinkedHashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
            String path = strip(ex.getRequestURI().getPath());
            Endpoint endpoint = routes.get(path);
            // A path registered as "a/b/*" serves "a/b/<rest>" (ids in the path), the longest such prefix first.
            for (int cut = path.lastIndexOf('/'); endpoint == null && cut > 0; cut = path.lastIndexOf('/', cut - 1)) {
                endpoint = routes.get(path.substring(0, cut) + "/*");
            }
            byte[] out;
            int status = 200;
            if (endpoint == null) {
                status = 404;
                out = Envelope.failure("404", "no endpoint " + path);
            } else {
                Request req = new Request(ex.getRequestMethod(), path, params, body, headers);
                Object result;
                try {
                    result = endpoint.handle(req);
                    for (Map.Entry<String, String> c : req.cookiesOut.entrySet()) {
                        ex.getResponseHeaders().add("Set-Cookie", c.getKey() + "=" + c.getValue() + "; Path=/");
                    }
                    out = result instanceof RawReply ? ((RawReply) result).bytes : Envelope.success(result);
                    if (result instanceof RawReply) {
                        ex.getResponseHeaders().set("Content-Type", ((RawReply) result).contentType);
                    }
                } catch (ApiError e) {
                    out = Envelope.failure(e.code, e.getMessage());
                }
            }
            if (!ex.getResponseHeaders().containsKey("Content-Type")) {
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            byte[] out = Envelope.failure("500", String.valueOf(e));
            ex.sendResponseHeaders(500, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
    }

    /** A reply sent as it is, outside the envelope (HTML pages, images). */
    public static final class RawReply {
        final byte[] bytes;
        final String contentType;

        public RawReply(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }

        /** A PNG of the text's QR code, size x size pixels, black on white. */
        public static RawReply qrCode(String text, int size) throws Exception {
            com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, size, size);
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(m.getWidth(), m.getHeight(),
                    java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", png);
            return new RawReply(png.toByteArray(), "image/png");
        }
    }

    private static String strip(String path) {
        String p = path.replaceAll("/{2,}", "/");
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    private static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
