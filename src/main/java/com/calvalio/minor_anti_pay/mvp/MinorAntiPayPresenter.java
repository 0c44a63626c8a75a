/*
 * Posts uid, access_key and the order's money, out_trade_no and product_id to the CAN_PAY endpoint
 * while the view shows a dialog. Code "0" goes to onAntiPaySuccess. Any other code, an unparsable
 * body or a network error goes to onAntiPayCheck. The last two pass null; any other code passes
 * the model with a resolved custom_message.
 */
package com.calvalio.minor_anti_pay.mvp;

import android.text.TextUtils;

import com.calvalio.base.ErrorMessageResolver;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.interfaces.CommonInterface;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.mvp.BasePresenter2;
import com.calvalio.minor_anti_pay.model.AntiPayResModel;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import okhttp3.Request;

/**
 * Asks the server whether the player may pay this order (minors have monthly and per-order
 * limits).
 */
public class MinorAntiPayPresenter extends BasePresenter2<MinorAntiPayView> {

    public void requestAntiPay(OrderReqModel orderReq) {
        // Nothing is sent without an attached view, so the dialog is never shown with no view to
        // hide it.
        if (isViewDetached()) {
            return;
        }
        getView().showDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("uid", UpDataModel.getUid());
        params.put("access_key", UpDataModel.getAccess_key());
        params.put("money", orderReq.getMoney());
        params.put("out_trade_no", orderReq.getOut_trade_no());
        params.put("product_id", orderReq.getProduct_id());
        CommonInterface.requestPost(params, GSCBaseConfig.getInstance().getServerUrls(), CommonInterface.CAN_PAY, new StringCallback() {
            @Override
            public void onSuccess(Request request, String response) {
                // Parsing runs before the view check, and a Gson failure is swallowed, leaving
                // model null.
                AntiPayResModel model = null;
                try {
                    model = new Gson().fromJson(response, AntiPayResModel.class);
                } catch (Throwable ignore) {
                }
                if (isViewDetached()) {
                    return;
                }
                getView().hideDialog();
                if (model != null && TextUtils.equals("0", model.code)) {
                    getView().onAntiPaySuccess(model);
                    return;
                }
                if (model != null) {
                    // ErrorMessageResolver builds the shown text from server_message, message and
                    // code.
                    model.custom_message = ErrorMessageResolver.resolveMessage(model.server_message, model.message, model.code);
                }
                getView().onAntiPayCheck(model);
            }

            @Override
            public void onError(Request request, HttpException e) {
                // As in onSuccess, a detached view gets neither the hide nor the result.
                if (isViewAttached()) {
                    getView().hideDialog();
                    getView().onAntiPayCheck(null);
                }
            }
        });
    }
}
