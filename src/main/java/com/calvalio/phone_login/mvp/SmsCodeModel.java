/*
 * Supplies the SMS-code login endpoint as the request path of the shared login POST model.
 */
package com.calvalio.phone_login.mvp;

import com.calvalio.base.interfaces.CommonInterface;

/**
 * 短信验证码登录
 */
public class SmsCodeModel extends LoginPostModel {

    @Override
    public String path() {
        return CommonInterface.LOGIN_OPT;
    }
}
