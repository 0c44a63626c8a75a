/*
 * Decides whether to show the premium customer popup and either routes to PremiumCustomerActivity
 * or reports completion at once. checkAndShow posts a decision request to the main thread, and a
 * successful response is parsed with Gson. Only a true show_popup flag together with a non-empty
 * popup_url leads to navigation, passing url, token and activity_id extras. No popup, a failed
 * request, a parse error or no available activity each fire cb_premium_customer with an empty
 * Bundle, the same tag the activity uses when it closes.
 */
package com.calvalio.premiumcustomer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.base.commonlib.callback.CallbackManager;
import com.base.router.launcher.Router;
import com.calvalio.base.mvp.RequestCallback;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.premiumcustomer.api.IPremiumCustomerService;
import com.calvalio.premiumcustomer.model.PremiumCustomerDecisionResp;
import com.calvalio.premiumcustomer.present.PremiumCustomerDecisionPresenter;

import com.google.gson.Gson;

public class PremiumCustomerServiceImpl implements IPremiumCustomerService {
    @Override
    public void init(Context context) {

    }

    @Override
    public void checkAndShow(Context context) {
        // The request always starts from the main looper, whatever thread called checkAndShow.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                requestDecision(context);
            }
        });
    }

    private void requestDecision(Context context) {
        PremiumCustomerDecisionPresenter.requestDecision(new RequestCallback() {
            public void handleDecisionResponse(String result) {
                try {
                    PremiumCustomerDecisionResp response = new Gson().fromJson(result, PremiumCustomerDecisionResp.class);
                    if (response == null || response.data == null || !response.data.show_popup || TextUtils.isEmpty(response.data.popup_url)) {
                        notifyRouteFinish();
                        return;
                    }
                    // A context that is not an Activity falls back to the current activity, and
                    // without either the flow ends with the empty callback.
                    Activity activity = context instanceof Activity ? (Activity) context : CommonUtils.getCurrentActivity();
                    if (activity == null) {
                        notifyRouteFinish();
                        return;
                    }
                    Router.getInstance()
                            .build("/gsc_premium_customer_library/PremiumCustomerActivity")
                            .withString("url", response.data.popup_url)
                            .withString("token", response.data.token)
                            .withString("activity_id", response.data.activity_id)
                            .navigation(activity);
                } catch (Exception e) {
                    notifyRouteFinish();
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFailure(String message, int type) {
                notifyRouteFinish();
            }

            @Override
            public void onSuccess(Object result) {
                // The success payload is taken as raw JSON text for Gson.
                handleDecisionResponse((String) result);
            }
        });
    }

    private void notifyRouteFinish() {
        CallbackManager.getInstance().getCallback().callback("cb_premium_customer", new Bundle());
    }
}
