package com.obratix.android;

import android.app.Application;

import com.calvalio.base.utils.CommonUtils;

/**
 * The SDK core as the cross-process screens see it: present once the SDK knows its application.
 */
public class SdkCore {
    public static SdkCore instance;
    public final Application application;

    public SdkCore(Application application) {
        this.application = application;
    }

    public static synchronized SdkCore getInstance() {
        if (instance == null && CommonUtils.getApplication() != null) {
            instance = new SdkCore(CommonUtils.getApplication());
        }
        return instance;
    }
}
