package com.calvalio.cashier_h5.model;

import com.calvalio.base.model.BaseResModel;

/**
 * PayPal order check: paypal_status "2" paid, "1" not yet paid, "3" and "4" closed.
 */
public class PaypalResModel extends BaseResModel {
    public String paypal_status;
}
