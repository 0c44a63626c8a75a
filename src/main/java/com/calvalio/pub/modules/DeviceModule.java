/*
 * Gives pages one map of five entries: the two device ids read from the application context, plus
 * the brand, model and OS release from Build.
 */
package com.calvalio.pub.modules;

import android.os.Build;

import com.base.bridge.BaseBridgeHandler;
import com.base.bridge.annotations.GscModule;
import com.base.commonlib.buvid.BuvIds;
import com.base.commonlib.udid.Udids;
import com.calvalio.base.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Device ids and model for pages.
 */
@GscModule(name = DeviceModule.NAME)
public class DeviceModule extends BaseBridgeHandler {

    public static final String NAME = "GscDeviceModule";

    public Map<String, String> getDeviceInfo() {
        // A new map is built on each call, so a caller may change it without affecting later
        // answers.
        Map<String, String> info = new HashMap<>();
        // Both ids use the application context, so the call works with no activity open.
        info.put("buvid", BuvIds.get(CommonUtils.getApplication()));
        info.put("udid", Udids.get(CommonUtils.getApplication()));
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("os_version", Build.VERSION.RELEASE);
        return info;
    }
}
