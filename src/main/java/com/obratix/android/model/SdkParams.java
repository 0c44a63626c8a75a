package com.obratix.android.model;

/**
 * Game parameters carried by the account screens' reports; the game sets them at start.
 */
public class SdkParams {
    public static String appId = "";
    public static String merchantId = "";
    public static String serverId = "";
    public static String channelId = "";
    public static String sdkVersion = "";
}
