package com.obratix.android;

import android.content.Context;
import android.text.TextUtils;

import com.calvalio.base.db.UserInfoDao;
import com.calvalio.base.model.UserInfoModel;
import com.obratix.android.model.TouristUserModel;
import com.obratix.android.model.TouristUserParceable;

/**
 * Login state of the account and tourist users, read from the SDK's user store.
 */
public class AccountHelper {
    public static final AccountHelper instance = new AccountHelper();

    /**
     * A full (non-tourist) account is signed in.
     */
    public boolean checkIsLogined(Context context) {
        UserInfoModel user = UserInfoDao.getInstance().getLastLoggedInUser();
        return user != null && !TextUtils.isEmpty(UserInfoDao.getInstance().getCurrentUid())
                && !TextUtils.equals("5", user.login_type);
    }

    public boolean checkIsTouristLogined(Context context) {
        return checkIsTouristLogined(new TouristUserModel(context).getTouristUser());
    }

    /**
     * The tourist is signed in when it is the store's current user.
     */
    public boolean checkIsTouristLogined(TouristUserParceable tourist) {
        return tourist != null && TextUtils.equals(String.valueOf(tourist.uid_long), UserInfoDao.getInstance().getCurrentUid());
    }

    public void loginoutUser(Context context) {
        String uid = UserInfoDao.getInstance().getCurrentUid();
        if (!TextUtils.isEmpty(uid)) {
            UserInfoDao.getInstance().logout(uid);
        }
    }

    public void loginoutTourist(Context context) {
        TouristUserParceable tourist = new TouristUserModel(context).getTouristUser();
        if (tourist != null) {
            UserInfoDao.getInstance().logout(String.valueOf(tourist.uid_long));
        }
    }
}
