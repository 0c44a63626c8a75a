package com.obratix.android.helper;

import com.obratix.android.model.PaypalOrderInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * PayPal orders still open, by PayPal order id: a checked order that is not closed stays, a closed
 * one leaves.
 */
public enum PaypalOrderCache {
    INSTANCE;

    private final Map<String, PaypalOrderInfo> openOrders = new LinkedHashMap<>();

    public synchronized void onOrderChecked(PaypalOrderInfo info) {
        if (info != null && info.getPaypalOrderId() != null) {
            openOrders.put(info.getPaypalOrderId(), info);
        }
    }

    public synchronized void onOrderClosed(PaypalOrderInfo info) {
        if (info != null) {
            openOrders.remove(info.getPaypalOrderId());
        }
    }
}
