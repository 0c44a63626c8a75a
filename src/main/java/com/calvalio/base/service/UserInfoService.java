package com.calvalio.base.service;

import com.base.router.facade.template.IProvider;
import com.calvalio.base.model.UserInfoModel;

/**
 * Holds the signed-in user for every part of the SDK (/auth/user_info_service).
 */
public interface UserInfoService extends IProvider {
    UserInfoModel getUserInfo();

    void setUserInfo(UserInfoModel userInfo);

    /**
     * The user who signed in last, from the local user store.
     */
    UserInfoModel queryLastLoginInfo();

    void clearCurrentUserLoginState();
}
