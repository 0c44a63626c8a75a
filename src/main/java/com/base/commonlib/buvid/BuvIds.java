/*
 * Keeps one id per install: "XY" plus a random UUID's 32 hex digits upper-cased, stored under
 * gsc_buvid and reused on later calls.
 */
package com.base.commonlib.buvid;

import android.content.Context;

import java.util.Locale;
import java.util.UUID;

/**
 * The device's buvid: made once and kept in SPUtils.
 */
public class BuvIds {

    private static final String KEY = "gsc_buvid";

    public static void initialize(Context context) {
        get(context);
    }

    /**
     * Synchronized so concurrent first calls cannot each create and store a different id.
     */
    public static synchronized String get(Context context) {
        String buvid = (String) SPUtils.get(context, KEY, "");
        if (buvid == null || buvid.isEmpty()) {
            buvid = "XY" + UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
            SPUtils.put(context, KEY, buvid);
        }
        return buvid;
    }
}
