package com.calvalio.cobbler.data;

import com.calvalio.cobbler.constant.Constant;
import com.calvalio.cobbler.utils.SharedPreferencesProvider;

/**
 * The last patch config received, for when the request fails.
 */
public class ConfigCache {
    public static String getConfigCache() {
        return SharedPreferencesProvider.getString(Constant.KEY_CONFIG_CACHE, "");
    }

    public static void putConfigCache(String config) {
        SharedPreferencesProvider.putString(Constant.KEY_CONFIG_CACHE, config);
    }
}
