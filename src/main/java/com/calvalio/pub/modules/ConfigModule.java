/*
 * Lets pages read feature flags by key, passing a default value through to FeatureFlagsAPI.
 */
package com.calvalio.pub.modules;

import com.base.bridge.BaseBridgeHandler;
import com.base.bridge.annotations.GscModule;
import com.base.featureflag.FeatureFlagsAPI;

/**
 * Feature switches for pages.
 */
@GscModule(name = ConfigModule.NAME)
public class ConfigModule extends BaseBridgeHandler {

    public static final String NAME = "GscConfigModule";

    public static class SwitchRequest {
        public String key;
        public String defaultValue;
    }

    public String getConfigSwitch(SwitchRequest request) {
        // The request's default value is handed to FeatureFlagsAPI together with the key.
        return FeatureFlagsAPI.getInstance().getFeatureFlagByKey(request.key, request.defaultValue);
    }
}
