package com.calvalio.cashier_h5.mvp;

import com.calvalio.base.mvp.BaseView;
import com.calvalio.cashier_h5.model.AddOrderResModel;
import com.calvalio.cashier_h5.model.PaypalResModel;
import com.calvalio.cashier_h5.model.QueryOrderResModel;

/**
 * Results of PaymentPresenter. paymentMethodCode is the query type: "1" Alipay, "2" WeChat.
 */
public interface PaymentView extends BaseView {

    void onAddOrderSuccess(AddOrderResModel response);

    /**
     * closeWithMessage is true for network and parse failures, false when the server refused.
     */
    void onAddOrderFailure(AddOrderResModel response, boolean closeWithMessage);

    void onQueryPayStatus(QueryOrderResModel response, String paymentMethodCode);

    void onQueryOrderFailure(QueryOrderResModel response, String paymentMethodCode);

    void onPaypalQueryResult(PaypalResModel response, String paypalOrderId, String rechargeOrderNo);

    void onPaypalQueryFailure(PaypalResModel response, String paypalOrderId);
}
