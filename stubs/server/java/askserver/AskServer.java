// Replacement for the app's backend, which can't be had: a small in-memory server speaking the
// app's protocol (POST addons/yk_ask/api/<name>.php, JSON envelope {code,message,msg,data}),
// seeded from stubs/server/seed.json. The SMS gateway, the WeChat official account and the VOD
// upload service are plain stand-ins inside it; WeChat payment notices never arrive.
package askserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Start with {@link #start()}; {@link #baseUrl()} gives "http://127.0.0.1:PORT/". Tests may read
 * and change {@link #state()} (under its lock) and read {@link #log()}.
 */
public final class AskServer {

    public static final String TOKEN_MESSAGE = "用户身份失效，请重新登录";
    static final String API_PREFIX = "/addons/yk_ask/api/";

    interface Handler {
        Object handle(Req r);
    }

    /** What data an endpoint answers, so a refusal still carries data of the right shape. */
    enum Kind { LIST, OBJECT, STRING }

    static final class Endpoint {
        final Kind kind;
        final Handler handler;

        Endpoint(Kind kind, Handler handler) {
            this.kind = kind;
            this.handler = handler;
        }
    }

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final Map<String, Endpoint> endpoints = new HashMap<>();
    private final State state;
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer http;
    private ExecutorService pool;
    private String baseUrl;

    private AskServer(State state) {
        this.state = state;
        state.logger = this::logLine;
        new LoginApi(this).register();
        new MainApi(this).register();
        new QaApi(this).register();
        new ExpApi(this).register();
        new CallApi(this).register();
        new MsgApi(this).register();
        new MyApi(this).register();
    }

    /** Loads the seed and listens on the loopback address, on a free port. */
    public static AskServer start() {
        return start(State.findSeed());
    }

    public static AskServer start(File seed) {
        System.setProperty("java.awt.headless", "true");
        AskServer s = new AskServer(State.fromSeed(seed));
        try {
            InetAddress loopback = InetAddress.getLoopbackAddress();
            s.http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
            s.pool = Executors.newCachedThreadPool();   // signalling long polls each hold a thread
            s.http.setExecutor(s.pool);
            s.http.createContext("/", s::serve);
            s.http.start();
            s.baseUrl = "http://" + loopback.getHostAddress() + ":" + s.http.getAddress().getPort() + "/";
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the server", e);
        }
        return s;
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public State state() {
        return state;
    }

    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    void logLine(String line) {
        log.add(line);
        if (line.startsWith("SMS ") || line.startsWith("WeChat ")) System.out.println(line);
    }

    public static void main(String[] args) throws Exception {
        AskServer s = args.length > 0 ? start(new File(args[0])) : start();
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            boolean signal = path.startsWith("/signal/");   // the call-signalling relay (CallApi)
            if (signal || path.startsWith(API_PREFIX) && path.endsWith(".php")) {
                if (!method.equals("POST")) {
                    send(ex, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                byte[] body = Req.readAll(ex.getRequestBody());
                Req r = Req.parse(ex.getRequestHeaders().getFirst("Content-Type"), body, ex.getRequestURI().getRawQuery());
                String name = signal ? path.substring(1) : path.substring(API_PREFIX.length(), path.length() - 4);
                byte[] json = gson.toJson(call(name, r)).getBytes(StandardCharsets.UTF_8);
                send(ex, 200, "application/json; charset=utf-8", json);
            } else if (path.startsWith("/vod/upload/") && (method.equals("PUT") || method.equals("POST"))) {
                byte[] body = Req.readAll(ex.getRequestBody());
                int code = vodUpload(path.substring("/vod/upload/".length()), ex.getRequestURI().getRawQuery(),
                        ex.getRequestHeaders().getFirst("Authorization"), ex.getRequestHeaders().getFirst("Content-Type"), body);
                send(ex, code, "text/plain", (code == 200 ? "OK" : "refused").getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("GET") || method.equals("HEAD")) {
                State.StoredFile f = fileFor(path.substring(1));
                if (f == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, f.contentType, method.equals("HEAD") ? null : f.data);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            logLine("ERROR " + e);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
        }
    }

    /** Runs one endpoint under the state lock and wraps its answer in the envelope. */
    Map<String, Object> call(String name, Req r) {
        Endpoint ep = endpoints.get(name);
        int code = 200;
        String message;
        Object data;
        if (ep == null) {
            code = 404;
            message = "接口不存在";
            data = new LinkedHashMap<String, Object>();
        } else {
            try {
                synchronized (state) {
                    data = ep.handler.handle(r);
                }
                message = r.message;
            } catch (Req.ApiError e) {
                code = e.code;
                message = e.getMessage();
                data = null;
            }
            if (data == null) {
                data = ep.kind == Kind.LIST ? new ArrayList<Object>()
                        : ep.kind == Kind.STRING ? "" : new LinkedHashMap<String, Object>();
            }
        }
        logLine("POST " + name + ".php " + r.fields.keySet() + (r.files.isEmpty() ? "" : " files=" + r.files.size())
                + " -> " + code + " " + message);
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("code", code);
        env.put("message", message);
        env.put("msg", message);
        env.put("data", data);
        return env;
    }

    // ---- files ----

    /** A stored file, or a picture made up on the spot for the seed's image paths. */
    State.StoredFile fileFor(String rel) {
        synchronized (state) {
            State.StoredFile f = state.files.get(rel);
            if (f != null) return f;
            if (rel.startsWith("vod/play/")) {
                State.Video v = videoByVideoId(rel.substring("vod/play/".length()));
                return v == null || v.filePath == null ? null : state.files.get(v.filePath);
            }
        }
        if ((rel.startsWith("files/seed/") || rel.startsWith("vod/cover/")) && rel.endsWith(".png")) {
            boolean wide = rel.contains("banner") || rel.startsWith("vod/cover/");
            State.StoredFile f = new State.StoredFile();
            f.contentType = "image/png";
            f.data = picture(rel, wide ? 640 : 200, wide ? 280 : 200);
            return f;
        }
        return null;
    }

    /** A plain coloured picture; its colour comes from the name. */
    static byte[] picture(String name, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        int hash = name.hashCode();
        g.setColor(new Color(80 + (hash & 0x7f), 80 + ((hash >> 8) & 0x7f), 80 + ((hash >> 16) & 0x7f)));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.fillOval(w / 2 - h / 6, h / 3, h / 3, h / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    State.Video videoByVideoId(String videoId) {
        for (State.Video v : state.videos.values()) if (v.videoId.equals(videoId)) return v;
        return null;
    }

    /**
     * The VOD stand-in's upload address: takes the file body (raw, or the first file part of a
     * multipart body); the upload auth comes as the "auth" query parameter or the Authorization header.
     */
    private int vodUpload(String videoId, String query, String authHeader, String contentType, byte[] body) {
        Req q = Req.parse(contentType, body, query);
        synchronized (state) {
            State.Video v = videoByVideoId(videoId);
            String auth = q.str("auth", authHeader);
            if (v == null || v.status >= 2 || !v.uploadAuth.equals(auth)) return 403;
            byte[] data = body;
            String type = "video/mp4";
            if (!q.files.isEmpty()) {
                data = q.files.get(0).data;
                if (q.files.get(0).contentType != null) type = q.files.get(0).contentType;
            } else if (contentType != null && !contentType.startsWith("application/x-www-form-urlencoded")) {
                type = contentType;
            }
            if (data.length == 0) return 400;
            if (v.filePath != null) state.files.remove(v.filePath);
            v.filePath = "files/" + state.newId() + "/" + safeName(v.fileName == null ? "video.mp4" : v.fileName);
            State.StoredFile f = new State.StoredFile();
            f.data = data;
            f.contentType = Api.mime(v.filePath, type, "video/mp4");
            state.files.put(v.filePath, f);
            v.size = data.length;
            v.duration = Api.mp4Seconds(data);
            v.status = 1;
            logLine("VOD upload " + videoId + ": " + data.length + " bytes");
            return 200;
        }
    }

    /** An ASCII file name for URLs, keeping the extension (the original name is kept elsewhere). */
    static String safeName(String name) {
        String n = name.replaceAll("[^A-Za-z0-9._-]+", "_");
        int dot = n.lastIndexOf('.');
        String base = dot < 0 ? n : n.substring(0, dot);
        return base.matches("[_.-]*") ? "file" + (dot < 0 ? "" : n.substring(dot)) : n;
    }
}
