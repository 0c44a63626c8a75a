package com.obratix.android.model;

/**
 * A PayPal payment of an order: the platform's order number, PayPal's order id and the cashier
 * host that checks it.
 */
public class PaypalOrderInfo {
    private final String rechargeOrderNo;
    private final String paypalOrderId;
    private String host;

    public PaypalOrderInfo(String rechargeOrderNo, String paypalOrderId) {
        this.rechargeOrderNo = rechargeOrderNo;
        this.paypalOrderId = paypalOrderId;
    }

    public String getRechargeOrderNo() {
        return rechargeOrderNo;
    }

    public String getPaypalOrderId() {
        return paypalOrderId;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
