/*
 * Drives a minor's order through the web cashier against the in-process pay backend. When the
 * order is refused over the monthly limit, the flow moves on to the limit screen, which shows the
 * backend's message. On submit, the game's pay listener gets code 1000 with that same message. The
 * support object logs a player in and registers the listener in setUp, and is stopped after each
 * test.
 */
package com.calvalio.limit_pay;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.base.router.launcher.Router;
import com.calvalio.cashier_h5.CashierH5Activity;
import com.calvalio.cashier_native.PayTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.PayBackend;

/**
 * A minor's order over the month's limit is refused (-410) by the web cashier: the limit screen
 * shows the server's message and the game hears the pay's end with it.
 */
@RunWith(RobolectricTestRunner.class)
public class PayLimitTest {
    /**
     * Shared helper that starts the backend, holds the signed-in player and collects the pay
     * results the game hears in payResults.
     */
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

    @Test
    public void minorOverTheLimitSeesTheMessageAndTheGameHearsIt() {
        // The player is marked a minor with 19000 already recorded as paid this month, so the 5000
        // order below goes over the backend's limit.
        PayBackend.instance.minors.add(support.player.uid);
        PayBackend.instance.minorPaid.put(support.player.uid, 19000L);
        // The router only starts the web cashier, so the test builds it from the intent it takes
        // off the started-activity queue.
        Router.getInstance().build("/gsc_cashier_h5_library/CashierH5Activity")
                .withParcelable("key_req", support.order("cp-limit", 5000)).withParcelable("model", support.player).navigation();
        Robolectric.buildActivity(CashierH5Activity.class, PayTestSupport.nextStarted()).setup();
        Intent[] next = new Intent[1];
        // The refusal arrives asynchronously, so await runs the main looper until the cashier
        // starts its next screen. The intent is kept in a one-element array because a lambda can
        // only capture effectively final locals.
        PayTestSupport.await(() -> (next[0] = PayTestSupport.nextStarted()) != null);
        assertEquals(LimitPayActivity.class.getName(), next[0].getComponent().getClassName());
        LimitPayActivity activity = Robolectric.buildActivity(LimitPayActivity.class, next[0]).setup().get();
        assertEquals("根据国家规定，未成年人每月充值不得超过200.00元", activity.messageView.getText().toString());

        // The game hears the end of the pay only after this click, read as the first entry of
        // payResults.
        activity.submitView.performClick();
        assertEquals("1000", support.payResults.get(0).getString("code"));
        assertEquals("根据国家规定，未成年人每月充值不得超过200.00元", support.payResults.get(0).getString("message"));
    }
}
