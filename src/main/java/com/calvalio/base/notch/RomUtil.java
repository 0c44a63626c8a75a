/*
 * Tells the phone maker from Build.MANUFACTURER or Build.BRAND, each check grouping several maker
 * names through one case-insensitive match.
 */
package com.calvalio.base.notch;

import android.os.Build;

/**
 * Which phone maker's system this is, for the notch checks.
 */
public class RomUtil {

    public static boolean isMiui() {
        return is("xiaomi") || is("redmi");
    }

    public static boolean isHuawei() {
        return is("huawei") || is("honor");
    }

    public static boolean isVivo() {
        return is("vivo");
    }

    public static boolean isOppo() {
        return is("oppo") || is("realme") || is("oneplus");
    }

    /**
     * True when either field equals maker ignoring case; a null field simply fails that match.
     */
    private static boolean is(String maker) {
        return maker.equalsIgnoreCase(Build.MANUFACTURER) || maker.equalsIgnoreCase(Build.BRAND);
    }
}
