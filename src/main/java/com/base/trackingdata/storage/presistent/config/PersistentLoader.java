/*
 * initLoader opens the app's private preferences file. loadPersistent then wraps that file in a
 * RemoteSDKConfig that reads and writes under the given name. The declared return type is Object,
 * so callers must cast the result.
 */
package com.base.trackingdata.storage.presistent.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.base.trackingdata.storage.presistent.RemoteSDKConfig;

/**
 * Loads the persisted tracking values by name.
 */
public class PersistentLoader {
    private static final String SP_NAME = "com.base.trackingdata";
    private static SharedPreferences preferences;

    public static void initLoader(Context context) {
        preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static Object loadPersistent(String name) {
        // Before initLoader has run, there is nothing to wrap, so this returns null.
        if (preferences == null) {
            return null;
        }
        return new RemoteSDKConfig(preferences, name);
    }
}
