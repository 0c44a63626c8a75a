/*
 * A single Robolectric test runs the SDK start through StartGame: init and agreement, a guest
 * login, then a pay with no listener. setUp resets PayBackend and sets the static experiment
 * status to 0, so a status of 1 has to be set during the run. After the pay, CashierNativeActivity
 * must be the top activity within 5 s.
 */
package com.calvalio.cashier_native;

import static org.junit.Assert.assertTrue;

import com.calvalio.pub.GSCPubCommon;
import com.calvalio.pub.StartGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.PayBackend;

/**
 * Job 2 from the start: the login fetches the player's cashier experiment, so the first pay
 * after it follows the experiment.
 */
@RunWith(RobolectricTestRunner.class)
public class PayFirstPayTest {
    StartGame start;

    @Before
    public void setUp() throws Exception {
        PayBackend.instance.reset();
        CashierService.cashierExperimentStatus = 0;
        start = StartGame.start();
    }

    @After
    public void tearDown() {
        start.stop();
    }

    @Test
    public void firstPayAfterLoginOpensTheNativeCashier() throws Exception {
        assertTrue(start.initAndAgree());
        String uid = start.loginAsGuest().getString("uid");
        start.device.pump(() -> CashierService.cashierExperimentStatus == 1, 5000);
        GSCPubCommon.getInstance().pay(uid, "", "r1", "", 600, 60, "cp-first", "60钻石", "", "", "", "sign", null);
        // describeTop is the failure message, naming whatever activity is on top instead.
        assertTrue(start.device.describeTop(), start.device.pump(() -> start.device.top() instanceof CashierNativeActivity, 5000));
    }
}
