package com.calvalio.cashier_h5.manager;

import android.content.Context;

import com.obratix.android.helper.PaypalOrderCache;
import com.obratix.android.model.PaypalOrderInfo;

/**
 * Keeps the PayPal payment in progress; it counts as an open order until its check closes it.
 */
public class PaypalPayManager {
    public final Context context;
    public PaypalOrderInfo orderInfo;

    public PaypalPayManager(Context context) {
        this.context = context;
    }

    public void init() {
        orderInfo = null;
    }

    public void setOrderInfo(PaypalOrderInfo orderInfo) {
        this.orderInfo = orderInfo;
        PaypalOrderCache.INSTANCE.onOrderChecked(orderInfo);
    }
}
