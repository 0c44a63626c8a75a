/*
 * Runs the native cashier's network steps. Each step builds a parameter map, sends it through the
 * shared CashierNativeModel, and turns the reply into a typed model for a CashierNativeView
 * callback. Every public request method returns at once when the view is detached, and every
 * callback checks again before touching the view, because replies arrive after the method has
 * returned. A reply counts as success only when its code is the string "0". Any other code gets a
 * custom_message from ErrorMessageResolver, and a parse or transport failure yields a locally
 * built model instead. consultChannel and submitPay take the PayOrderModel a created order yields,
 * so the presenter itself keeps no state between steps beyond the model.
 */
package com.calvalio.cashier_native.mvp;

import android.text.TextUtils;

import com.base.commonlib.device.DeviceUtil;
import com.calvalio.base.ErrorMessageResolver;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BasePresenter2;
import com.calvalio.base.mvp.ResultCallback;
import com.calvalio.base.utils.FeatureFlagWrapper;
import com.calvalio.base.utils.UserInfoUtils;
import com.calvalio.cashier_native.model.ChannelConsultModel;
import com.calvalio.cashier_native.model.PayOrderModel;
import com.calvalio.cashier_native.model.PaySubmitModel;
import com.calvalio.cashier_native.model.QueryOrderResModel;
import com.calvalio.cashier_native.utils.ModelJsonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CashierNativePresenter extends BasePresenter2<CashierNativeView> {

    /**
     * Shared by every request method, so all calls go through this one instance.
     */
    public CashierNativeModel model = new CashierNativeModel();

    /**
     * Creates an order. It shows the progress dialog first and relies on onComplete to hide it,
     * whichever way the call ends.
     */
    public void payOrder(OrderReqModel orderReq, UserInfoModel userInfoModel) {
        if (isViewDetached()) {
            return;
        }
        getView().showDialog();

        // The user's uid is passed in as mid, and buildPayParams also sends it again under uid.
        Map<String, Object> params = buildPayParams(userInfoModel.uid, orderReq, userInfoModel);

        model.createOrder(params, null, new ResultCallback() {
            // Not an override: a helper called from onSuccess, so parsing, the success branch and
            // the server-error branch share one try block.
            public void handleResponse(String response) {
                try {
                    PayOrderModel payOrderModel = ModelJsonUtils.parseModel(response, PayOrderModel.class);
                    // For example, a reply with code "1001" falls to the else branch even though
                    // it parsed.
                    if (TextUtils.equals("0", payOrderModel.code)) {
                        if (isViewAttached()) {
                            getView().onPayOrderSuccess(payOrderModel);
                        }
                    } else {
                        // The resolver builds the user-facing text from server_message, message
                        // and code. The view is told false for shouldReturnToCashier here, while
                        // the parse and transport failure paths below pass true.
                        payOrderModel.custom_message = ErrorMessageResolver.resolveMessage(payOrderModel.server_message, payOrderModel.message, payOrderModel.code);
                        if (isViewAttached()) {
                            getView().onPayOrderError(payOrderModel, false);
                        }
                    }
                } catch (Throwable throwable) {
                    UserInfoUtils.logExData("pay", throwable);
                    // Reached when the reply fails to parse or when notifying the view throws. The
                    // view gets a fresh model with code "-11" and a fixed message instead of the
                    // exception.
                    PayOrderModel payOrderModel = new PayOrderModel();
                    payOrderModel.custom_message = "网络异常，请重试";
                    payOrderModel.code = String.valueOf(-11);
                    if (isViewAttached()) {
                        getView().onPayOrderError(payOrderModel, true);
                    }
                }
            }

            @Override
            public void onFailure(String error, int code) {
                // Only a non-empty error is logged, but the error text becomes custom_message even
                // when it is empty or null.
                if (!TextUtils.isEmpty(error)) {
                    UserInfoUtils.logExData("pay", new Throwable(error));
                }

                PayOrderModel payOrderModel = new PayOrderModel();
                payOrderModel.custom_message = error;
                // The int code is carried as a string, so a failure with code 500 gives code
                // "500". Views can compare it the same way as server codes.
                payOrderModel.code = String.valueOf(code);

                if (isViewAttached()) {
                    getView().onPayOrderError(payOrderModel, true);
                }
            }

            @Override
            public void onComplete() {
                // Hides the dialog shown at the start. The attachment check avoids touching a view
                // that went away during the call.
                if (isViewAttached()) {
                    getView().hideDialog();
                }
            }

            @Override
            public void onSuccess(Object o) {
                // The raw reply is cast to String here and parsed in handleResponse.
                handleResponse((String) o);
            }
        });
    }

    /**
     * Asks which payment channels apply to an order already created. It sends that order's number
     * together with the amount and item text from orderReq.
     */
    public void consultChannel(OrderReqModel orderReq, PayOrderModel payOrderModel) {
        if (isViewDetached()) {
            return;
        }

        // Skip the consult when no OAID is available, unless the feature flag turns this requirement off
        if (TextUtils.isEmpty(DeviceUtil.getInstance().getOaid()) && FeatureFlagWrapper.getBoolean("gsc_pay_channel_consult_oaid", true)) {
            return;
        }

        // Shown only after both early returns, so a skipped consult leaves no dialog open and
        // triggers no view callback.
        getView().showDialog();

        Map<String, Object> params = buildConsultParams(orderReq, payOrderModel);

        model.consultChannel(params, null, new ResultCallback() {
            public void handleResponse(String response) {
                try {
                    ChannelConsultModel consultModel = ModelJsonUtils.parseModel(response, ChannelConsultModel.class);
                    if (TextUtils.equals("0", consultModel.code)) {
                        if (isViewAttached()) {
                            getView().onChannelConsulted(consultModel);
                        }
                    } else {
                        // Same error mapping as payOrder, but onChannelConsultError takes no
                        // return-to-cashier flag.
                        consultModel.custom_message = ErrorMessageResolver.resolveMessage(consultModel.server_message, consultModel.message, consultModel.code);
                        if (isViewAttached()) {
                            getView().onChannelConsultError(consultModel);
                        }
                    }
                } catch (Throwable throwable) {
                    UserInfoUtils.logExData("pay", throwable);
                    ChannelConsultModel consultModel = new ChannelConsultModel();
                    consultModel.custom_message = "网络异常，请重试";
                    consultModel.code = String.valueOf(-11);
                    if (isViewAttached()) {
                        getView().onChannelConsultError(consultModel);
                    }
                }
            }

            @Override
            public void onFailure(String error, int code) {
                if (!TextUtils.isEmpty(error)) {
                    UserInfoUtils.logExData("pay", new Throwable(error));
                }

                ChannelConsultModel consultModel = new ChannelConsultModel();
                consultModel.custom_message = error;
                consultModel.code = String.valueOf(code);

                if (isViewAttached()) {
                    getView().onChannelConsultError(consultModel);
                }
            }

            @Override
            public void onComplete() {
                if (isViewAttached()) {
                    getView().hideDialog();
                }
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }
        });
    }

    /**
     * Fetches order status in front of the user, with the progress dialog shown. Results go to
     * onOrderQueried or onQueryOrderError, and the dialog is hidden when the call completes.
     */
    public void queryOrder(String orderNo, String queryToken) {
        if (isViewDetached()) {
            return;
        }
        getView().showDialog();

        Map<String, Object> params = buildQueryParams(orderNo, queryToken);

        model.queryOrder(params, new ResultCallback() {
            public void handleResponse(String response) {
                try {
                    QueryOrderResModel queryOrderResModel = ModelJsonUtils.parseModel(response, QueryOrderResModel.class);
                    if (TextUtils.equals("0", queryOrderResModel.code)) {
                        if (isViewAttached()) {
                            getView().onOrderQueried(queryOrderResModel);
                        }
                    } else {
                        // A reply with any code other than "0" still reaches the view as a model,
                        // just through the error callback.
                        queryOrderResModel.custom_message = ErrorMessageResolver.resolveMessage(queryOrderResModel.server_message, queryOrderResModel.message, queryOrderResModel.code);
                        if (isViewAttached()) {
                            getView().onQueryOrderError(queryOrderResModel);
                        }
                    }
                } catch (Throwable throwable) {
                    UserInfoUtils.logExData("pay", throwable);
                    QueryOrderResModel queryOrderResModel = new QueryOrderResModel();
                    queryOrderResModel.custom_message = "网络异常，请重试";
                    queryOrderResModel.code = String.valueOf(-11);
                    if (isViewAttached()) {
                        getView().onQueryOrderError(queryOrderResModel);
                    }
                }
            }

            @Override
            public void onFailure(String error, int code) {
                // On this path the failure goes to the view without being logged. Only the parse
                // path above logs for queries.
                QueryOrderResModel queryOrderResModel = new QueryOrderResModel();
                queryOrderResModel.custom_message = error;
                queryOrderResModel.code = String.valueOf(code);

                if (isViewAttached()) {
                    getView().onQueryOrderError(queryOrderResModel);
                }
            }

            @Override
            public void onComplete() {
                if (isViewAttached()) {
                    getView().hideDialog();
                }
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }
        });
    }

    /**
     * Reports an order at exit and does not observe the result. No dialog is shown and no view
     * callback is made.
     */
    public void recoverExitOrder(PayOrderModel payOrderModel) {
        if (isViewDetached()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("order_no", payOrderModel.order_no);
        // Each report carries a fresh request_id next to the fixed scene value.
        params.put("scene", "exit_recovery");
        params.put("request_id", UUID.randomUUID().toString());

        model.reportExitRecovery(params);
    }

    /**
     * Sends the same request as queryOrder, but shows no progress dialog and reports through the
     * silent callbacks. This lets the view tell a background query from a visible one.
     */
    public void queryOrderSilently(String orderNo, String queryToken) {
        if (isViewDetached()) {
            return;
        }

        Map<String, Object> params = this.buildQueryParams(orderNo, queryToken);

        model.queryOrder(params, new ResultCallback() {
            public void handleResponse(String response) {
                try {
                    QueryOrderResModel queryOrderResModel = ModelJsonUtils.parseModel(response, QueryOrderResModel.class);
                    if (TextUtils.equals("0", queryOrderResModel.code)) {
                        if (isViewAttached()) {
                            getView().onSilentQuerySuccess(queryOrderResModel);
                        }
                    } else {
                        // Errors are mapped exactly as in queryOrder, so a silent error carries
                        // the same custom_message a visible one would.
                        queryOrderResModel.custom_message = ErrorMessageResolver.resolveMessage(queryOrderResModel.server_message, queryOrderResModel.message, queryOrderResModel.code);
                        if (isViewAttached()) {
                            getView().onSilentQueryError(queryOrderResModel);
                        }
                    }
                } catch (Throwable throwable) {
                    UserInfoUtils.logExData("pay", throwable);
                    QueryOrderResModel queryOrderResModel = new QueryOrderResModel();
                    queryOrderResModel.custom_message = "网络异常，请重试";
                    queryOrderResModel.code = String.valueOf(-11);
                    if (isViewAttached()) {
                        getView().onSilentQueryError(queryOrderResModel);
                    }
                }
            }

            @Override
            public void onFailure(String error, int code) {
                QueryOrderResModel queryOrderResModel = new QueryOrderResModel();
                queryOrderResModel.custom_message = error;
                queryOrderResModel.code = String.valueOf(code);

                if (isViewAttached()) {
                    getView().onSilentQueryError(queryOrderResModel);
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }
        });
    }

    /**
     * Hands the caller's callback straight to the model, so the caller does its own parsing and
     * error handling. Nothing reaches the view, and when the view is detached the callback is
     * never invoked.
     */
    public void requestPayMode(String orderNo, String queryToken, String payModeId, ResultCallback<String> callback) {
        if (isViewDetached()) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("order_no", orderNo);
        params.put("query_token", queryToken);
        params.put("pay_mode_id", payModeId);
        params.put("request_id", UUID.randomUUID().toString());

        model.requestPayMode(params, callback);
    }

    /**
     * Delegates with a null couponNo, which the coupon check treats like an empty string, so
     * coupon_no is left out.
     */
    public void submitPay(PayOrderModel payOrderModel, String payModeId, String currency, ChannelConsultModel.ConsultItem consultModel) {
        submitPayWithCoupon(payOrderModel, payModeId, currency, consultModel, null);
    }

    /**
     * Submits payment for an existing order using its order_token and order_no plus the chosen pay
     * mode and currency. It neither shows nor hides the progress dialog.
     */
    public void submitPayWithCoupon(PayOrderModel payOrderModel, String payModeId, String currency, ChannelConsultModel.ConsultItem consultModel, String couponNo) {
        if (isViewDetached()) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("order_token", payOrderModel.order_token);
        params.put("order_no", payOrderModel.order_no);
        params.put("pay_mode_id", payModeId);
        params.put("currency", currency);
        params.put("request_id", UUID.randomUUID().toString());
        // With no ConsultItem the request carries neither passback_consult_info nor
        // proconsult_scene.
        if (consultModel != null) {
            params.put("passback_consult_info", consultModel.description);
            params.put("proconsult_scene", consultModel.group);
        }
        // TextUtils.isEmpty covers both null and "", so coupon_no is sent only when a coupon
        // number has text.
        if (!TextUtils.isEmpty(couponNo)) {
            params.put("coupon_no", couponNo);
        }
        model.submitPay(params, new ResultCallback() {
            public void handleResponse(String response) {
                try {
                    PaySubmitModel payResponseModel = ModelJsonUtils.parseModel(response, PaySubmitModel.class);

                    if (TextUtils.equals("0", payResponseModel.code)) {
                        if (isViewAttached()) {
                            getView().onPaySubmitted(payResponseModel);
                        }
                    } else {
                        // The server's rejection reaches onPaySubmitError with the resolved text.
                        // A parse failure below reaches it with code "-11".
                        payResponseModel.custom_message = ErrorMessageResolver.resolveMessage(payResponseModel.server_message, payResponseModel.message, payResponseModel.code);
                        if (isViewAttached()) {
                            getView().onPaySubmitError(payResponseModel);
                        }
                    }
                } catch (Throwable throwable) {
                    UserInfoUtils.logExData("pay", throwable);
                    PaySubmitModel payResponseModel = new PaySubmitModel();
                    payResponseModel.custom_message = "网络异常，请重试";
                    payResponseModel.code = String.valueOf(-11);
                    if (isViewAttached()) {
                        getView().onPaySubmitError(payResponseModel);
                    }
                }
            }

            @Override
            public void onFailure(String error, int code) {
                if (!TextUtils.isEmpty(error)) {
                    UserInfoUtils.logExData("pay", new Throwable(error));
                }

                PaySubmitModel payResponseModel = new PaySubmitModel();
                payResponseModel.custom_message = error;
                payResponseModel.code = String.valueOf(code);
                if (isViewAttached()) {
                    getView().onPaySubmitError(payResponseModel);
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }
        });
    }

    /**
     * Builds the create-order body. Merchant order fields come from orderReq, identity and
     * access_key from userInfoModel, the zone from UpDataModel's static server id, and the device
     * OAID from DeviceUtil.
     */
    public final Map<String, Object> buildPayParams(String mid, OrderReqModel orderReq, UserInfoModel userInfoModel) {
        Map<String, Object> params = new HashMap<>();
        params.put("mid", mid);
        params.put("username", orderReq.getUsername());
        params.put("origin_uid", orderReq.getOrigin_uid());
        params.put("role", orderReq.getRole());
        // zone_id is read from static state, not from orderReq, so it reflects whatever server id
        // UpDataModel holds at call time.
        params.put("zone_id", UpDataModel.getServer_id());
        params.put("money", orderReq.getMoney());
        params.put("game_money", orderReq.getGame_money());
        params.put("out_trade_no", orderReq.getOut_trade_no());
        params.put("item_name", orderReq.getProduct_name());
        params.put("item_desc", orderReq.getProduct_desc());
        params.put("extension_info", orderReq.getExtension_info());
        params.put("notify_url", orderReq.getNotify_url());
        params.put("order_sign", orderReq.getOrder_sign());

        params.put("uid", userInfoModel.uid);
        // cpuid repeats origin_uid under a second key.
        params.put("cpuid", orderReq.getOrigin_uid());
        params.put("access_key", userInfoModel.access_key);
        params.put("product_id", orderReq.getProduct_id());
        // A new UUID on every call means two builds for the same order never share a request_id.
        params.put("request_id", UUID.randomUUID().toString());
        params.put("oaid", DeviceUtil.getInstance().getOaid());
        return params;
    }

    /**
     * Builds the consult body. total_amount is the order money from the request, and
     * is_support_alipay2 is always sent as true.
     */
    public final Map<String, Object> buildConsultParams(OrderReqModel orderReq, PayOrderModel payOrderModel) {
        Map<String, Object> params = new HashMap<>();
        params.put("total_amount", orderReq.getMoney());
        params.put("order_no", payOrderModel.order_no);
        // When reached through consultChannel, this is empty only if the feature flag turned the
        // OAID requirement off.
        params.put("oaid", DeviceUtil.getInstance().getOaid());
        params.put("request_id", UUID.randomUUID().toString());
        params.put("is_support_alipay2", true);
        params.put("item_name", orderReq.getProduct_name());
        params.put("item_desc", orderReq.getProduct_desc());
        return params;
    }

    /**
     * Shared by queryOrder and queryOrderSilently, so both send the same three keys and differ
     * only in how the reply is reported.
     */
    public final Map<String, Object> buildQueryParams(String orderNo, String queryToken) {
        Map<String, Object> params = new HashMap<>();
        params.put("order_no", orderNo);
        params.put("query_token", queryToken);
        params.put("request_id", UUID.randomUUID().toString());
        return params;
    }
}
