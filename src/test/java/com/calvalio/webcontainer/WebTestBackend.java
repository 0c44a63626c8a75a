/*
 * Serves WebBackend.instance on a loopback port picked by the system. One root context answers
 * every path by merging the query string and the form body into one map, where body values
 * override query values of the same name, then records the path and replies with the backend's
 * answer or 404. start sets BackendInterceptor.PROPERTY to the server's base url so SDK requests
 * go to it, and stop clears the property before stopping the server; each start needs a matching
 * stop. await is the polling helper tests use to wait for results delivered on the main looper.
 */
package com.calvalio.webcontainer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calvalio.base.utils.CommonUtils;
import com.http.lib.BackendInterceptor;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.WebBackend;

/**
 * Test side of the web area's tests: serves backend.WebBackend on loopback, points the SDK's
 * hosts at it and records the paths asked.
 */
public class WebTestBackend {
    public HttpServer server;
    /**
     * Synchronized because the server's handler thread appends to it while the test thread reads
     * it.
     */
    public final List<String> paths = Collections.synchronizedList(new ArrayList<>());

    public static WebTestBackend start() throws Exception {
        CommonUtils.setApplication(RuntimeEnvironment.getApplication());
        com.base.router.launcher.Router.init(RuntimeEnvironment.getApplication());
        WebTestBackend backend = new WebTestBackend();
        // Port 0 makes the system choose a free port; a backlog of 0 takes the system default.
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        backend.server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), form);
            parse(read(exchange.getRequestBody()), form);
            // The path is recorded before handling, so paths answered with 404 appear too.
            backend.paths.add(exchange.getRequestURI().getPath());
            String answer = WebBackend.instance.handle(exchange.getRequestURI().getPath(), form);
            // A null answer from the backend is sent as 404 with the body {"code":"404"}; any
            // other answer is sent as 200.
            byte[] body = (answer == null ? "{\"code\":\"404\"}" : answer).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        backend.server.start();
        // Uses the real bound port, known only after the server is created.
        System.setProperty(BackendInterceptor.PROPERTY, "http://127.0.0.1:" + backend.server.getAddress().getPort());
        return backend;
    }

    public void stop() {
        System.clearProperty(BackendInterceptor.PROPERTY);
        // Stops at once, without waiting for exchanges still running.
        server.stop(0);
    }

    /**
     * Runs the main looper until the condition holds (at most 15 s).
     */
    public static void await(BooleanSupplier condition) {
        // Returns quietly after 15 s or on interrupt, so the caller's next assertion reports the
        // failure.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Idles before each check so main-thread callbacks posted from network threads have
            // run.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads until read returns -1 at end of stream; the bytes are decoded as UTF-8 only after
        // all are read, so multi-byte characters split across buffers stay intact.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    static void parse(String text, Map<String, String> into) throws java.io.UnsupportedEncodingException {
        // A GET has no body and a request may have no query; both are skipped.
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            // eq > 0 skips pairs with no '=' and pairs with an empty name such as "=x"; "a="
            // stores a with an empty value, and a later duplicate name overwrites the earlier
            // value.
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }
}
