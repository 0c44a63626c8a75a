// Stand-in for the SDK's hot-deploy plugin backend: the plugin list and the plugin/download files (with Range),
// among them the APKs of the folder that the setting "gsc.plugins" names.
package backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Plugin handlers of the backend stand-in, served by every BackendServer from the start (the one
 * in instance; install puts a new, empty one in its place): the list at
 * /sdk-hot-deploy/plugin/client/config, the files under /files/. Besides the plugins added, the
 * list holds each APK of the folder that the setting "gsc.plugins" names (id: the file name
 * without ".apk"; package and version as aapt reads them from the APK). A file request may carry
 * "Range: bytes=N-" (answered 206). With holdAt set, a file is sent up to that many bytes, then
 * the rest only after release() (at most 5 s), so a client can pause in between.
 */
public class PluginBackend {
    public static final String LIST_PATH = "/sdk-hot-deploy/plugin/client/config";
    public static final String FILE_PREFIX = "/files/";
    public static final String FOLDER_SETTING = "gsc.plugins";
    static volatile PluginBackend instance = new PluginBackend();

    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final JSONArray plugins = new JSONArray();
    public volatile String lastRange;
    public volatile long holdAt = -1;
    public final CountDownLatch held = new CountDownLatch(1);

    public static PluginBackend install(BackendServer server) {
        instance = new PluginBackend();
        return instance;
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
        scan(System.getProperty(FOLDER_SETTING));
        return new JSONObject().put("code", 0).put("data", plugins).toString();
    }

    /** Lists the APKs of folder that are not listed yet. */
    synchronized void scan(String folder) throws Exception {
        File[] apks = folder == null ? null : new File(folder).listFiles((dir, name) -> name.endsWith(".apk"));
        for (int i = 0; apks != null && i < apks.length; i++) {
            String name = apks[i].getName();
            if (files.containsKey(name)) {
                continue;
            }
            Process aapt = new ProcessBuilder("aapt", "dump", "badging", apks[i].getPath()).redirectErrorStream(true).start();
            String badging = new String(aapt.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (aapt.waitFor() != 0 || !badging.startsWith("package: name='")) {
                continue;
            }
            String packageName = badging.substring(15, badging.indexOf('\'', 15));
            int code = badging.indexOf("versionCode='") + 13;
            byte[] apk = Files.readAllBytes(apks[i].toPath());
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(apk)) {
                md5.append(String.format("%02x", b));
            }
            addPlugin(name.substring(0, name.length() - 4), packageName, badging.substring(code, badging.indexOf('\'', code)),
                    md5.toString(), name, apk);
        }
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
