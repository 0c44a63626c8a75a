package com.calvalio.login_record;

import android.content.Context;
import android.text.TextUtils;

import com.calvalio.base.db.UserInfoDao;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.UserInfoService;

/**
 * The signed-in user (/auth/user_info_service): kept in memory for every part of the SDK, while
 * the login screens keep the user store (users.db) up to date.
 */
public class UserInfoServiceImpl implements UserInfoService {

    public UserInfoModel userInfo;

    @Override
    public void init(Context context) {
    }

    @Override
    public UserInfoModel getUserInfo() {
        return userInfo;
    }

    /**
     * Also hands the user to the request parameters (UpDataModel).
     */
    @Override
    public void setUserInfo(UserInfoModel info) {
        userInfo = info;
        UpDataModel.setInfo(info);
    }

    @Override
    public UserInfoModel queryLastLoginInfo() {
        return UserInfoDao.getInstance().getLastLoggedInUser();
    }

    /**
     * Signs the current user out of the store and forgets it.
     */
    @Override
    public void clearCurrentUserLoginState() {
        if (userInfo != null && !TextUtils.isEmpty(userInfo.uid)) {
            UserInfoDao.getInstance().logout(userInfo.uid);
        }
        userInfo = null;
    }
}
