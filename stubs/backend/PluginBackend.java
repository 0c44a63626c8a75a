// Stand-in for the SDK's hot-deploy plugin backend: the plugin list and the plugin/download files (with Range).
package backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Plugin handlers of the backend stand-in. install adds them to a running BackendServer: the
 * list at /sdk-hot-deploy/plugin/client/config, the files under /files/. A file request may
 * carry "Range: bytes=N-" (answered 206). With holdAt set, a file is sent up to that many bytes,
 * then the rest only after release() (at most 5 s), so a client can pause in between.
 */
public class PluginBackend {
    public static final String LIST_PATH = "/sdk-hot-deploy/plugin/client/config";
    public static final String FILE_PREFIX = "/files/";

    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final JSONArray plugins = new JSONArray();
    public volatile String lastRange;
    public volatile long holdAt = -1;
    public final CountDownLatch held = new CountDownLatch(1);

    public static PluginBackend install(BackendServer server) {
        PluginBackend backend = new PluginBackend();
        BackendServer.register(backend::handle);
        server.server.createContext(FILE_PREFIX, backend::serveFile);
        return backend;
    }

    /** Lists a plugin whose APK is served at FILE_PREFIX + name. */
    public void addPlugin(String id, String packageName, String version, String md5, String name, byte[] apk) throws Exception {
        files.put(name, apk);
        plugins.put(new JSONObject().put("id", id).put("package_name", packageName).put("version", version)
                .put("md5", md5).put("url", "https://api.game.example" + FILE_PREFIX + name).put("load", true));
    }

    public String handle(String path, Map<String, String> params, String body) throws Exception {
        if (!LIST_PATH.equals(path)) {
            return null;
        }
        return new JSONObject().put("code", 0).put("data", plugins).toString();
    }

    public void release() {
        held.countDown();
    }

    void serveFile(HttpExchange exchange) throws IOException {
        byte[] data = files.get(exchange.getRequestURI().getPath().substring(FILE_PREFIX.length()));
        if (data == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            lastRange = range;
            from = Integer.parseInt(range.substring(6, range.indexOf('-')));
        }
        exchange.sendResponseHeaders(range != null ? 206 : 200, data.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            long hold = holdAt;
            if (hold > from && hold < data.length) {
                out.write(data, from, (int) hold - from);
                out.flush();
                try {
                    held.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                from = (int) hold;
            }
            out.write(data, from, data.length - from);
        } catch (IOException ignored) {
            // the client stopped reading (paused or cancelled)
        }
        exchange.close();
    }
}
