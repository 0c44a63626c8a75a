package com.base.featureflag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import backend.TrackingBackend;

import com.base.trackingdata.TrackTestSupport;
import com.base.trackingdata.TrackingServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackingFeatureFlagTest {
    private TrackingServer server;
    private volatile boolean finished;

    @Before
    public void setUp() throws Exception {
        TrackingBackend.instance.reset();
        server = new TrackingServer();
        FeatureFlagsAPI.INSTANCE = null;
    }

    @After
    public void tearDown() {
        server.stop();
        FeatureFlagsAPI.INSTANCE = null;
    }

    private void fetch(String host) throws InterruptedException {
        finished = false;
        Application app = RuntimeEnvironment.getApplication();
        FeatureFlagsAPI.getInstance().init(app, host, "/feature_flags/get", "dev-1", "brand", "model", "15",
                "10001", "42", "1", "1", "5.0.0", () -> finished = true);
        assertTrue(TrackTestSupport.waitFor(() -> finished));
    }

    @Test
    public void flagFromTheServiceAnswersAndTheCacheAnswersWhenItFails() throws Exception {
        TrackingBackend.instance.flags.put("game_center_float", "false");
        fetch(server.baseUrl);
        assertEquals("false", FeatureFlagsAPI.getInstance().getFeatureFlagByKey("game_center_float", "true"));

        // A new start whose request fails answers from the cached response.
        server.stop();
        FeatureFlagsAPI.INSTANCE = null;
        fetch(server.baseUrl);
        assertEquals("false", FeatureFlagsAPI.getInstance().getFeatureFlagByKey("game_center_float", "true"));
    }
}
