package com.calvalio.cashier_native.mvp;

import android.text.TextUtils;

import com.calvalio.base.ErrorMessageResolver;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.interfaces.CommonInterface;
import com.calvalio.base.mvp.Base2Model;
import com.calvalio.base.mvp.ResultCallback;
import com.calvalio.base.utils.CommonTools;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * Requests of the native cashier, posted to the SDK's server lines. Each callback gets the raw
 * JSON in onSuccess (or onFailure), then onComplete.
 */
public class CashierNativeModel extends Base2Model {

    @Override
    public List<String> getUrls() {
        return GSCBaseConfig.getInstance().getServerUrls();
    }

    /**
     * 收银台配置
     */
    public void fetchPayConfig(ResultCallback callback) {
        post(new HashMap<String, Object>(), CommonInterface.PAY_CONFIG, callback);
    }

    /**
     * 下单; a null path uses the native pay path.
     */
    public void createOrder(Map<String, Object> params, String path, ResultCallback callback) {
        post(params, TextUtils.isEmpty(path) ? CommonInterface.PAY_NATIVE : path, callback);
    }

    /**
     * 通道协商; a null path uses the v2 consult path.
     */
    public void consultChannel(Map<String, Object> params, String path, ResultCallback callback) {
        post(params, TextUtils.isEmpty(path) ? CommonInterface.PAY_CHANNEL_CONSULT_V2 : path, callback);
    }

    public void submitPay(Map<String, Object> params, ResultCallback callback) {
        post(params, CommonInterface.PAY_NATIVE_SUBMIT, callback);
    }

    public void queryOrder(Map<String, Object> params, ResultCallback callback) {
        post(params, CommonInterface.PAY_NATIVE_QUERY_ORDER, callback);
    }

    /**
     * The background query of a running payment; same request as queryOrder.
     */
    public void queryOrderStatus(Map<String, Object> params, ResultCallback callback) {
        post(params, CommonInterface.PAY_NATIVE_QUERY_ORDER, callback);
    }

    /**
     * Cancels the submitted payment of the order.
     */
    public void requestPayMode(Map<String, Object> params, ResultCallback callback) {
        post(params, CommonInterface.PAY_NATIVE_CANCEL_PAY, callback);
    }

    /**
     * Fire-and-forget trigger of the exit recovery channel.
     */
    public void reportExitRecovery(Map<String, Object> params) {
        post(params, CommonInterface.PAY_TRIGGER_V2, null);
    }

    public void fetchVoucherList(Map<String, Object> params, ResultCallback callback) {
        post(params, CommonInterface.PAY_COUPON_LIST, callback);
    }

    public void requestVoucherQuote(Map<String, Object> params, ResultCallback callback) {
        post(params, CommonInterface.PAY_COUPON_QUOTE, callback);
    }

    /**
     * A body that is not a JSON object fails with -10001. A null callback ignores the answer.
     */
    public void post(Map<String, Object> params, String path, final ResultCallback callback) {
        execute(params, path, new StringCallback() {
            @Override
            public void onSuccess(Request request, String response) {
                if (callback == null) {
                    return;
                }
                if (CommonTools.checkIsJSONObject(response)) {
                    callback.onSuccess(response);
                } else {
                    callback.onFailure(ErrorMessageResolver.resolveMessage("", "", String.valueOf(-10001)), -10001);
                }
                callback.onComplete();
            }

            @Override
            public void onError(Request request, HttpException e) {
                if (callback == null) {
                    return;
                }
                callback.onFailure(ErrorMessageResolver.fromException(e), e.getErrorCode());
                callback.onComplete();
            }
        });
    }
}
