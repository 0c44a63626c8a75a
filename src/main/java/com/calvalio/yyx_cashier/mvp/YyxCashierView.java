package com.calvalio.yyx_cashier.mvp;

import com.calvalio.base.mvp.BaseView;
import com.calvalio.yyx_cashier.model.YyxAddOrderResModel;
import com.calvalio.yyx_cashier.model.YyxQueryOrderResModel;

/**
 * Results of YyxCashierPresenter. payType of a query is "1" Alipay, "2" WeChat; of the cloud pay
 * channel "2" Alipay, "1" WeChat.
 */
public interface YyxCashierView extends BaseView {

    void onAddOrderSuccess(YyxAddOrderResModel model);

    /**
     * isSimulate is true for network and parse failures, false when the server refused.
     */
    void onAddOrderFailed(YyxAddOrderResModel model, boolean isSimulate);

    void showQuerySuccessData(YyxQueryOrderResModel model, String payType);

    void showQueryFailedData(YyxQueryOrderResModel model, String payType);

    /**
     * The cloud host ended the payment: code 0 when it opened the pay app, else the failure.
     */
    void onPayCommunicationFinish(int code, String message, String payType);
}
