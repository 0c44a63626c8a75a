// Stand-in for the SDK's servers: one loopback HTTP server in front of the area handlers of this package.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Serves every handler of the backend stand-in on 127.0.0.1 and points the SDK at it (the setting
 * "gsc.backend" of com.http.lib.BackendInterceptor). A request's query, form fields or top-level
 * JSON fields arrive in params, its raw body in body. Handlers are asked in order; the first that
 * answers (non-null) wins, else 404. An area adds its handler with one line in HANDLERS, or calls
 * register at run time.
 */
public class BackendServer {
    /** One area's answers: a JSON text, or null for a path it does not serve. */
    public interface Handler {
        String handle(String path, Map<String, String> params, String body) throws Exception;
    }

    static final List<Handler> HANDLERS = new ArrayList<>();

    static {
        HANDLERS.add(StartBackend.instance::handle);
        HANDLERS.add((path, params, body) -> LoginBackend.instance.handle(path, params));
        HANDLERS.add((path, params, body) -> WebBackend.instance.handle(path, params));
        HANDLERS.add(TrackingBackend.instance::handle);
        HANDLERS.add(PayBackend.instance::handle);
        HANDLERS.add(ExtrasBackend.instance::handle);
        HANDLERS.add(CordovaBackend.instance::handle);
        HANDLERS.add((path, params, body) -> PluginBackend.instance.handle(path, params, body));
    }

    public static synchronized void register(Handler handler) {
        HANDLERS.add(0, handler);
    }

    public HttpServer server;
    public String baseUrl;

    /**
     * Starts on a free loopback port (port 0) or the given one and sets the setting.
     */
    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer();
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        backend.server.createContext("/", backend::serve);
        backend.server.createContext(PluginBackend.FILE_PREFIX, exchange -> PluginBackend.instance.serveFile(exchange));
        backend.server.start();
        backend.baseUrl = "http://127.0.0.1:" + backend.server.getAddress().getPort();
        System.setProperty("gsc.backend", backend.baseUrl);
        return backend;
    }

    public void stop() {
        System.clearProperty("gsc.backend");
        server.stop(0);
    }

    void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String body = read(exchange.getRequestBody());
        if (body.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(body);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, json.optString(key));
                }
            } catch (Exception ignored) {
            }
        } else {
            parseForm(body, params);
        }
        byte[] answer = TrackingBackend.instance.file(path);
        if (answer == null) {
            String text = null;
            List<Handler> handlers;
            synchronized (BackendServer.class) {
                handlers = new ArrayList<>(HANDLERS);
            }
            for (Handler handler : handlers) {
                try {
                    text = handler.handle(path, params, body);
                } catch (Exception e) {
                    text = "{\"code\":\"-1\",\"message\":\"server error\"}";
                }
                if (text != null) {
                    break;
                }
            }
            answer = text == null ? null : text.getBytes(StandardCharsets.UTF_8);
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            // A page (Apple sign-in, real name, captcha) is served as HTML, every other answer as JSON.
            exchange.getResponseHeaders().set("Content-Type", (answer.length > 0 && answer[0] == '<' ? "text/html" : "application/json") + "; charset=utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        }
        exchange.close();
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    static void parseForm(String text, Map<String, String> params) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /**
     * Starts the stand-in alone: java ... backend.BackendServer [port] (default 8080).
     */
    public static void main(String[] args) throws Exception {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in on " + backend.baseUrl);
    }
}
