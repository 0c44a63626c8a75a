/*
 * Posts the Apple sign-in request to the third-party login path, reusing the LoginPostModel
 * request.
 */
package com.calvalio.apple_login.mvp;

import com.calvalio.base.interfaces.CommonInterface;
import com.calvalio.phone_login.mvp.LoginPostModel;

/**
 * 第三方登录 with the Apple sign-in result
 */
public class AppleLoginModel extends LoginPostModel {

    @Override
    public String path() {
        return CommonInterface.THIRD_LOGIN;
    }
}
