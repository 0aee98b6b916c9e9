// Stand-in for the app's server (the backend behind <host>/index.php?s=/api/...), written from the
// app's callers for local runs and tests; not the real backend. State lives in memory (see Api).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Answers every API call on any path whose query carries s=/api/controller/action/key/value...
 * and serves the files it hands out under /files/.
 */
public class KubaServer {

    /** A file part of a multipart request. */
    static class Part {
        String filename;
        byte[] data;
    }

    /** One API call: lower-case controller and action, merged parameters and file parts. */
    static class Req {
        String controller = "";
        String action = "";
        Map<String, String> params = new LinkedHashMap<String, String>();
        Map<String, Part> files = new LinkedHashMap<String, Part>();
    }

    private final Map<String, byte[]> mFiles = new ConcurrentHashMap<String, byte[]>();
    private HttpServer mServer;
    private ExecutorService mExecutor;
    private String mUrl;
    private Api mApi;

    public static KubaServer start(int port) {
        final KubaServer server = new KubaServer();
        try {
            server.mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        server.mUrl = "http://127.0.0.1:" + server.mServer.getAddress().getPort();
        server.mApi = new Api(server);
        server.mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "kuba-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.mServer.setExecutor(server.mExecutor);
        server.mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    server.handle(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.mServer.start();
        return server;
    }

    public String url() {
        return mUrl;
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    public static void main(String[] args) {
        KubaServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.url());
    }

    /** Keeps a file and returns its URL on this server; path starts with /files/. */
    String putFile(String path, byte[] data) {
        mFiles.put(path, data);
        return mUrl + path;
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        byte[] file = path == null ? null : mFiles.get(path);
        if (file != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType(path));
            exchange.sendResponseHeaders(200, file.length);
            OutputStream out = exchange.getResponseBody();
            out.write(file);
            out.close();
            return;
        }
        if (path != null && path.startsWith("/files/")) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        Req req = parse(exchange);
        String type = "application/json; charset=utf-8";
        String body = mApi.call(req);
        if (body.startsWith("<")) {
            type = "text/html; charset=utf-8";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String contentType(String path) {
        String p = path.toLowerCase(Locale.US);
        if (p.endsWith(".png") || p.endsWith(".jpg")) {
            return "image/png";
        } else if (p.endsWith(".mp4")) {
            return "video/mp4";
        } else if (p.endsWith(".mp3")) {
            return "audio/mpeg";
        } else if (p.endsWith(".zip")) {
            return "application/zip";
        } else if (p.endsWith(".srt")) {
            return "text/plain; charset=utf-8";
        }
        return "application/octet-stream";
    }

    /** Merges s path pairs, query params, then form fields or multipart parts (first one wins). */
    private static Req parse(HttpExchange exchange) throws IOException {
        Req req = new Req();
        Map<String, String> query = new LinkedHashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            decodePairs(raw, query);
        }
        String s = query.remove("s");
        if (s != null) {
            List<String> segs = new ArrayList<String>();
            for (String seg : s.split("/")) {
                if (seg.length() > 0) {
                    segs.add(seg);
                }
            }
            int i = 0;
            if (i < segs.size() && "api".equalsIgnoreCase(segs.get(i))) {
                i++;
            }
            if (i < segs.size()) {
                req.controller = segs.get(i++).toLowerCase(Locale.US);
            }
            if (i < segs.size()) {
                req.action = segs.get(i++).toLowerCase(Locale.US);
            }
            for (; i < segs.size(); i += 2) {
                req.params.put(segs.get(i), i + 1 < segs.size() ? segs.get(i + 1) : "");
            }
        }
        for (Map.Entry<String, String> e : query.entrySet()) {
            putAbsent(req.params, e.getKey(), e.getValue());
        }
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType == null || body.length == 0) {
            return req;
        }
        if (contentType.toLowerCase(Locale.US).startsWith("multipart/")) {
            int b = contentType.indexOf("boundary=");
            if (b >= 0) {
                String boundary = contentType.substring(b + 9).replace("\"", "");
                int semi = boundary.indexOf(';');
                if (semi >= 0) {
                    boundary = boundary.substring(0, semi);
                }
                parseMultipart(body, boundary.trim(), req);
            }
        } else if (contentType.toLowerCase(Locale.US).startsWith("application/x-www-form-urlencoded")) {
            Map<String, String> form = new LinkedHashMap<String, String>();
            decodePairs(new String(body, StandardCharsets.UTF_8), form);
            for (Map.Entry<String, String> e : form.entrySet()) {
                putAbsent(req.params, e.getKey(), e.getValue());
            }
        }
        return req;
    }

    private static void putAbsent(Map<String, String> map, String key, String value) {
        if (!map.containsKey(key)) {
            map.put(key, value);
        }
    }

    private static void decodePairs(String text, Map<String, String> out) {
        for (String pair : text.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            putAbsent(out, decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseMultipart(byte[] body, String boundary, Req req) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int dataStart = headEnd + 4;
                int dataEnd = next - 2; // the CRLF before the next delimiter
                byte[] data = new byte[Math.max(dataEnd - dataStart, 0)];
                System.arraycopy(body, dataStart, data, 0, data.length);
                String name = headerParam(head, "name");
                String filename = headerParam(head, "filename");
                if (name != null && filename != null) {
                    Part part = new Part();
                    part.filename = filename;
                    part.data = data;
                    req.files.put(name, part);
                } else if (name != null) {
                    putAbsent(req.params, name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        String lower = head.toLowerCase(Locale.US);
        int i = -1;
        while ((i = lower.indexOf(key + "=\"", i + 1)) >= 0) {
            char before = i > 0 ? lower.charAt(i - 1) : ' ';
            if (before == ' ' || before == ';') {
                int end = head.indexOf('"', i + key.length() + 2);
                return end < 0 ? null : head.substring(i + key.length() + 2, end);
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
