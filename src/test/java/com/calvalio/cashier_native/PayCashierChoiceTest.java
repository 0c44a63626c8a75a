/*
 * One Robolectric test checks how the cashier service routes an order by the experiment status it
 * fetches from PayBackend. With the backend answering 1, processToCashier starts
 * CashierNativeActivity. After the backend field is switched to 0 and the config is fetched again,
 * it starts MinorAntiPayActivity carrying the same order under key_req. Both fetches are
 * asynchronous, so the test waits on CashierService's static status before routing.
 */
package com.calvalio.cashier_native;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.base.router.launcher.Router;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.service.ICashierService;
import com.calvalio.minor_anti_pay.MinorAntiPayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.PayBackend;

/**
 * Job 2: the cashier provider sends the order to the native cashier inside the experiment, else
 * to the web cashier (its minor check first).
 */
@RunWith(RobolectricTestRunner.class)
public class PayCashierChoiceTest {
    PayTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = PayTestSupport.start();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void experimentChoosesNativeElseWebCashier() throws Exception {
        support.login();
        // The provider fetches the experiment (1 at the backend).
        ICashierService cashier = (ICashierService) Router.getInstance().build("/gsc_cashier_native_library/cashierService").navigation();
        cashier.fetchCashierConfig();
        PayTestSupport.await(() -> CashierService.cashierExperimentStatus == 1);
        // PayTestSupport.start sets payConfigModel to null, so a non-null value here shows that
        // the fetch stored a config.
        assertNotNull(CashierService.payConfigModel);
        OrderReqModel order = support.order("cp-2", 600);
        cashier.processToCashier(order, support.player);
        Intent started = PayTestSupport.nextStarted();
        assertNotNull(started);
        assertEquals(CashierNativeActivity.class.getName(), started.getComponent().getClassName());

        // Outside the experiment the web cashier's minor check opens first.
        PayBackend.instance.cashierExperiment = 0;
        cashier.fetchCashierConfig();
        PayTestSupport.await(() -> CashierService.cashierExperimentStatus == 0);
        cashier.processToCashier(order, support.player);
        started = PayTestSupport.nextStarted();
        assertEquals(MinorAntiPayActivity.class.getName(), started.getComponent().getClassName());
        // The order object passes through unchanged, so its out_trade_no cp-2 identifies it on the
        // other side.
        OrderReqModel carried = started.getParcelableExtra("key_req");
        assertEquals("cp-2", carried.getOut_trade_no());
    }
}
