/*
 * Thin wrapper over Android's Log: debug lines print only while Skynet.IsDebug is true, while
 * warnings and errors always print.
 */
package com.base.apm.util;

import android.util.Log;

import com.base.apm.Skynet;

/**
 * Skynet's log; debug lines only in debug mode.
 */
public class SkynetLog {
    public static void d(String tag, String msg) {
        if (Skynet.IsDebug) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
