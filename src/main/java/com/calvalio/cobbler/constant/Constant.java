package com.calvalio.cobbler.constant;

public class Constant {
    public static final String TAG = "Cobbler";
    /** Preference key of the last patch config. */
    public static final String KEY_CONFIG_CACHE = "cobbler_config_cache";
}
