/*
 * Finds the Action for each request under PATH by the lowercased rest of its path, so the case of
 * the name does not matter, and runs it while holding the store's lock, one action at a time. An
 * ApiError becomes its code and message in the answer's Head and any other exception becomes
 * ErrorCode 500, while the HTTP status stays 200. Any other path is served as an uploaded file,
 * then as a picture from the app's drawable folder under /img/, then as a page the store builds,
 * or else as a 404.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the app's backend (AppWebApi), which cannot be had here. A small HTTP server on a
 * loopback port that answers the app's envelope: a POST to {base}Controller/Action with
 * {"Head":{ClientType, ClientSID, UserPid, UserToken, ClientVersion}, "Body":{...}} (gzip-compressed
 * or plain JSON, or multipart with the parts Head and File), answered with
 * {"Head":{"ErrorCode":int,"Msg":string},"Body":...}; ErrorCode 10000 is success. Each answer is
 * computed from the request and from the state in {@link Store} (seeded from seed.json).
 */
public class BackendServer {

    public static final String PATH = "/AppWebApi/";
    static final String IMAGES = "src/main/res/drawable-xhdpi";

    /** A call's answer: its Body (JSONObject, JSONArray or null). */
    public interface Action {
        Object handle(Call call) throws Exception;
    }

    private final HttpServer http;
    private final Map<String, Action> actions = new HashMap<>();
    public final Store store;

    private BackendServer() throws IOException, JSONException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        store = Store.seeded(origin());
        http.createContext(PATH, this::serve);
        http.createContext("/", this::page);
        Controllers.registerAll(actions, store);
    }

    /** Starts a server on a free loopback port with the seed data. */
    public static BackendServer start() throws IOException, JSONException {
        BackendServer server = new BackendServer();
        server.http.start();
        return server;
    }

    public String origin() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The value the app's setting server_uri takes. */
    public String baseUrl() {
        return origin() + PATH;
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            serveCall(ex);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void serveCall(HttpExchange ex) throws IOException, JSONException {
        String name = ex.getRequestURI().getPath().substring(PATH.length());
        JSONObject answer = new JSONObject();
        JSONObject head = new JSONObject();
        try {
            Call call = parse(ex, name);
            Action action = actions.get(name.toLowerCase(Locale.ROOT));
            if (action == null) {
                throw new ApiError(404, "未知接口 " + name);
            }
            Object body;
            synchronized (store) {
                body = action.handle(call);
            }
            head.put("ErrorCode", 10000);
            head.put("Msg", "成功");
            answer.put("Body", body == null ? JSONObject.NULL : body);
        } catch (ApiError e) {
            head.put("ErrorCode", e.code);
            head.put("Msg", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            head.put("ErrorCode", 500);
            head.put("Msg", "服务器错误: " + e);
        }
        answer.put("Head", head);
        System.out.println("[backend] " + name + " -> " + head.opt("ErrorCode") + (head.has("Msg") && head.optInt("ErrorCode") != 10000 ? " " + head.optString("Msg") : ""));
        send(ex, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Pages the app opens in its web views (siteOrigin and URLs the data hands out). */
    private void page(HttpExchange ex) throws IOException {
        try {
            servePage(ex);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void servePage(HttpExchange ex) throws IOException, JSONException {
        String path = ex.getRequestURI().getPath();
        byte[] file = store.upload(path);
        if (file != null) {
            send(ex, "image/jpeg", file);
            return;
        }
        if (path.startsWith("/img/")) {
            // Pictures the data names are the app's own placeholder images.
            File picture = new File(IMAGES, path.substring(5));
            if (picture.isFile()) {
                send(ex, "image/png", Files.readAllBytes(picture.toPath()));
                return;
            }
        }
        String html = store.page(path);
        if (html == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        send(ex, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private Call parse(HttpExchange ex, String name) throws IOException, JSONException {
        byte[] raw = readAll(ex.getRequestBody());
        String encoding = ex.getRequestHeaders().getFirst("Content-Encoding");
        if (encoding != null && encoding.equalsIgnoreCase("gzip")) {
            raw = readAll(new GZIPInputStream(new ByteArrayInputStream(raw)));
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        JSONObject root;
        Map<String, byte[]> files = new HashMap<>();
        if (type != null && type.startsWith("multipart/")) {
            Map<String, byte[]> parts = Multipart.parse(raw, type);
            root = new JSONObject();
            for (Map.Entry<String, byte[]> part : parts.entrySet()) {
                if (part.getKey().equals("Head")) {
                    root.put("Head", new JSONObject(new String(part.getValue(), StandardCharsets.UTF_8)));
                } else {
                    files.put(part.getKey(), part.getValue());
                }
            }
        } else {
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            root = text.isEmpty() ? new JSONObject() : new JSONObject(text);
        }
        JSONObject head = root.optJSONObject("Head");
        Object body = root.opt("Body");
        return new Call(name, head == null ? new JSONObject() : head,
                body instanceof JSONObject ? (JSONObject) body : new JSONObject(),
                body instanceof JSONArray ? (JSONArray) body : null, files, store);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
