package com.calvalio.base.utils;

import com.base.commonlib.device.DeviceUtil;

/**
 * Sign-in through another app.
 */
public class OAuthUtils {

    /**
     * Whether the app that can sign the player in (packageName) is on the device.
     */
    public static boolean isLogin(String packageName) {
        return DeviceUtil.getInstance().isPackageInstalled(packageName);
    }
}
