/*
 * Router-provided cashier entry: fetchCashierConfig loads the settings, processToCashier routes an
 * order and user to a cashier, and toH5Cashier or toNativeCashier open one directly.
 */
package com.calvalio.base.service;

import com.base.router.facade.template.IProvider;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UserInfoModel;

/**
 * Cashier provider at /gsc_cashier_native_library/cashierService: picks the native or web cashier.
 */
public interface ICashierService extends IProvider {
    void fetchCashierConfig();

    void processToCashier(OrderReqModel orderReqModel, UserInfoModel userInfoModel);

    void toH5Cashier(OrderReqModel orderReqModel, UserInfoModel userInfo);

    void toNativeCashier(OrderReqModel orderReqModel, UserInfoModel userInfo);
}
