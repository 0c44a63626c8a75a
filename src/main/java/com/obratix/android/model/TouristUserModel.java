/*
 * Reads the stored third-party user from UserInfoDao and maps it to a TouristUserParceable through
 * UserModel.toParcelable.
 */
package com.obratix.android.model;

import android.content.Context;

import com.calvalio.base.db.UserInfoDao;

/**
 * The tourist account: the stored user of login type "5".
 */
public class TouristUserModel {
    public final Context context;

    public TouristUserModel(Context context) {
        this.context = context;
    }

    /**
     * Null when the store has no such user or that user's uid is empty.
     */
    public TouristUserParceable getTouristUser() {
        return UserModel.toParcelable(UserInfoDao.getInstance().getThirdPartyUser(), new TouristUserParceable());
    }
}
