package com.base.baseconnnect;

public class BaseSDKConstant {
    /** Preference keys of the tracking and fingerprint switches. */
    public static final String TRACKOPEN = "track_open";
    public static final String FIGERPRINT = "fingerprint_open";
}
