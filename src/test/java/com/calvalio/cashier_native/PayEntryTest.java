package com.calvalio.cashier_native;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.base.router.launcher.Router;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.service.ICashierService;
import com.calvalio.minor_anti_pay.MinorAntiPayActivity;
import com.calvalio.pub.GSCPubCommon;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.OrderCallbackListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.PayBackend;

/**
 * Jobs 1 and 2: who may pay, and which cashier the order goes to.
 */
@RunWith(RobolectricTestRunner.class)
public class PayEntryTest {
    PayTestSupport support;
    final List<String> answers = new ArrayList<>();
    final OrderCallbackListener listener = new OrderCallbackListener() {
        @Override
        public void onSuccess(String orderId, String msg) {
            answers.add("success " + orderId);
        }

        @Override
        public void onFailed(String orderId, ObraTixError error) {
            answers.add("failed " + orderId + " " + error.getErrorCode());
        }

        @Override
        public void onError(String orderId, ObraTixError error) {
            answers.add("error " + orderId + " " + error.getErrorCode());
        }
    };

    @Before
    public void setUp() throws Exception {
        support = PayTestSupport.start();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void payNeedsLoginAndPayV2TheSameUid() throws Exception {
        GSCPubCommon.getInstance().pay("1", "u", "r1", "", 600, 60, "cp-1", "60钻石", "", "", "", "sign", listener);
        assertEquals("error cp-1 3002", answers.get(0));

        support.login();
        GSCPubCommon.getInstance().payV2("999999", "u", "r1", "", "prod-1", listener);
        assertEquals("error prod-1 7201", answers.get(1));
    }

    @Test
    public void experimentChoosesNativeElseWebCashier() throws Exception {
        support.login();
        // A starting provider fetches the experiment (1 at the backend).
        new CashierService().init(RuntimeEnvironment.getApplication());
        PayTestSupport.await(() -> CashierService.cashierExperimentStatus == 1);
        assertNotNull(CashierService.payConfigModel);
        ICashierService cashier = (ICashierService) Router.getInstance().build("/gsc_cashier_native_library/cashierService").navigation();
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
        OrderReqModel carried = started.getParcelableExtra("key_req");
        assertEquals("cp-2", carried.getOut_trade_no());
    }
}
