package com.obratix.android.model;

import android.content.Context;
import android.text.TextUtils;

import com.calvalio.base.db.UserInfoDao;
import com.calvalio.base.model.UserInfoModel;

/**
 * The signed-in account, kept in the SDK's user store (users.db) so every login way shares it.
 */
public class UserModel {
    public final Context context;

    public UserModel(Context context) {
        this.context = context;
    }

    /**
     * The last signed-in user, or null.
     */
    public UserParcelable getUser() {
        return toParcelable(UserInfoDao.getInstance().getLastLoggedInUser(), new UserParcelable());
    }

    /**
     * Makes the user current, keeping what the store already holds for its uid.
     */
    public void save(UserParcelable user) {
        String uid = String.valueOf(user.uid_long);
        UserInfoModel model = UserInfoDao.getInstance().getUser(uid);
        if (model == null) {
            model = new UserInfoModel();
            model.uid = uid;
            model.login_type = "1";
        }
        model.access_key = user.access_token;
        UserInfoDao.getInstance().saveUserDetails(uid, model.login_type, user.username, model);
    }

    static <T extends UserParcelable> T toParcelable(UserInfoModel model, T user) {
        if (model == null || TextUtils.isEmpty(model.uid)) {
            return null;
        }
        user.uid_long = parseLong(model.uid);
        user.username = model.username;
        user.nickname = model.uname;
        user.access_token = model.access_key;
        user.avatar = model.face;
        user.s_avatar = model.s_face;
        user.expire_in = parseLong(model.expires);
        user.last_login_time = parseLong(model.login_time);
        return user;
    }

    static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (Throwable e) {
            return 0;
        }
    }
}
