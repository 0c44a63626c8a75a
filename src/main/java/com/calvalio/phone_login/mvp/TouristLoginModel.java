/*
 * Supplies the tourist login endpoint as the request path of the shared login POST model.
 */
package com.calvalio.phone_login.mvp;

import com.calvalio.base.interfaces.CommonInterface;

/**
 * 游客登录
 */
public class TouristLoginModel extends LoginPostModel {

    @Override
    public String path() {
        return CommonInterface.TOURIST_LOGIN;
    }
}
