/*
 * Initializes CloudGameMessage with a listener that records each callback as text, then drives a
 * payment, a custom message and appDestroy, checking what comes back from the host side. events is
 * shared by the listener callbacks and the test thread, so add and waitFor take its lock. waitFor
 * polls for up to 15 seconds, idling the main looper between checks, for an event whose text
 * starts with the given prefix. The last check reads the final message in LPMessageSDK.sent to
 * confirm that destroy was sent.
 */
package com.vallerex.cloudgame.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.cloudgame.lpmessage.LPMessageSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CordovaCloudGameTest {
    private final List<String> events = new ArrayList<>();

    /**
     * Matching is by prefix, so "login" is met by a login event whatever its code and fields.
     */
    private void waitFor(String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (events) {
                for (String e : events) {
                    if (e.startsWith(event)) {
                        return;
                    }
                }
            }
            Thread.sleep(20);
        }
        // On timeout the error lists every recorded event to show what did arrive.
        throw new AssertionError("no " + event + " in " + events);
    }

    private void add(String event) {
        synchronized (events) {
            events.add(event);
        }
    }

    @Test
    public void initLoginKeyExchangePayCustomAndDestroyThroughTheHost() throws Exception {
        CloudGameMessage message = CloudGameMessage.getInstance();
        // The sdkInit, init and login callbacks follow from init without further calls, so the
        // test waits for login and init before checking them.
        message.init(RuntimeEnvironment.getApplication(), new CloudGameMessageListener() {
            @Override
            public void sdkInit(int code, String msg) {
                add("sdkInit " + code);
            }

            @Override
            public void messageInit(int code, String msg, String rsaKey) {
                add("init " + code + " " + rsaKey);
            }

            @Override
            public void messageInitLogin(int code, String msg, String accessKey, String buvid, boolean payStatus) {
                add("login " + code + " " + accessKey + " " + buvid + " " + payStatus);
            }

            @Override
            public void messageCustom(int code, String msg, String data) {
                add("custom " + code + " " + data);
            }

            @Override
            public void reportTrackT(String des, HashMap<String, String> info) {
            }
        });
        waitFor("login");
        waitFor("init");
        assertTrue(events.contains("sdkInit 0"));
        // A login with code 0 carries the access key, buvid and a true pay status from the host.
        assertTrue(events.contains("login 0 yyx-access-key yyx-buvid true"));
        // The host's key cannot be opened with the placeholder private key the handler loads.
        assertTrue(events.contains("init -1 null"));

        // The pay URL and type "2" go to the host; start and finish each echo type 2 with code 0.
        message.pay("https://pay.example/order/1", "2", new CloudGamePayMessageListener() {
            @Override
            public void messageInit(int code, String msg, String rsaKey) {
            }

            @Override
            public void messagePayStart(int code, String msg, String type) {
                add("payStart " + code + " " + type);
            }

            @Override
            public void messagePayFinish(int code, String msg, String type) {
                add("payFinish " + code + " " + type);
            }

            @Override
            public void reportTrackT(String des, HashMap<String, String> info) {
            }
        });
        waitFor("payFinish");
        assertTrue(events.contains("payStart 0 2"));
        assertTrue(events.contains("payFinish 0 2"));

        // The host answers a custom message with its own text, reported as code 0 with that data.
        message.customMessage("hello host");
        waitFor("custom");
        assertTrue(events.contains("custom 0 host custom message"));

        message.appDestroy();
        String last;
        // The last element is read under the list's lock; appDestroy's message must be the last
        // one sent.
        synchronized (LPMessageSDK.sent) {
            last = LPMessageSDK.sent.get(LPMessageSDK.sent.size() - 1);
        }
        assertEquals("{\"type\":\"Destroy\"}", last);
    }
}
