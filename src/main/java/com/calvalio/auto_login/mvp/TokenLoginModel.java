package com.calvalio.auto_login.mvp;

import com.calvalio.base.interfaces.CommonInterface;
import com.calvalio.phone_login.mvp.LoginPostModel;

/**
 * 令牌授权登录: signs a remembered user in again with its stored access_key.
 */
public class TokenLoginModel extends LoginPostModel {

    @Override
    public String path() {
        return CommonInterface.USER_TOKEN_OAUTH_LOGIN;
    }
}
