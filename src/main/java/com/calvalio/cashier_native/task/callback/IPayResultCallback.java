/*
 * Declares the callbacks a payment flow uses to report its outcome: a final result with its order
 * data, closing the cashier, a successful channel launch, a failure, and access to the controller
 * holding payment data. PayResult lists the outcomes passed to onPayResult.
 */
package com.calvalio.cashier_native.task.callback;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cashier_native.CashierPayController;
import com.calvalio.cashier_native.model.OrderResultModel;

/**
 * 支付结果分发.
 */
public interface IPayResultCallback {
    /**
     * 支付结果枚举.
     */
    enum PayResult {
        /**
         * 支付成功.
         */
        SUCCESS,
        /**
         * 支付失败.
         */
        FAIL,
        /**
         * 支付取消.
         */
        CANCEL,
        /**
         * 支付未知.
         */
        UNKNOWN,
        /**
         * 直接关闭收银台.
         */
        CLOSE;

        public static ChangeQuickRedirect changeQuickRedirect;

        PayResult() {}
    }

    /**
     * 支付结果回调.
     *
     * @param result     指回调结果枚举.
     * @param resultData 返回参数.
     */
    void onPayResult(PayResult result, OrderResultModel resultData);

    /**
     * Carries no data, unlike onPayResult with CLOSE.
     */
    void onClose();

    /**
     * 已成功拉起支付渠道时回调.
     */
    void onSuccess2();

    /**
     * A failure signal without detail; onPayResult with FAIL also carries an OrderResultModel.
     */
    void onFail();

    /**
     * 获取相关支付数据.
     */
    CashierPayController getCashierData();
}
