/*
 * Tests the HTTP library's host handling against a loopback server that answers every path with
 * {"code":0} and records each request's URI together with its X-Original-Host header. With
 * BackendInterceptor.PROPERTY set, a request to a named business host lands on the local server,
 * and the header carries the host it was meant for. Without the property, doPost and doGet take a
 * list of base urls: a port found free and then released gives a host that refuses connections, so
 * the request either fails over to the live server and reports SWITCHED, or, with no switches
 * allowed, ends in a connection error with ALL_FAILED. Result collects every callback, and its
 * await polls until onFinish.
 */
package com.http.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calvalio.base.interfaces.CommonInterface;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class CommonHttpBackendTest {

    private HttpServer server;
    /**
     * Guarded by synchronizing on itself because the server's handler thread appends to it.
     */
    private final List<String> seen = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            synchronized (seen) {
                seen.add(exchange.getRequestURI() + " from " + exchange.getRequestHeaders().getFirst("X-Original-Host"));
            }
            byte[] body = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        // Clearing the property keeps a later test from being redirected to this server.
        System.clearProperty(BackendInterceptor.PROPERTY);
        server.stop(0);
    }

    @Test
    public void settingSendsTheNamedHostToTheLocalBackend() {
        System.setProperty(BackendInterceptor.PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        Result result = new Result();
        CommonInterface.requestGet(CommonInterface.HOST_COMMON_BUSINESS, CommonInterface.FREE_CONFIG, result);
        result.await();
        assertEquals("{\"code\":0}", result.body);
        // The server sees the FREE_CONFIG path, and the header carries the host that
        // HOST_COMMON_BUSINESS names.
        assertEquals(Arrays.asList("/api/config from api.biligame.net"), seen);
    }

    @Test
    public void failedHostIsSwitchedAndReported() throws Exception {
        String dead = "http://127.0.0.1:" + freePort();
        String live = "http://127.0.0.1:" + server.getAddress().getPort();
        Result result = new Result();
        // The dead url is tried first; its failure is reported through switchLines as the only
        // failed line before the live url answers.
        HttpClientUtils.doPost(Arrays.asList(dead, live)).setRequestPath("/api/client/share")
                .setParams("a", "1").execute(result);
        result.await();
        assertEquals("{\"code\":0}", result.body);
        assertEquals(Arrays.asList(dead), result.failed);
        assertEquals(SwitchState.SWITCHED, result.state);
    }

    @Test
    public void noSwitchLeftEndsInError() throws Exception {
        String dead = "http://127.0.0.1:" + freePort();
        String live = "http://127.0.0.1:" + server.getAddress().getPort();
        Result result = new Result();
        // With a maximum of 0 switches, only the dead url is tried, so the live server records no
        // request.
        HttpClientUtils.doGet(Arrays.asList(dead, live)).setRequestPath("/x").setMaxSwitchTimes(0).execute(result);
        result.await();
        assertNull(result.body);
        assertNotNull(result.error);
        assertEquals(HttpException.CODE_ERROR_CONNECTION, result.error.getErrorCode());
        assertEquals(SwitchState.ALL_FAILED, result.state);
        assertEquals(0, seen.size());
    }

    private static int freePort() throws Exception {
        // try-with-resources closes the socket on return, so nothing is listening on the returned
        // port afterwards.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            return socket.getLocalPort();
        }
    }

    private static class Result extends StringCallback {
        String body;
        HttpException error;
        List<String> failed;
        SwitchState state;
        boolean finished;

        @Override
        public void onSuccess(Request request, String response) {
            body = response;
        }

        @Override
        public void onError(Request request, HttpException e) {
            error = e;
        }

        @Override
        public void switchLines(List<String> failedLines, SwitchState switchState) {
            // Keeps the list of urls that failed and the final switch state, whether SWITCHED or
            // ALL_FAILED.
            failed = failedLines;
            state = switchState;
        }

        @Override
        public void onFinish() {
            finished = true;
        }

        /**
         * Waits for onFinish rather than onSuccess, so it ends after either success or error, or
         * after 15 s.
         */
        void await() {
            long end = System.currentTimeMillis() + 15000;
            while (!finished && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
