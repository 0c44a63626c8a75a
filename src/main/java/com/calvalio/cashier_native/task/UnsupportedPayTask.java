/*
 * Serves as the fallback task for a payment type with no real handler: it keeps the given method
 * and id for tracking and fails as soon as a payment is submitted.
 */
package com.calvalio.cashier_native.task;

import android.app.Activity;

import com.calvalio.base.model.OrderReqModel;
import com.calvalio.cashier_native.model.PayOrderModel;
import com.calvalio.cashier_native.model.PaySubmitModel;

public class UnsupportedPayTask extends BasePayTask {
    public final String payMethod;
    public final String payId;

    public UnsupportedPayTask(Activity activity, OrderReqModel orderReq, PayOrderModel payOrder, String method, String payId) {
        super(activity, orderReq, payOrder);
        this.payMethod = method;
        this.payId = payId;
    }

    @Override
    public String getPayId() {
        return payId;
    }

    @Override
    public String getPayMethod() {
        return payMethod;
    }

    @Override
    public void submitPay(PaySubmitModel data) {
        // The super call still marks the task submitted, even though it fails right away.
        super.submitPay(data);
        // The failure code embeds the id. For example, payId "42" gives "unSupport payId:42".
        notifyFail("unSupport payId:" + payId, "不支持该支付类型");
    }
}
