package com.base.commonlib.utils;

/**
 * Null-safe string comparison.
 */
public class StringUtil {

    /**
     * Two nulls are equal; one null is not.
     */
    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
