/*
 * Lets bridge callers store and read string values in app-private SharedPreferences. The request's
 * name picks the preferences file, and the module name is used when that name is empty.
 */
package com.calvalio.pub.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.base.bridge.BaseBridgeHandler;
import com.base.bridge.annotations.GscModule;
import com.calvalio.base.utils.CommonUtils;

import com.google.gson.annotations.SerializedName;

@GscModule(name = CacheModule.NAME)
public class CacheModule extends BaseBridgeHandler {

    public static final String NAME = "GscCacheModule";

    public static class CacheRequest {

        @SerializedName("name")
        public String name;
        @SerializedName("key")
        public String key;
        @SerializedName("value")
        public String value;
    }

    public void writeCache(CacheRequest request) {
        SharedPreferences sharedPreferences = CommonUtils.getApplication().getSharedPreferences(!TextUtils.isEmpty(request.name) ? request.name : NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // apply() writes to disk asynchronously, but the in-memory SharedPreferences instance is
        // updated at once, so a readCache call right after still sees the value.
        editor.putString(request.key, request.value);
        editor.apply();
    }

    public String readCache(CacheRequest request) {
        SharedPreferences sharedPreferences = CommonUtils.getApplication().getSharedPreferences(!TextUtils.isEmpty(request.name) ? request.name : NAME, Context.MODE_PRIVATE);
        // A missing key reads as an empty string, so a stored empty value and an absent key look
        // the same to the caller.
        return sharedPreferences.getString(request.key, "");
    }
}
