/*
 * Reads and writes strings in one private preference file. Writes use apply, so memory updates at
 * once and the disk write happens in the background. Missing keys return the given default.
 */
package com.base.oaid;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The OAID's preference file.
 */
public class SharedPreferencesProvider {
    private static final String SP_NAME = "com.base.oaid";
    private final SharedPreferences preferences;

    public SharedPreferencesProvider(Context context) {
        preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
