/*
 * Wraps one private preferences file, gsc_sp_data, opened through the application context so any
 * Context reaches the same file. put picks the typed setter from the value's runtime class and get
 * picks the typed getter from the default's class, so a value should be read with a default of the
 * type it was stored as.
 */
package com.base.commonlib.buvid;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value store in one preferences file; a value keeps the type it was put with, and get
 * reads by the type of its default.
 */
public class SPUtils {

    public static final String FILE_NAME = "gsc_sp_data";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, Double included, is stored as its toString text; null stores null.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk in the background, but a get right after already sees the new value
        // in memory.
        editor.apply();
    }

    /**
     * The stored value, or defaultValue when absent or stored under another type.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        try {
            if (defaultValue instanceof Integer) {
                return sp.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Long) {
                return sp.getLong(key, (Long) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Float) {
                return sp.getFloat(key, (Float) defaultValue);
            }
            return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
        } catch (ClassCastException e) {
            // A key held under another type throws on the typed getter; e.g. an int read with
            // default "" gives back "".
            return defaultValue;
        }
    }
}
