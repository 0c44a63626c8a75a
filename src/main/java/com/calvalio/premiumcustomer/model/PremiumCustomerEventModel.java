/*
 * Posts an exposure event with caller-supplied parameters to the event path on a single host and
 * relays the outcome. Any successful HTTP response, whatever its body, is passed on as onSuccess.
 * An HttpException becomes onFailure with its resolved message and error code. onComplete follows
 * both outcomes, and line switching does nothing.
 */
package com.calvalio.premiumcustomer.model;

import com.calvalio.base.ErrorMessageResolver;
import com.calvalio.base.interfaces.CommonInterface;
import com.calvalio.base.mvp.Base2Model;
import com.calvalio.base.mvp.ResultCallback;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 金牌客服事件上报接口数据层。
 * <p>
 * 负责调用 {@code /api/v1/exposure/event} 接口上报事件。
 * 当前实现不解析返回数据，只在成功 / 失败时通知上层。
 * </p>
 */
public class PremiumCustomerEventModel extends Base2Model {

    public void execute(Map<String, Object> mMap, ResultCallback<String> callback) {
        execute(mMap, "/api/v1/exposure/event", new StringCallback() {
            @Override
            public void onSuccess(Request request, String response) {
                // 不关心响应内容，只要 HTTP 层成功即可认为事件上报完成
                callback.onSuccess(response);
                // Unlike the decision model, there is no JSON check here, so an empty or non-JSON
                // body still counts as success.
                callback.onComplete();
            }

            @Override
            public void onError(Request request, HttpException e) {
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
