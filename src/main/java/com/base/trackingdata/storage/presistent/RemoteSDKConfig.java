package com.base.trackingdata.storage.presistent;

import android.content.SharedPreferences;

/**
 * The remote tracking config as last received, kept as JSON text in preferences.
 */
public class RemoteSDKConfig {
    private final SharedPreferences preferences;
    private final String key;

    public RemoteSDKConfig(SharedPreferences preferences, String key) {
        this.preferences = preferences;
        this.key = key;
    }

    public String get() {
        return preferences.getString(key, "");
    }

    public void put(String value) {
        preferences.edit().putString(key, value).apply();
    }
}
