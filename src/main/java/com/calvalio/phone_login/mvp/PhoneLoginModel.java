/*
 * Supplies the send-SMS-code endpoint as the request path of the shared login POST model.
 */
package com.calvalio.phone_login.mvp;

import com.calvalio.base.interfaces.CommonInterface;

/**
 * 短信验证码请求
 */
public class PhoneLoginModel extends LoginPostModel {

    @Override
    public String path() {
        return CommonInterface.OTP_SEND;
    }
}
