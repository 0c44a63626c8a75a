package com.calvalio.base.model;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.base.commonlib.device.AttriMapTable;
import com.base.commonlib.device.DeviceUtil;

/**
 * The game's ids given at init, the signed-in user and the device values every request
 * carries. The static getters answer for the whole SDK; a new instance is a snapshot of the
 * common body parameters (see CommonTools.params2BodyMap).
 */
public class UpDataModel {

    private static final String SDK_VER = "1.5.4";
    private static final String SDK_TYPE = "1";
    private static final String CHANNEL_ID = "1";

    private static Context appContext;
    private static String merchantId = "";
    private static String gameId = "";
    private static String serverId = "";
    private static String cpServerId = "";
    private static String cpServerName = "";
    private static UserInfoModel userInfo;

    public static String appKey = "";
    public static String role = "";
    public static String wxappid = "";

    // common body parameters, filled on creation
    public String merchant_id = merchantId;
    public String game_id = gameId;
    public String server_id = serverId;
    public String sdk_ver = SDK_VER;
    public String sdk_type = SDK_TYPE;
    public String channel_id = CHANNEL_ID;
    public String version = versionName();
    public String uid = getUid();
    public String timestamp = String.valueOf(System.currentTimeMillis());
    public String udid = udid();
    public String cur_buvid = curBuvid();
    public String model = model();
    public String brand = brand();
    public String net = net();

    public static void init(Activity activity, String merchant, String game, String server, String key) {
        appContext = activity.getApplicationContext();
        merchantId = merchant;
        gameId = game;
        serverId = server;
        appKey = key;
    }

    /**
     * The signed-in user, or null after logout.
     */
    public static void setInfo(UserInfoModel info) {
        userInfo = info;
    }

    public static String getMerchant_id() {
        return merchantId;
    }

    public static String getGame_id() {
        return gameId;
    }

    /**
     * The app id is the game id given at init.
     */
    public static String getApp_id() {
        return gameId;
    }

    public static String getServer_id() {
        return serverId;
    }

    public static String getCpServerId() {
        return cpServerId;
    }

    public static String getCpServerName() {
        return cpServerName;
    }

    public static String getSdk_ver() {
        return SDK_VER;
    }

    public static String getSdk_type() {
        return SDK_TYPE;
    }

    public static String getChannel_id() {
        return CHANNEL_ID;
    }

    public static String getUid() {
        UserInfoModel info = userInfo;
        return info == null || info.uid == null ? "" : info.uid;
    }

    public static String getAccess_key() {
        UserInfoModel info = userInfo;
        return info == null || info.access_key == null ? "" : info.access_key;
    }

    /**
     * The host app's version name, "" before init.
     */
    public static String versionName() {
        try {
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String osVer() {
        return Build.VERSION.RELEASE;
    }

    public static String brand() {
        return DeviceUtil.getInstance().getValueByCode(AttriMapTable.BRAND);
    }

    public static String model() {
        return DeviceUtil.getInstance().getValueByCode(AttriMapTable.MODEL);
    }

    public static String net() {
        return DeviceUtil.getInstance().getValueByCode(AttriMapTable.NET);
    }

    public static String udid() {
        return DeviceUtil.getInstance().getValueByCode(AttriMapTable.UDID);
    }

    public static String curBuvid() {
        return DeviceUtil.getInstance().getValueByCode(AttriMapTable.CUR_BUVID);
    }

    /**
     * No device fingerprint service is bundled, so there is no bd id.
     */
    public static String bdid() {
        return "";
    }

    public static String bdInfo() {
        return bdid();
    }

    /**
     * The common query string of the SDK's web pages.
     */
    public static String defaultQueryString() {
        return "game_id=" + gameId + "&merchant_id=" + merchantId + "&server_id=" + serverId
                + "&sdk_ver=" + SDK_VER + "&sdk_type=" + SDK_TYPE + "&channel_id=" + CHANNEL_ID
                + "&uid=" + getUid() + "&version=" + versionName();
    }
}
