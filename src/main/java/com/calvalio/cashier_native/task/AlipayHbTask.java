/*
 * Reuses the whole Alipay submit flow inherited from AlipayTask and overrides only the two channel
 * identifiers, so its tracking and reporting carry method quickpay_alipay_hb and id 22 instead.
 */
package com.calvalio.cashier_native.task;

import android.app.Activity;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.cashier_native.model.PayOrderModel;

/**
 * 支付宝花呗
 */
public class AlipayHbTask extends AlipayTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    public AlipayHbTask(Activity activity, OrderReqModel orderReq, PayOrderModel payOrder) {
        super(activity, orderReq, payOrder);
    }

    @Override
    public String getPayMethod() {
        return "quickpay_alipay_hb";
    }

    @Override
    public String getPayId() {
        return "22";
    }
}
