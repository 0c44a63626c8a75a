/*
 * Sends the exposure decision request with caller-supplied parameters and turns the HTTP outcome
 * into ResultCallback calls. A body that is a JSON object goes to onSuccess as the raw string.
 * Anything else, or a transport error, goes to onFailure, and onComplete follows in every branch.
 * getUrls supplies the single host for the request.
 */
package com.calvalio.premiumcustomer.model;

import com.calvalio.base.ErrorMessageResolver;
import com.calvalio.base.interfaces.CommonInterface;
import com.calvalio.base.mvp.Base2Model;
import com.calvalio.base.mvp.ResultCallback;
import com.calvalio.base.utils.CommonTools;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 金牌客服决策接口数据层。
 * <p>
 * 负责调用 {@code /api/v1/exposure/decision} 接口，获取活动是否展示、弹窗地址等信息。
 * 该 Model 使用通用 {@link StringCallback} 进行响应解析，并在收到响应后回传 JSON 字符串给上层。
 * </p>
 */
public class PremiumCustomerDecisionModel extends Base2Model {

    public void execute(Map<String, Object> mMap, ResultCallback<String> callback) {
        execute(mMap, "/api/v1/exposure/decision", new StringCallback() {
            @Override
            public void onSuccess(Request request, String response) {
                // 只要返回 JSON，就透传给上层，由上层负责进一步解析
                if (!CommonTools.checkIsJSONObject(response)) {
                    // A body that is not a JSON object is reported as a failure with the fixed
                    // code -10001, and the same value, as a string, is used to look up the
                    // message.
                    callback.onFailure(
                            ErrorMessageResolver.resolveMessage("", "", String.valueOf(-10001)),
                            -10001);
                } else {
                    callback.onSuccess(response);
                }
                // Runs after either branch, so the caller gets onComplete once after its onSuccess
                // or onFailure.
                callback.onComplete();
            }

            @Override
            public void onError(Request request, HttpException e) {
                // 网络异常或其他失败场景，统一通过 ErrorMessageResolver 转换为错误信息
                callback.onFailure(ErrorMessageResolver.fromException(e), e.getErrorCode());
                callback.onComplete();
            }

            @Override
            public void switchLines(List<String> urlLists, SwitchState switchState) {
                // 空实现
            }
        });
    }

    @Override
    public List<String> getUrls() {
        // 使用设备信息域名
        return Arrays.asList(CommonInterface.HOST_DEVICE_INFO);
    }
}
