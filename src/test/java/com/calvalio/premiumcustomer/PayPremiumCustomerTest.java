/*
 * Calls the premium-customer service from a plain game activity after a pay-test login. When the
 * backend has a popup URL, the service starts the premium customer screen with that URL as the url
 * extra. Without one, the cb_premium_customer callback registered in setUp receives an empty
 * bundle.
 */
package com.calvalio.premiumcustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.base.commonlib.callback.CallbackManager;
import com.base.router.launcher.Router;
import com.calvalio.cashier_native.PayTestSupport;
import com.calvalio.premiumcustomer.api.IPremiumCustomerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.PayBackend;

/**
 * Job 9: the premium-customer provider asks the backend and opens the popup it names; without
 * one the caller hears cb_premium_customer at once.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPremiumCustomerTest {
    PayTestSupport support;
    Activity game;
    IPremiumCustomerService service;
    /**
     * Each bundle passed to cb_premium_customer is appended here; the callback is registered in
     * setUp before any service call.
     */
    final List<Bundle> finished = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        support = PayTestSupport.start();
        support.login();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        service = (IPremiumCustomerService) Router.getInstance().build("/gsc_premium_customer_library/PremiumCustomerInterface").navigation();
        CallbackManager.getInstance().registerCallback("cb_premium_customer", finished::add);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void opensThePopupTheBackendNames() {
        // Setting the backend's popup URL makes the service open a screen rather than answer the
        // callback at once.
        PayBackend.instance.premiumPopupUrl = "https://cs.example/popup";
        service.checkAndShow(game);
        Intent[] popup = new Intent[1];
        // The screen is started from the game activity, so that activity's shadow queue is polled
        // until the intent appears.
        PayTestSupport.await(() -> (popup[0] = shadowOf(game).getNextStartedActivity()) != null);
        assertNotNull(popup[0]);
        assertEquals(PremiumCustomerActivity.class.getName(), popup[0].getComponent().getClassName());
        assertEquals("https://cs.example/popup", popup[0].getStringExtra("url"));
    }

    @Test
    public void withoutPopupTheCallerHearsAtOnce() {
        service.checkAndShow(game);
        PayTestSupport.await(() -> !finished.isEmpty());
        // An empty bundle is what the caller hears when the backend names no popup.
        assertEquals(0, finished.get(0).size());
    }
}
