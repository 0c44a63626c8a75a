/*
 * Sends three kinds of request, adding an order, querying its pay status and verifying a PayPal
 * order, and passes each answer to PaymentView. Each call returns at once when the view is
 * detached, builds a parameter map with a fresh random request_id, and posts it. The inner Answer
 * turns the body, or a network or parse error, into a model, hides the dialog and calls onAnswer
 * only while the view is still attached; onAnswer then picks the view's success or failure method
 * from failed and code "0".
 */
package com.calvalio.cashier_h5.mvp;

import android.text.TextUtils;

import com.calvalio.base.ErrorMessageResolver;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.interfaces.CommonInterface;
import com.calvalio.base.model.BaseResModel;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BasePresenter2;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.cashier_h5.model.AddOrderResModel;
import com.calvalio.cashier_h5.model.PaypalResModel;
import com.calvalio.cashier_h5.model.QueryOrderResModel;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.google.gson.Gson;
import okhttp3.Request;

/**
 * Orders, order queries and PayPal checks of the web cashier. Answers reach the view only while
 * it is attached.
 */
public class PaymentPresenter extends BasePresenter2<PaymentView> {

    /**
     * Adds the order; the view then loads the cashier page it names.
     */
    public void addOrder(OrderReqModel orderReq, UserInfoModel userInfo) {
        // Checked before showDialog, so a detached view is never touched and no request is sent.
        if (isViewDetached()) {
            return;
        }
        // Captured by the callback below, which writes it onto the answer model whether the call
        // failed or not.
        final String requestId = UUID.randomUUID().toString();
        Map<String, Object> params = new HashMap<>();
        // userInfo must not be null here: uid and access_key are read without a check, unlike in
        // query.
        params.put("uid", userInfo.uid);
        params.put("access_key", userInfo.access_key);
        params.put("origin_uid", orderReq.getOrigin_uid());
        params.put("username", orderReq.getUsername());
        params.put("role", orderReq.getRole());
        params.put("zone_id", UpDataModel.getServer_id());
        params.put("money", orderReq.getMoney());
        params.put("game_money", orderReq.getGame_money());
        params.put("out_trade_no", orderReq.getOut_trade_no());
        params.put("item_name", orderReq.getProduct_name());
        params.put("item_desc", orderReq.getProduct_desc());
        params.put("extension_info", orderReq.getExtension_info());
        params.put("notify_url", orderReq.getNotify_url());
        params.put("order_sign", orderReq.getOrder_sign());
        params.put("product_id", orderReq.getProduct_id());
        params.put("request_id", requestId);
        getView().showDialog();
        post(params, CommonInterface.ADD_PAY_ORDER, new Answer<AddOrderResModel>(AddOrderResModel.class) {
            @Override
            void onAnswer(AddOrderResModel model, boolean failed) {
                // model is never null at this point, since Answer builds one on failure too.
                model.requestId = requestId;
                // A parsed answer whose code is not "0" is a server refusal and reaches
                // onAddOrderFailure with failed false.
                if (failed || !TextUtils.equals("0", model.code)) {
                    getView().onAddOrderFailure(model, failed);
                } else {
                    getView().onAddOrderSuccess(model);
                }
            }
        });
    }

    /**
     * Asks for the order's pay status; type is "1" after Alipay, "2" after WeChat.
     */
    public void queryOrder(String orderNo, final String type, UserInfoModel userInfo) {
        query(orderNo, type, userInfo, false);
    }

    /**
     * The player left the pay app without paying: one query, and an unpaid order counts as
     * closed ("2"), so no retry follows.
     */
    public void queryCanceledOrder(String orderNo, String type, UserInfoModel userInfo) {
        query(orderNo, type, userInfo, true);
    }

