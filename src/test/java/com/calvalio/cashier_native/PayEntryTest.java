/*
 * Robolectric tests call GSCPubCommon's game-facing pay and payV2 and record each listener
 * callback, in order, as a string in answers. The first test pays before any login and then calls
 * payV2 with uid 999999, expecting error codes 3002 and 7201. The other two set the experiment
 * status to 1 so the order goes to the native cashier. They build CashierNativeActivity from the
 * intent the SDK started and wait until it holds the backend's order. Closing the cashier through
 * its cancel dialog must report failed with 1000, and SdkFacade.getOrderResume must then return
 * that order with pay_status 0.
 */
package com.calvalio.cashier_native;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.pub.Callback;
import com.calvalio.pub.GSCPubCommon;
import com.calvalio.pub.SdkFacade;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.OrderCallbackListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.PayBackend;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 1 from the game: only the signed-in player pays, payV2 only for that player's uid, and
 * the game hears the cashier's answer; job 8's order resume.
 */
@RunWith(RobolectricTestRunner.class)
public class PayEntryTest {
    PayTestSupport support;
    /**
     * Each entry holds the callback kind, the order id and, for failures and errors, the error
     * code, so one assertEquals checks all three.
     */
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
        // start() clears the current user, so this pay runs signed out.
        GSCPubCommon.getInstance().pay("1", "u", "r1", "", 600, 60, "cp-1", "60钻石", "", "", "", "sign", listener);
        assertEquals("error cp-1 3002", answers.get(0));

        support.login();
        GSCPubCommon.getInstance().payV2("999999", "u", "r1", "", "prod-1", listener);
        // Index 1 because the list still holds the signed-out error from the first call.
        assertEquals("error prod-1 7201", answers.get(1));
    }

    @Test
    public void payV2OrdersTheProductAtItsPrice() throws Exception {
        support.login();
        // Setting the static status directly skips the experiment fetch and routes the order to
        // the native cashier.
        CashierService.cashierExperimentStatus = 1;
        // The backend prices gems60 at 600, and the activity's order must carry that as the money
        // string 600.
        PayBackend.instance.products.put("gems60", 600L);
        GSCPubCommon.getInstance().payV2(support.player.uid, support.player.uname, "r1", "", "gems60", listener);
        CashierNativeActivity activity = Robolectric.buildActivity(CashierNativeActivity.class, PayTestSupport.nextStarted()).setup().get();
        PayTestSupport.await(() -> activity.payOrder != null);
        assertEquals("600", activity.payOrder.money);
    }

    @Test
    public void gameHearsTheCashierClosedUnpaid() throws Exception {
        support.login();
        CashierService.cashierExperimentStatus = 1;
        GSCPubCommon.getInstance().pay(support.player.uid, support.player.uname, "r1", "", 600, 60, "cp-3", "60钻石", "", "", "", "sign", listener);
        CashierNativeActivity activity = Robolectric.buildActivity(CashierNativeActivity.class, PayTestSupport.nextStarted()).setup().get();
        PayTestSupport.await(() -> activity.payOrder != null);
        activity.closeButton.performClick();
        // The close button opens a dialog; its cancel view is looked up by resource name and
        // tapped to leave.
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(activity, "tv_gs_dialog_cancel_cancel")).performClick();
        PayTestSupport.await(() -> !answers.isEmpty());
        assertEquals("failed cp-3 1000", answers.get(0));

        // Job 8: the order can be resumed from the backend.
        final String[] resumed = new String[1];
        // The order number comes from the loaded payOrder. Both callbacks fill resumed, so the
        // await ends either way, and a failure shows in the assertion message.
        SdkFacade.getInstance().getOrderResume(support.player.uid, activity.payOrder.order_no, new Callback() {
            @Override
            public void onSuccess(String data) {
                resumed[0] = data;
            }

            @Override
            public void onFailed(String data) {
                resumed[0] = "failed " + data;
            }
        });
        PayTestSupport.await(() -> resumed[0] != null);
        assertTrue(resumed[0], resumed[0].contains(activity.payOrder.order_no) && resumed[0].contains("\"pay_status\":\"0\""));
    }
}
