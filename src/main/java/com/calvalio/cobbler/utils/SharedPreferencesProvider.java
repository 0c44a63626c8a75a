package com.calvalio.cobbler.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Cobbler's preference file, opened once by Cobbler.init.
 */
public class SharedPreferencesProvider {
    private static SharedPreferences preferences;

    /**
     * Until this runs, getString answers the default and putString drops the value, so reads
     * before init see nothing stored.
     */
    public static void init(Context context) {
        preferences = context.getSharedPreferences("cobbler", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return preferences == null ? defValue : preferences.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        if (preferences != null) {
            // apply writes to disk in the background; getString sees the new value at once.
            preferences.edit().putString(key, value).apply();
        }
    }
}
