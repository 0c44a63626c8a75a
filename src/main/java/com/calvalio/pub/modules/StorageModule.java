/*
 * Gives pages a string key-value store backed by SharedPreferences, with one private preferences
 * file per signed-in uid, so players on one device keep their values apart. Each get and set calls
 * store() again, so the file follows whoever is signed in at the moment of the call.
 */
package com.calvalio.pub.modules;

import android.content.Context;
import android.content.SharedPreferences;

import com.base.bridge.BaseBridgeHandler;
import com.base.bridge.annotations.GscModule;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.base.utils.UserInfoUtils;

/**
 * Values a page keeps for the signed-in player (one store per uid).
 */
@GscModule(name = StorageModule.NAME)
public class StorageModule extends BaseBridgeHandler {

    public static final String NAME = "GscStorageModule";

    public static class StorageRequest {
        public String key;
        public String value;
    }

    public void setItem(StorageRequest request) {
        store().edit().putString(request.key, request.value).apply();
    }

    public String getItem(StorageRequest request) {
        // A key that was never set returns the empty default rather than null.
        return store().getString(request.key, "");
    }

    SharedPreferences store() {
        UserInfoModel user = UserInfoUtils.isLogin();
        // While nobody is signed in, all calls share the one file that has no uid after the
        // underscore.
        return CommonUtils.getApplication().getSharedPreferences(NAME + "_" + (user == null ? "" : user.uid), Context.MODE_PRIVATE);
    }
}
