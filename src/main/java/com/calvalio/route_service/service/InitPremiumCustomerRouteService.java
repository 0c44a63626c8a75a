/*
 * Runs the premium-customer check only when the "game_center_premium" flag equals "true" and
 * finishes at once otherwise. When the check runs, the service at its router path gets the current
 * activity and replies through "cb_premium_customer", whose handler finishes the flow. A null
 * service or any exception finishes the flow immediately instead.
 */
package com.calvalio.route_service.service;

import android.os.Bundle;

import com.base.commonlib.callback.CallbackManager;
import com.base.featureflag.FeatureFlagsAPI;
import com.base.router.launcher.Router;
import com.calvalio.base.service.BaseRouteProcessService;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.premiumcustomer.api.IPremiumCustomerService;

/**
 * 高级客户
 *
 */
public class InitPremiumCustomerRouteService extends BaseRouteProcessService {

    @Override
    public String name() {
        return "/auth/premium_customer";
    }

    @Override
    public void process() {

        // Calling equals on the "true" literal copes with a null flag value without throwing and
        // treats it as off.
        if (!"true".equals(FeatureFlagsAPI.getInstance().getFeatureFlagByKey("game_center_premium", "true"))) {
            notifyFinish();
            return;
        }
        // The handler is registered before checkAndShow so that the service's reply reaches it.
        // The handler ignores the bundle.
        CallbackManager.getInstance().registerCallback("cb_premium_customer", new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle data) {
                // 继续执行
                notifyFinish();
            }
        });
        try {
            IPremiumCustomerService premiumCustomerService = (IPremiumCustomerService) Router.getInstance().build("/gsc_premium_customer_library/PremiumCustomerInterface").navigation();
            // With no service there is nobody to reply through the handler, so the flow has to
            // finish here.
            if (premiumCustomerService == null) {
                notifyFinish();
            } else {
                premiumCustomerService.checkAndShow(CommonUtils.getCurrentActivity());
            }
        } catch (Exception e) {
            notifyFinish();
        }
    }

}
