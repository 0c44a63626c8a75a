/*
 * Callbacks through which CashierNativePresenter reports each step: one success and one error
 * method per step, with a separate pair for the silent query. The dialog methods come from
 * BaseView2.
 */
package com.calvalio.cashier_native.mvp;

import com.calvalio.base.mvp.BaseView2;
import com.calvalio.cashier_native.model.ChannelConsultModel;
import com.calvalio.cashier_native.model.PayOrderModel;
import com.calvalio.cashier_native.model.PaySubmitModel;
import com.calvalio.cashier_native.model.QueryOrderResModel;

public interface CashierNativeView extends BaseView2 {

    void onPayOrderSuccess(PayOrderModel payOrderModel);

    /**
     * shouldReturnToCashier is false for server-reported errors and true for parse or transport
     * failures.
     */
    void onPayOrderError(PayOrderModel payOrderModel, boolean shouldReturnToCashier);

    void onChannelConsulted(ChannelConsultModel consultModel);

    void onChannelConsultError(ChannelConsultModel consultModel);

    void onOrderQueried(QueryOrderResModel queryOrderResModel);

    void onQueryOrderError(QueryOrderResModel queryOrderResModel);

    void onPaySubmitted(PaySubmitModel paySubmitModel);

    void onPaySubmitError(PaySubmitModel paySubmitModel);

    void onSilentQuerySuccess(QueryOrderResModel queryOrderResModel);

    void onSilentQueryError(QueryOrderResModel queryOrderResModel);

}
