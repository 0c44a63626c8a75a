package com.dorrelix.net;

/**
 * Paths of the share CDN config (on CommonInterface.CDN_HOST) and the share panel config.
 */
public class ShareConstant {
    public static final String CONFIG = "/gamesdk/share/config_v3.json";
    public static final String CONFIG_OLD = "/gamesdk/share/config.json";
    public static final String SHARE_CONFIG = "/api/client/share";
}
