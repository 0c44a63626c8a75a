package com.obratix.android.utils;

import android.util.Log;

/**
 * Log helpers of the account screens.
 */
public class LogUtils {
    public static final String TAG = "obratix";

    public static void printExceptionStackTrace(Throwable e) {
        Log.w(TAG, e);
    }
}
