package com.base.commonlib.logger;

import android.util.Log;

/**
 * Log lines under one tag; the message is a format string when arguments are given.
 */
public class Logger {

    public static final String TAG = "GSC";

    public static void d(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void e(Throwable throwable, String message, Object... args) {
        Log.e(TAG, format(message, args), throwable);
    }

    private static String format(String message, Object... args) {
        if (message == null || args == null || args.length == 0) {
            return String.valueOf(message);
        }
        try {
            return String.format(message, args);
        } catch (Exception e) {
            return message;
        }
    }
}
