/*
 * Compares the running SDK level with the Lollipop, O and P version codes; each check is also true
 * on any later release.
 */
package com.base.commonlib.utils;

import android.os.Build;

/**
 * Android version checks.
 */
public class VersionUtil {

    public static boolean isLorHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isOorHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isPorHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
}
