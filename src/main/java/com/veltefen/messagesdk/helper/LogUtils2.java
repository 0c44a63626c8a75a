/*
 * Writes the message SDK's log lines under one tag, at info or error level.
 */
package com.veltefen.messagesdk.helper;

import android.util.Log;

/**
 * Log output of the message SDK.
 */
public class LogUtils2 {
    private static final String TAG = "MessageSDK";

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    public static void logException(Throwable e) {
        // String.valueOf turns a null exception message into the text null, so Log always gets a
        // non-null message.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
