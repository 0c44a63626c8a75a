/*
 * Calls ServerLinkRequester.requestSocketUrl against CordovaBackend, which fails the next failNext
 * link requests and records each request body in linkRequests. request blocks on a latch for up to
 * 10 seconds until the listener reports a result or an error. One test shows that a single failure
 * is retried and the socket URL is built from the reply; the other shows the requester stops after
 * three attempts and reports an error.
 */
package com.veltefen.messagesdk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veltefen.messagesdk.entity.CidInfo;
import com.veltefen.messagesdk.network.HttpResultListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.CordovaBackend;

@RunWith(RobolectricTestRunner.class)
public class CordovaMessageLinkTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        // CordovaBackend.instance is shared across tests, so its request log is cleared here and
        // failNext reset in tearDown.
        CordovaBackend.instance.linkRequests.clear();
    }

    @After
    public void tearDown() {
        CordovaBackend.instance.failNext = 0;
        server.stop();
    }

    private String[] request() throws Exception {
        // out[0] receives a result and out[1] an error; whichever callback fires counts the latch
        // down.
        final String[] out = new String[2];
        final CountDownLatch done = new CountDownLatch(1);
        ServerLinkRequester.requestSocketUrl(new CidInfo("c42", "s7", "tok"), "com.game.demo", 0, new HttpResultListener() {
            @Override
            public void onError(String info) {
                out[1] = info;
                done.countDown();
            }

            @Override
            public void onResult(String result) {
                out[0] = result;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return out;
    }

    @Test
    public void requestSocketUrlRetriesThenBuildsTheSocketUrl() throws Exception {
        CordovaBackend.instance.failNext = 1;
        String[] out = request();
        // One failure then a success gives two requests, and the URL carries values derived from
        // the CidInfo's "c42" and "s7".
        assertEquals("ws://127.0.0.1:9002/websocket?uid=&cid=m_c42&did=s7&appId=bid-s7&packageName=com.game.demo&sign=sign-c42", out[0]);
        assertEquals(2, CordovaBackend.instance.linkRequests.size());
        // The CidInfo token is sent as the mtoken field of the link request.
        assertEquals("tok", CordovaBackend.instance.linkRequests.get(0).getString("mtoken"));
    }

    @Test
    public void requestSocketUrlGivesUpAfterThreeTries() throws Exception {
        CordovaBackend.instance.failNext = 5;
        String[] out = request();
        // With five failures queued, only three attempts are made and the error is the retry-limit
        // text followed by the backend's failure message.
        assertEquals("超过重试次数.busy", out[1]);
        assertEquals(3, CordovaBackend.instance.linkRequests.size());
    }
}
