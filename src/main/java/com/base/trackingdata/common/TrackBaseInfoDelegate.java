/*
 * Declares the values the host supplies to the tracker. These are the user and device identifiers;
 * the game, channel, merchant and server ids; the log app and topic ids; and the report and config
 * URLs for the regular, BI and game-center streams. enableReport serves as an on/off switch.
 */
package com.base.trackingdata.common;

/**
 * What the host tells Track about the game, the device and where to send events.
 */
public interface TrackBaseInfoDelegate {
    String getUid();

    String getBrand();

    String getSdkVer();

    String getSdkType();

    String getBuvid();

    String getChannelId();

    String getGameId();

    String getServerId();

    String getMerchantId();

    String getUdid();

    String getBdid();

    String getOSVersion();

    String getModel();

    String getOperator();

    boolean enableReport();

    String getLogAppId();

    String getLogTopicId();

    String getAdid();

    String getBIReportUrl();

    String getBIConfigUrl();

    String getReportUrlForGameCenter();

    String getReportUrl();

    String getConfigUrl();

    String getOneSdkVersion();

    String getProductId();

    String getNetworkType();

    String getGameOpenId();
}
