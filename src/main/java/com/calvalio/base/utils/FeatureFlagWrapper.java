/*
 * Reads remote feature flags by key and converts the text to int or boolean; each getter falls
 * back to its default when the lookup throws or the value does not parse.
 */
package com.calvalio.base.utils;

import com.base.featureflag.FeatureFlagsAPI;

/**
 * Typed reads of the remote feature flags; a missing or malformed flag gives the default.
 */
public class FeatureFlagWrapper {

    public static String getString(String key, String defaultValue) {
        try {
            return FeatureFlagsAPI.getInstance().getFeatureFlagByKey(key, defaultValue);
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    public static int getInt(String key, int defaultValue) {
        try {
            // The default goes in as text, so an absent flag parses back to it; " 42 " gives 42
            // after the trim.
            return Integer.parseInt(getString(key, String.valueOf(defaultValue)).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * "true" / "1" are on, "false" / "0" off.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key, String.valueOf(defaultValue)).trim();
        if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value) || "0".equals(value)) {
            return false;
        }
        // Any other text, e.g. "yes", falls back to defaultValue.
        return defaultValue;
    }
}
