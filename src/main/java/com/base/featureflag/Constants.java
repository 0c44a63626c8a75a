package com.base.featureflag;

public class Constants {
    /** KeyValueStore key of the last feature-flag response. */
    public static final String FEATURE_FLAG_CONFIG = "feature_flag_config";
}
