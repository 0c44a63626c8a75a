/*
 * Robolectric tests drive CashierNativeActivity against the loopback backend, with PayTestSupport
 * signing a guest in and listening on key_pay. open hands an order to
 * CashierService.toNativeCashier, builds the activity from the started intent and waits until the
 * order has loaded and the root layout shows. click resets the screen's click clock before each
 * tap, and leave exits through the cancel dialog and waits for the game's result. The tests cover
 * the shown order and pay modes, a voucher that lowers the price, WeChat's answer relayed through
 * the game's entry activity, and a minor's over-limit order stopped by a health dialog. Each of
 * them ends with the game hearing 1000.
 */
package com.calvalio.cashier_native;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.cashier_h5.BaseWXEntryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.PayBackend;
import backend.StartBackend;

/**
 * Jobs 3, 4 and the WeChat relay of job 8: the native cashier shows the backend's order, vouchers
 * change the quoted price, the stand-in pay apps answer unpaid and the game hears it; WeChat's
 * answer comes through the entry activity's broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class PayNativeCashierTest {
    PayTestSupport support;

    /** The game's WeChat entry activity. */
    public static class WXPayEntryActivity extends BaseWXEntryActivity {
    }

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
     * The out_trade_no is cp- plus the amount. The price view shows money / 100 with two decimals,
     * so 600 reads 6.00.
     */
    CashierNativeActivity open(int money) {
        new CashierService().toNativeCashier(support.order("cp-" + money, money), support.player);
        Intent intent = PayTestSupport.nextStarted();
        CashierNativeActivity activity = Robolectric.buildActivity(CashierNativeActivity.class, intent).setup().get();
        // Tests read the views only after payOrder is set and the root layout is visible.
        PayTestSupport.await(() -> activity.payOrder != null && activity.rootLayout.getVisibility() == View.VISIBLE);
        return activity;
    }

    /** A player's tap on a cashier view; taps here come faster than the screen's 1 s debounce. */
    void click(CashierNativeActivity activity, View view) {
        // With mLastClickTime at 0, the time since the last click is large, so the listener
        // accepts the tap.
        activity.clickListener.mLastClickTime = 0;
        view.performClick();
    }

    /**
     * Resolves the view id from its resource name at run time through ResourceUtil.
     */
    void tap(Dialog dialog, String id) {
        dialog.findViewById(ResourceUtil.getId(dialog.getContext(), id)).performClick();
    }

    /** Closes the cashier through its cancel dialog. */
    void leave(CashierNativeActivity activity) {
        click(activity, activity.closeButton);
        tap(ShadowDialog.getLatestDialog(), "tv_gs_dialog_cancel_cancel");
        // Waiting here lets callers read payResults.get(0) right after leave returns.
        PayTestSupport.await(() -> !support.payResults.isEmpty());
    }

    @Test
    public void showsOrderAndAlipayAnswersUnpaid() {
        CashierNativeActivity activity = open(600);
        assertEquals("60钻石", activity.productNameView.getText().toString());
        assertEquals("6.00", activity.productGoldView.getText().toString());
        // Two modes are shown, the third waits behind "expand".
        assertEquals(2, activity.payModeGrid.getAdapter().getCount());
        assertEquals("2", activity.getSelectedPayMode().pay_mode_id);
        assertEquals(View.VISIBLE, activity.expandButton.getVisibility());

        // Tapping the hint pays with the selected mode 2. The cancel shows as a toast while the
        // cashier stays open, so key_pay has no answer yet.
        click(activity, activity.payModeHintView);
        PayTestSupport.await(() -> "用户支付取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("用户支付取消", ShadowToast.getTextOfLatestToast());
        assertTrue(support.payResults.isEmpty());

        // Leaving asks the backend, which still holds the order unpaid.
        leave(activity);
        assertEquals("1000", support.payResults.get(0).getString("code"));
    }

    @Test
    public void voucherChangesTheQuotedPrice() throws Exception {
        CashierNativeActivity activity = open(1200);
        // Waits until the activity has loaded two voucher items before opening the picker.
        PayTestSupport.await(() -> activity.voucherItems.size() == 2);
        click(activity, activity.voucherLayout);
        // The picker is started for a result; its intent is taken from the shadow and the screen
        // is built by hand.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        VoucherSelectActivity select = Robolectric.buildActivity(VoucherSelectActivity.class, pick).setup().get();
        ListView list = select.findViewById(ResourceUtil.getId(select, "gsc_voucher_list_view"));
        int reduce = -1;
        // Finds the row whose coupon number is CP-REDUCE-500; reduce stays -1 if no row has it.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("CP-REDUCE-500".equals(((VoucherItem) list.getAdapter().getItem(i)).coupon_no)) {
                reduce = i;
            }
        }
        select.onItemClick(null, null, reduce, reduce);
        select.findViewById(ResourceUtil.getId(select, "gsc_voucher_confirm_tv")).performClick();
        PayTestSupport.await(select::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // Robolectric does not hand the result back on its own, so it is passed in directly.
        // Worked: 1200 with the 500 reduction gives 700, shown as 7.00, and the original price
        // view becomes visible.
        activity.onActivityResult(8229, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("7.00", activity.productGoldView.getText().toString());
        assertEquals(View.VISIBLE, activity.originGoldView.getVisibility());

        // The order is submitted with the voucher; Alipay's cancel then closes it with 1000.
        click(activity, activity.payModeHintView);
        PayTestSupport.await(() -> !support.payResults.isEmpty());
        // StartBackend keeps submitted orders by order number, and pay_money 700 shows the voucher
        // went with the order.
        JSONObject order = StartBackend.instance.orders.get(activity.payOrder.order_no);
        assertEquals(700, order.getLong("pay_money"));
        assertEquals("1000", support.payResults.get(0).getString("code"));
    }

    @Test
    public void wechatCancelComesThroughTheEntryActivity() {
        CashierNativeActivity activity = open(600);
        // Position 1 in the grid selects mode 13, whose pay leads to the WeChat entry activity.
        activity.onItemClick(null, null, 1, 1);
        assertEquals("13", activity.getSelectedPayMode().pay_mode_id);
        click(activity, activity.payModeHintView);
        Intent wechat = null;
        // The WeChat start can take several looper turns. Each await(() -> true) idles one 50 ms
        // step, and the loop checks for a started activity until one appears or 5 s pass.
        long end = System.currentTimeMillis() + 5000;
        while (wechat == null && System.currentTimeMillis() < end) {
            PayTestSupport.await(() -> true);
            wechat = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(wechat);
        assertTrue(wechat.getComponent().getClassName().endsWith(".wxapi.WXPayEntryActivity"));
        // The started component ends in .wxapi.WXPayEntryActivity, and the nested subclass is
        // built from that same intent to relay the answer.
        Robolectric.buildActivity(WXPayEntryActivity.class, wechat).setup();
        PayTestSupport.await(() -> "用户支付取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("用户支付取消", ShadowToast.getTextOfLatestToast());
        leave(activity);
        assertEquals("1000", support.payResults.get(0).getString("code"));
    }

    @Test
    public void minorOverTheLimitIsStopped() {
        // With the uid listed as a minor, 6000 (60.00) is refused, and the health dialog text must
        // mention 50.00.
        PayBackend.instance.minors.add(support.player.uid);
        new CashierService().toNativeCashier(support.order("cp-minor", 6000), support.player);
        CashierNativeActivity activity = Robolectric.buildActivity(CashierNativeActivity.class, PayTestSupport.nextStarted()).setup().get();
        PayTestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(activity, "tv_gsc_health_pay")) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String limit = ((TextView) dialog.findViewById(ResourceUtil.getId(activity, "tv_gsc_health_pay"))).getText().toString();
        assertTrue(limit, limit.contains("50.00"));
        // Submitting the dialog ends the pay, and the game hears 1000.
        tap(dialog, "tv_gsc_health_pay_submit");
        PayTestSupport.await(() -> !support.payResults.isEmpty());
        assertEquals("1000", support.payResults.get(0).getString("code"));
    }
}
