/*
 * Debug logging that stays silent until debuggable(true) is called, since the static flag starts
 * false.
 */
package com.calvalio.cobbler.utils;

import android.util.Log;

public class PatchLog {
    private static boolean debuggable;

    public static void debuggable(boolean debug) {
        debuggable = debug;
    }

    public static void d(String tag, String msg) {
        if (debuggable) {
            Log.d(tag, msg);
        }
    }

    public static void printStackTrace(Throwable throwable) {
        if (debuggable && throwable != null) {
            // Prints to standard error, not through Log.
            throwable.printStackTrace();
        }
    }
}