    /**
     * Checks the PayPal order on the cashier's host.
     */
    public void requestPaypalPay(String host, String rechargeOrderNo, final String paypalOrderId) {
        if (isViewDetached()) {
            return;
        }
        final String orderNo = rechargeOrderNo;
        Map<String, Object> params = new HashMap<>();
        params.put("order_no", rechargeOrderNo);
        params.put("paypal_order_id", paypalOrderId);
        params.put("request_id", UUID.randomUUID().toString());
        // Posts to the host the caller names, not to the SDK's server lines that post uses.
        CommonInterface.requestPost(params, host, CommonInterface.PAY_PAL_VERIFY, new Answer<PaypalResModel>(PaypalResModel.class) {
            @Override
            void onAnswer(PaypalResModel model, boolean failed) {
                if (failed || !TextUtils.equals("0", model.code)) {
                    getView().onPaypalQueryFailure(model, paypalOrderId);
                } else {
                    getView().onPaypalQueryResult(model, paypalOrderId, orderNo);
                }
            }
        });
    }

    void query(String orderNo, final String type, UserInfoModel userInfo, final boolean canceled) {
        if (isViewDetached()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("order_no", orderNo);
        // A null userInfo sends empty uid and access_key instead of failing.
        params.put("uid", userInfo == null ? "" : userInfo.uid);
        params.put("access_key", userInfo == null ? "" : userInfo.access_key);
        params.put("request_id", UUID.randomUUID().toString());
        post(params, CommonInterface.QUERY_PAY_ORDER, new Answer<QueryOrderResModel>(QueryOrderResModel.class) {
            @Override
            void onAnswer(QueryOrderResModel model, boolean failed) {
                if (failed || !TextUtils.equals("0", model.code)) {
                    getView().onQueryOrderFailure(model, type);
                    return;
                }
                // Only a canceled query rewrites "0" to "2"; "1" still reports paid. Example:
                // queryCanceledOrder gets pay_status "0", and the view sees "2".
                if (canceled && TextUtils.equals("0", model.pay_status)) {
                    model.pay_status = "2";
                }
                getView().onQueryPayStatus(model, type);
            }
        });
    }

    /**
     * Posts to the SDK's configured server URL list.
     */
    void post(Map<String, Object> params, String path, StringCallback callback) {
        CommonInterface.requestPost(params, GSCBaseConfig.getInstance().getServerUrls(), path, callback);
    }

    /**
     * Parses the answer into its model; a network or parse failure gives a model with the code
     * and the message to show, and failed true.
     */
    abstract class Answer<T extends BaseResModel> extends StringCallback {
        /**
         * Needed at run time because T is erased: both the Gson parse and failure create this
         * class.
         */
        final Class<T> modelClass;

        Answer(Class<T> modelClass) {
            this.modelClass = modelClass;
        }

        abstract void onAnswer(T model, boolean failed);

        @Override
        public void onSuccess(Request request, String response) {
            T model = null;
            try {
                // A body that is not a JSON object, or that Gson cannot parse, leaves model null.
                if (CommonTools.checkIsJSONObject(response)) {
                    model = new Gson().fromJson(response, modelClass);
                }
            } catch (Throwable ignore) {
            }
            if (model == null) {
                // Example: a body that is not a JSON object gives a model with code "-10001" and
                // failed true.
                deliver(failure(-10001, ErrorMessageResolver.resolveMessage("", "", String.valueOf(-10001))), true);
            } else {
                // A parsed answer with a code other than "0" still counts as not failed; only
                // custom_message gets text resolved from server_message, message and code.
                if (!TextUtils.equals("0", model.code)) {
                    model.custom_message = ErrorMessageResolver.resolveMessage(model.server_message, model.message, model.code);
                }
                deliver(model, false);
            }
        }

        @Override
        public void onError(Request request, HttpException e) {
            // A transport error keeps the exception's own code; the message comes from
            // ErrorMessageResolver.
            deliver(failure(e.getErrorCode(), ErrorMessageResolver.fromException(e)), true);
        }

        T failure(int code, String message) {
            try {
                // Needs an accessible no-argument constructor on the model; without one this
                // throws IllegalStateException instead of delivering.
                T model = modelClass.newInstance();
                model.code = String.valueOf(code);
                model.message = message;
                model.custom_message = message;
                return model;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        void deliver(T model, boolean failed) {
            // Answers that arrive after the view detached are dropped: neither hideDialog nor
            // onAnswer runs.
            if (isViewAttached()) {
                getView().hideDialog();
                onAnswer(model, failed);
            }
        }
    }
}
