/*
 * Checks an event parameter map, stamps it with a request id, and sends it through a new
 * PremiumCustomerEventModel without waiting on the outcome. Results and failures are both ignored.
 */
package com.calvalio.premiumcustomer.present;

import android.text.TextUtils;

import com.calvalio.base.mvp.ResultCallback;
import com.calvalio.premiumcustomer.model.PremiumCustomerEventModel;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 金牌客服事件上报 Presenter。
 * <p>
 * 封装 {@link PremiumCustomerEventModel} 的调用逻辑，对外提供“上报事件”能力，
 * 并负责对必须参数做基础校验。
 * </p>
 */
public class PremiumCustomerEventPresenter {

    /**
     * 上报金牌客服事件。
     *
     * @param params 包含 token、event_type 等字段的参数 Map
     */
    public static void reportEvent(Map<String, Object> params) {
        // 参数为空时直接丢弃事件
        if (params == null || params.isEmpty()) {
            return;
        }

        // 校验必须参数，不满足条件则直接返回，不发起网络请求
        Object token = params.get("token");
        Object eventType = params.get("event_type");
        // Both token and event_type must be non-null with a non-empty string form; for example, a
        // map with token "abc" and no event_type is dropped without any request.
        if (isEmpty(token) || isEmpty(eventType)) {
            return;
        }

        // 为本次事件生成唯一请求 ID
        params.put("request_id", UUID.randomUUID().toString());

        PremiumCustomerEventModel model = new PremiumCustomerEventModel();
        // request_id was written into the caller's own map above, so the caller sees that key
        // afterwards, while the model receives a separate copy.
        model.execute(new HashMap<>(params), new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleEventResult(data);
            }

            @Override
            public void onFailure(String error, int code) {
                // 静默处理
            }

            @Override
            public void onComplete() {
            }

            private void handleEventResult(String data) {
                // 不处理返回数据
            }
        });
    }

    /**
     * 判断对象是否为空。
     *
     * @param value 任意对象
     * @return 当值为 null 或转为字符串后为空字符串时返回 true
     */
    public static boolean isEmpty(Object value) {
        // String.valueOf is used, so the number 0 counts as present ("0"); only null, or an object
        // whose string form is empty, counts as empty.
        return value == null || TextUtils.isEmpty(String.valueOf(value));
    }
}
