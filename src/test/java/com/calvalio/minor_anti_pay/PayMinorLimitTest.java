/*
 * Calls the cashier service's web cashier entry directly and builds the minor pay check screen it
 * starts. A minor sees the limit and, on submit, the game's listener receives 1000. A player the
 * backend does not list as a minor is handed on to the web cashier activity.
 */
package com.calvalio.minor_anti_pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.calvalio.cashier_h5.CashierH5Activity;
import com.calvalio.cashier_native.CashierService;
import com.calvalio.cashier_native.PayTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.PayBackend;

/**
 * Job 5: before the web cashier, the minor pay limit is checked; a minor over it sees the limit
 * and the game hears 1000, anyone else goes on to the web cashier.
 */
@RunWith(RobolectricTestRunner.class)
public class PayMinorLimitTest {
    PayTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = PayTestSupport.start();
        support.login();
        support.listenForPayResult();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /**
     * Starts the pay for an order of the given amount and builds the check screen from the intent
     * the service started; both tests pass 6000.
     */
    MinorAntiPayActivity open(int money) {
        new CashierService().toH5Cashier(support.order("cp-limit", money), support.player);
        return Robolectric.buildActivity(MinorAntiPayActivity.class, PayTestSupport.nextStarted()).setup().get();
    }

    @Test
    public void minorOverTheLimitSeesItAndTheGameHears1000() {
        PayBackend.instance.minors.add(support.player.uid);
        MinorAntiPayActivity activity = open(6000);
        // The test waits for the root layout to turn visible, which marks the backend's limit
        // answer being shown.
        PayTestSupport.await(() -> activity.rootLayout.getVisibility() == View.VISIBLE);
        assertTrue(activity.healthPayText.getText().toString().contains("50.00"));
        activity.submitButton.performClick();
        assertEquals("1000", support.payResults.get(0).getString("code"));
    }

    @Test
    public void anyoneElseGoesOnToTheWebCashier() {
        open(6000);
        Intent next = null;
        long end = System.currentTimeMillis() + 5000;
        // The hand-off to the web cashier follows an asynchronous check, so the started queue is
        // polled for up to five seconds. Each pass calls await(() -> true) to run the looper once.
        while (next == null && System.currentTimeMillis() < end) {
            PayTestSupport.await(() -> true);
            next = PayTestSupport.nextStarted();
        }
        assertEquals(CashierH5Activity.class.getName(), next.getComponent().getClassName());
    }
}
