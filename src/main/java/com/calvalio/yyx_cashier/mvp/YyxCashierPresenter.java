/*
 * Talks to the pay server for the cloud-game cashier and relays results to the attached
 * YyxCashierView. addOrder posts the order, queryOrder asks for its pay status, and startPay hands
 * the cashier link to the cloud host. Every callback checks that the view is still attached before
 * touching it. Every failure, whether a server refusal, unparsable JSON or a network error,
 * becomes a result model with a code and custom_message, so the view handles all of them one way.
 */
package com.calvalio.yyx_cashier.mvp;

import android.text.TextUtils;

import com.calvalio.base.ErrorMessageResolver;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.interfaces.CommonInterface;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BasePresenter2;
import com.calvalio.yyx_cashier.model.YyxAddOrderResModel;
import com.calvalio.yyx_cashier.model.YyxQueryOrderResModel;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;
import com.vallerex.cloudgame.message.CloudGameMessage;
import com.vallerex.cloudgame.message.CloudGamePayMessageListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.google.gson.Gson;
import okhttp3.Request;

/**
 * Orders and queries of the cloud-game cashier; the pay apps run on the player's device, so the
 * pay link goes to the cloud host over the cloud-game channel.
 */
public class YyxCashierPresenter extends BasePresenter2<YyxCashierView> {

    /**
     * userInfo and orderReq are read without null checks, so both must be non-null.
     */
    public void addOrder(OrderReqModel orderReq, UserInfoModel userInfo) {
        if (isViewDetached()) {
            return;
        }
        // Final so that both callbacks can copy it onto every result, success or failure, letting
        // the view tie a result to this attempt.
        final String requestId = UUID.randomUUID().toString();
        Map<String, Object> params = new HashMap<>();
        params.put("uid", userInfo.uid);
        params.put("access_key", userInfo.access_key);
        params.put("origin_uid", orderReq.getOrigin_uid());
        params.put("username", orderReq.getUsername());
        params.put("role", orderReq.getRole());
        // The zone comes from UpDataModel's static server id, not from the order request.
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
        // Shown before the post and hidden on each callback path, but only while the view is still
        // attached.
        getView().showDialog();
        post(params, CommonInterface.ADD_PAY_ORDER, new StringCallback() {
            @Override
            public void onSuccess(Request request, String response) {
                // Parsed before the detach check; this is null when the body is empty or
                // malformed.
                YyxAddOrderResModel model = parse(response, YyxAddOrderResModel.class);
                if (isViewDetached()) {
                    return;
                }
                getView().hideDialog();
                // An unparsable body is reported like a network failure: code "-10001" and
                // isSimulate true.
                if (model == null) {
                    model = new YyxAddOrderResModel();
                    model.code = String.valueOf(-10001);
                    model.message = model.custom_message = ErrorMessageResolver.resolveMessage("", "", model.code);
                    model.requestId = requestId;
                    getView().onAddOrderFailed(model, true);
                    return;
                }
                model.requestId = requestId;
                // Only the exact string "0" counts as success; a null or any other code goes to
                // onAddOrderFailed with isSimulate false.
                if (TextUtils.equals("0", model.code)) {
                    getView().onAddOrderSuccess(model);
                } else {
                    model.custom_message = ErrorMessageResolver.resolveMessage(model.server_message, model.message, model.code);
                    getView().onAddOrderFailed(model, false);
                }
            }

            @Override
            public void onError(Request request, HttpException e) {
                if (isViewDetached()) {
                    return;
                }
                getView().hideDialog();
                YyxAddOrderResModel model = new YyxAddOrderResModel();
                model.code = String.valueOf(e.getErrorCode());
                // Both message and custom_message take the text resolved from the exception.
                model.message = model.custom_message = ErrorMessageResolver.fromException(e);
                model.requestId = requestId;
                getView().onAddOrderFailed(model, true);
            }
        });
    }

    /**
     * payType "1" after Alipay, "2" after WeChat.
     */
    public void queryOrder(String orderNo, final String payType, UserInfoModel userInfo) {
        if (isViewDetached()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("order_no", orderNo);
        // Unlike addOrder, a null userInfo is accepted here and sends empty uid and access_key.
        params.put("uid", userInfo == null ? "" : userInfo.uid);
        params.put("access_key", userInfo == null ? "" : userInfo.access_key);
        // Each query gets its own request_id, unrelated to the order's.
        params.put("request_id", UUID.randomUUID().toString());
        post(params, CommonInterface.QUERY_PAY_ORDER, new StringCallback() {
            @Override
            public void onSuccess(Request request, String response) {
                YyxQueryOrderResModel model = parse(response, YyxQueryOrderResModel.class);
                if (isViewDetached()) {
                    return;
                }
                if (model != null && TextUtils.equals("0", model.code)) {
                    getView().showQuerySuccessData(model, payType);
                    return;
                }
                if (model == null) {
                    model = new YyxQueryOrderResModel();
                    // A synthesized model has null server_message and message, so resolveMessage
                    // gets only the code "-10001" to work from.
                    model.code = String.valueOf(-10001);
                }
                model.custom_message = ErrorMessageResolver.resolveMessage(model.server_message, model.message, model.code);
                getView().showQueryFailedData(model, payType);
            }

            @Override
            public void onError(Request request, HttpException e) {
                if (isViewDetached()) {
                    return;
                }
                YyxQueryOrderResModel model = new YyxQueryOrderResModel();
                model.code = String.valueOf(e.getErrorCode());
                // Only custom_message is set here; message stays null, unlike in addOrder's
                // onError.
                model.custom_message = ErrorMessageResolver.fromException(e);
                getView().showQueryFailedData(model, payType);
            }
        });
    }

    /**
     * Sends the pay link to the cloud host; payType "2" Alipay, "1" WeChat. A failed start, or the
     * host's pay_finish, ends in onPayCommunicationFinish.
     */
    public void startPay(String payUrl, final String payType) {
        if (isViewDetached()) {
            return;
        }
        // The view always receives the payType passed to startPay, not the type string the host
        // reports back.
        CloudGameMessage.getInstance().pay(payUrl, payType, new CloudGamePayMessageListener() {
            @Override
            public void messageInit(int code, String message, String rsaKey) {
            }

            @Override
            public void messagePayStart(int code, String message, String type) {
                // A start with code 0 is ignored and the result comes from messagePayFinish; a
                // non-zero start ends the payment at once.
                if (code != 0 && isViewAttached()) {
                    getView().onPayCommunicationFinish(code, message, payType);
                }
            }

            @Override
            public void messagePayFinish(int code, String message, String type) {
                if (isViewAttached()) {
                    getView().onPayCommunicationFinish(code, message, payType);
                }
            }

            @Override
            public void reportTrackT(String des, HashMap<String, String> info) {
            }
        });
    }

    void post(Map<String, Object> params, String path, StringCallback callback) {
        // Every post goes to the server URL list from GSCBaseConfig, with path appended by
        // CommonInterface.
        CommonInterface.requestPost(params, GSCBaseConfig.getInstance().getServerUrls(), path, callback);
    }

    static <T> T parse(String response, Class<T> type) {
        // Catches Throwable, so even an Error thrown inside Gson yields null instead of reaching
        // the HTTP callback.
        try {
            return new Gson().fromJson(response, type);
        } catch (Throwable e) {
            return null;
        }
    }
}
