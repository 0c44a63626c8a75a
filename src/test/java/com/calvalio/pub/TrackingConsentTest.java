/*
 * Checks that on a first launch tracking logs reach TrackingBackend once the player has agreed:
 * the collector is reset, the SDK is started and consent given, the device records the privacy
 * agreement, and the test waits up to 10000 ms for any log.
 */
package com.calvalio.pub;

import static org.junit.Assert.assertTrue;

import com.base.commonlib.device.DeviceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.TrackingBackend;

/**
 * A first launch: what is tracked before and after the player agrees reaches the collector.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingConsentTest {
    StartGame start;

    @After
    public void tearDown() {
        start.stop();
    }

    @Test
    public void eventsAreSentOnceThePlayerAgreed() throws Exception {
        // Reset before StartGame.start() so only logs from this launch count; start is made inside
        // the test, not in a setUp.
        TrackingBackend.instance.reset();
        start = StartGame.start();
        assertTrue(start.initAndAgree());
        assertTrue(DeviceUtil.getInstance().getAgreePrivacyPolicy());
        assertTrue(start.device.pump(() -> !TrackingBackend.instance.logs.isEmpty(), 10000));
    }
}
