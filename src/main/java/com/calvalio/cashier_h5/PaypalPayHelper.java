package com.calvalio.cashier_h5;

import android.content.Context;

import com.base.autopathbase.ChangeQuickRedirect;
import com.obratix.android.model.PaypalOrderInfo;
import com.calvalio.cashier_h5.manager.PaypalPayManager;
import com.calvalio.cobbler.patch.PatchProxy;

/**
 * Paypalpay helper.
 */
public class PaypalPayHelper {

    /**
     * Shared by all callers. initManager must run first, or startPaypalPay throws
     * NullPointerException when it uses manager.
     */
    public static PaypalPayManager manager;

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Start paypal pay.
     *
     * @param host       the host
     * @param activity   the activity
     * @param tenOrderId the ten order id
     * @param bsOrderId  the bs order id
     */
    public static void startPaypalPay(String host, CashierH5Activity activity, String tenOrderId, String bsOrderId) {
        if (PatchProxy.proxy(new Object[]{host, activity, tenOrderId, bsOrderId}, null, changeQuickRedirect, true, 5253, new Class[]{String.class, CashierH5Activity.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The constructor takes bsOrderId before tenOrderId, the reverse of this method's
        // parameter order.
        PaypalOrderInfo orderInfo = new PaypalOrderInfo(bsOrderId, tenOrderId);
        orderInfo.setHost(host);
        // Stored on the manager before the presenter request starts.
        manager.setOrderInfo(orderInfo);
        activity.mPresenter.requestPaypalPay(host, bsOrderId, tenOrderId);
    }

    /**
     * Init manager.
     *
     * @param context the context
     */
    public static void initManager(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 5254, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // Each call replaces the previous manager.
        manager = new PaypalPayManager(context);
        manager.init();
    }
}
