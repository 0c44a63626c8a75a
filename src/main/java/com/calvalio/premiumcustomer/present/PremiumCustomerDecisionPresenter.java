/*
 * Builds the parameter map for one decision request, runs a new PremiumCustomerDecisionModel, and
 * hands the raw JSON or the failure on to the caller's callback.
 */
package com.calvalio.premiumcustomer.present;

import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.mvp.ResultCallback;
import com.calvalio.premiumcustomer.model.PremiumCustomerDecisionModel;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 金牌客服决策 Presenter。
 * <p>
 * 调用 {@link PremiumCustomerDecisionModel} 获取决策接口数据，并将结果回传给上层。
 * </p>
 */
public class PremiumCustomerDecisionPresenter {

    /**
     * 请求决策信息。
     *
     * @param callback 决策结果回调，成功时回传决策接口返回的原始 JSON
     */
    public static void requestDecision(ResultCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("req_method", "/api/v1/exposure/decision");
        // A fresh random UUID is generated per call, so repeated requests do not share an id;
        // req_method repeats the path that the model posts to.
        params.put("request_id", UUID.randomUUID().toString());
        params.put("need_origin", "1");
        params.put("access_token", UpDataModel.getAccess_key());

        PremiumCustomerDecisionModel model = new PremiumCustomerDecisionModel();
        model.execute(params, new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleDecisionResult(data);
            }

            @Override
            public void onFailure(String error, int code) {
                callback.onFailure(error, code);
            }

            // The model's onComplete stops here and is not passed on to the caller's callback.
            @Override
            public void onComplete() {

            }

            private void handleDecisionResult(String data) {
                // A null body is dropped, so in that case the caller gets neither onSuccess nor
                // onFailure.
                if (data != null) {
                    callback.onSuccess(data);
                }
            }
        });
    }
}
