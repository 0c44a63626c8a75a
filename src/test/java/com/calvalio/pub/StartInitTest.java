/*
 * Checks start-up against the agreement page. init reports success only after the player sends
 * status "1" through the page's finishWithJson bridge. Status "0" ends in exit instead, and an
 * agreement_type of 0 skips the page. activate() sends nothing before consent, a privacy page
 * opens on request, and a pending page is shown again when the game comes back online. Each test
 * gets a fresh StartGame in setUp, and tearDown stops its server.
 */
package com.calvalio.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.base.gsc_agreement_library.AgreementWebActivity;
import com.calvalio.base.utils.TagUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.StartBackend;

/**
 * Jobs 1 and 2: the game starts the SDK and the player answers the agreement page.
 */
@RunWith(RobolectricTestRunner.class)
public class StartInitTest {
    StartGame start;

    @Before
    public void setUp() throws Exception {
        start = StartGame.start();
    }

    @After
    public void tearDown() {
        start.stop();
    }

    @Test
    public void initReachesOnSuccessThroughAgreementPage() throws Exception {
        start.init();
        assertTrue(start.device.pump(() -> start.device.top() instanceof AgreementWebActivity, 5000));
        Activity page = start.device.top();
        // The page is the first-time agreement of the config the backend gave.
        assertTrue(start.device.describeTop(), start.device.describeTop().contains("https://www.example/agreement/index.html?newUser=yes&type=1"));
        // The success callback is held back while the page waits for an answer.
        assertFalse(start.heard.contains("init.onSuccess"));

        assertTrue(start.device.bridge("finishWithJson", "{\"status\":\"1\"}"));
        assertTrue(start.await("init.onSuccess"));
        assertTrue(start.heard.contains("agreement.onUserAgree"));
        assertTrue(page.isFinishing());
        // The consent tag is stored, and the second init below relies on it to skip the page.
        assertTrue(TagUtils.isInitialAgreementTagExist());

        // Once consent is recorded, the next start asks no more.
        start.heard.clear();
        start.init();
        assertTrue(start.await("init.onSuccess"));
        assertFalse(start.device.top() instanceof AgreementWebActivity);
    }

    @Test
    public void declineEndsTheGame() throws Exception {
        start.init();
        start.device.pump(() -> start.device.top() instanceof AgreementWebActivity, 5000);
        // A status of "0" is a refusal.
        assertTrue(start.device.bridge("finishWithJson", "{\"status\":\"0\"}"));
        assertTrue(start.await("exit.onExit"));
        assertFalse(start.heard.contains("init.onSuccess"));
        assertFalse(TagUtils.isInitialAgreementTagExist());
    }

    @Test
    public void gameWithoutAgreementStartsAtOnce() throws Exception {
        // Changes the agreement config the backend serves, so this start needs no consent page.
        StartBackend.instance.agreement.put("agreement_type", 0);
        start.init();
        assertTrue(start.await("init.onSuccess"));
        // The game is still on top, so no page was pushed.
        assertEquals(start.game, start.device.top());
    }

    @Test
    public void activateAfterConsentOnly() throws Exception {
        start.init();
        start.device.pump(() -> start.device.top() instanceof AgreementWebActivity, 5000);
        // Before consent activate() sends nothing.
        GSCPubCommon.getInstance().activate();
        // Gives any request 300 ms to reach the backend before checking that none did.
        start.device.settle(300);
        assertTrue(StartBackend.instance.activations.isEmpty());

        start.device.bridge("finishWithJson", "{\"status\":\"1\"}");
        start.await("init.onSuccess");
        GSCPubCommon.getInstance().activate();
        assertTrue(start.device.pump(() -> !StartBackend.instance.activations.isEmpty(), 5000));
        // The first entry of the activations map holds 1, so the single call after consent was
        // counted once.
        assertEquals(Integer.valueOf(1), StartBackend.instance.activations.values().iterator().next());
    }

    @Test
    public void agreementPagesOnRequest() throws Exception {
        assertTrue(start.initAndAgree());
        GSCPubCommon.getInstance().showAgreementWithPrivacy(start.listener("privacy"));
        assertTrue(start.device.pump(() -> start.device.top() instanceof AgreementWebActivity, 5000));
        // The requested page is the privacy one with alone=1 and type=2, unlike the type=1
        // first-time page.
        assertTrue(start.device.describeTop().contains("privacy.html?alone=1&type=2"));
        start.device.bridge("finishWithJson", "{\"status\":\"1\"}");
        assertTrue(start.await("privacy.onSuccess"));
        // The success Bundle carries result 1 for consent.
        assertEquals(1, start.last().getInt("result"));
    }

    @Test
    public void appOnlineReopensAPendingAgreement() throws Exception {
        start.init();
        assertTrue(start.device.pump(() -> start.device.top() instanceof AgreementWebActivity, 5000));
        Activity pending = start.device.top();
        // The game goes to the background and comes back before the player answered.
        GSCPubCommon.getInstance().appOffline(start.game);
        GSCPubCommon.getInstance().appOnline(start.game);
        // A new agreement page must appear, not merely the pending one left on top.
        assertTrue(start.device.pump(() -> start.device.top() instanceof AgreementWebActivity && start.device.top() != pending, 5000));
    }
}
