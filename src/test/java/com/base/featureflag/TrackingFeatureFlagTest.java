/*
 * Checks that FeatureFlagsAPI takes a flag value from the backend and, on a later start whose
 * request fails, answers that value from its cached response. fetch inits the API against a host
 * and blocks until the completion callback fires; each test begins and ends with INSTANCE nulled,
 * so getInstance builds a new object.
 */
package com.base.featureflag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import backend.BackendServer;
import backend.TrackingBackend;

import com.base.trackingdata.TrackTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackingFeatureFlagTest {
    private BackendServer server;
    /**
     * volatile so that a completion callback run on another thread is seen by the polling loop in
     * waitFor.
     */
    private volatile boolean finished;

    @Before
    public void setUp() throws Exception {
        TrackingBackend.instance.reset();
        server = BackendServer.start(0);
        FeatureFlagsAPI.INSTANCE = null;
    }

    @After
    public void tearDown() {
        server.stop();
        FeatureFlagsAPI.INSTANCE = null;
    }

    private void fetch(String host) throws InterruptedException {
        // Cleared on each call, so a second fetch waits for its own callback and not for the first
        // one.
        finished = false;
        Application app = RuntimeEnvironment.getApplication();
        FeatureFlagsAPI.getInstance().init(app, host, "/feature_flags/get", "dev-1", "brand", "model", "15",
                "10001", "42", "1", "1", "5.0.0", () -> finished = true);
        assertTrue(TrackTestSupport.waitFor(() -> finished));
    }

    @Test
    public void flagFromTheServiceAnswersAndTheCacheAnswersWhenItFails() throws Exception {
        TrackingBackend.instance.flags.put("game_center_float", "false");
        fetch("https://api.game.example");
        // The default passed is "true", so getting "false" shows that the value came from the
        // backend.
        assertEquals("false", FeatureFlagsAPI.getInstance().getFeatureFlagByKey("game_center_float", "true"));

        // A new start whose request fails (nothing listens there) answers from the cached response.
        System.clearProperty("gsc.backend");
        // Without this reset the value already held in memory would answer, and the cache would
        // not be tested.
        FeatureFlagsAPI.INSTANCE = null;
        fetch("http://127.0.0.1:1");
        assertEquals("false", FeatureFlagsAPI.getInstance().getFeatureFlagByKey("game_center_float", "true"));
    }
}
