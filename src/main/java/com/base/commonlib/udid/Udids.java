/*
 * Returns a random UUID kept in SPUtils under one key, making and storing it on the first call;
 * initialize just forces that call.
 */
package com.base.commonlib.udid;

import android.content.Context;

import com.base.commonlib.buvid.SPUtils;

import java.util.UUID;

/**
 * The device's udid: made once and kept in SPUtils.
 */
public class Udids {

    private static final String KEY = "gsc_udid";

    public static void initialize(Context context) {
        get(context);
    }

    /**
     * Synchronized so that two concurrent first calls cannot each make and store a different id.
     */
    public static synchronized String get(Context context) {
        String udid = (String) SPUtils.get(context, KEY, "");
        if (udid == null || udid.isEmpty()) {
            udid = UUID.randomUUID().toString();
            SPUtils.put(context, KEY, udid);
        }
        return udid;
    }
}
