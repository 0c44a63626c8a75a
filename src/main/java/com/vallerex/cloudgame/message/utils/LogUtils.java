package com.vallerex.cloudgame.message.utils;

import android.util.Log;

/**
 * Log output of the cloud-game channel.
 */
public class LogUtils {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
