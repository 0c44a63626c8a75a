/*
 * Checks the login result held by the injected user-info service. Code "0" finishes the flow, and
 * any other code shows custom_message as a toast and interrupts. A null result interrupts with no
 * message.
 */
package com.calvalio.route_service.service;

import android.text.TextUtils;

import com.base.commonlib.toast.ToastUtils;
import com.calvalio.base.model.BaseResModel;
import com.calvalio.base.service.BaseRouteProcessService;
import com.calvalio.base.service.UserInfoService;

/**
 * @description 登录结果
 */
public class LoginResultRouteService extends BaseRouteProcessService {

    /**
     * The generated injector sets this field, so injection has to happen before process runs or
     * the first call fails.
     */
    public UserInfoService userInfoService;

    @Override
    public String name() {
        return "/auth/login_result";
    }

    @Override
    public void process() {
        BaseResModel userInfo = userInfoService.getUserInfo();
        if (userInfo == null) {
            // 登录结果是异常数据，中断流程
            notifyInterrupt();
            return;
        }
        // TextUtils.equals is null-safe, so a null code is treated as a failure rather than
        // throwing.
        if (TextUtils.equals("0", userInfo.code)) {
            notifyFinish();
        } else {
            ToastUtils.showToast(userInfo.custom_message);
            // 登录结果是异常
            notifyInterrupt();
        }
    }

}
