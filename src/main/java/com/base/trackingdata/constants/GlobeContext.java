package com.base.trackingdata.constants;

import android.content.Context;

/**
 * Application context shared by the tracking classes that have no context of their own.
 */
public class GlobeContext {
    private static Context globeContext;

    public static void setGlobeContext(Context context) {
        if (context != null) {
            globeContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getGlobeContext() {
        return globeContext;
    }
}
