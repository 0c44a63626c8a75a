/*
 * Supplies the three info strings that BusinessInfo declares, each built by hand-concatenating a
 * JSON object from UpDataModel and DeviceUtil values. Only getUserInfo passes its values through
 * esc. The device string also carries a status bar height with two fallbacks.
 */
package com.calvalio.webcontainer;

import android.content.res.Resources;

import com.base.commonlib.device.DeviceUtil;
import com.base.commonlib.device.ValueType;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.base.utils.DensityUtil;

/**
 *
 * ClassName: BusinessInfoImpl <br/>
 * Description: 获取业务相关的信息 <br/>
 *
 */
public class BusinessInfoImpl extends BusinessInfo {
    /**
     * Reads the framework dimen "status_bar_height" in pixels; if the identifier lookup gives 0,
     * getDimensionPixelSize throws and the first fallback converts 48dp through the application
     * context, then the fixed 108 is used if that also throws.
     */
    private int getStatusBarHeight() {
        try {
            Resources res = Resources.getSystem();
            return res.getDimensionPixelSize(res.getIdentifier("status_bar_height","dimen", "android"));
        } catch (Exception e) {
            try {
                return DensityUtil.dip2px(CommonUtils.getApplication(),48.f);
            } catch (Exception ex) {
                return 108;
            }
        }
    }

    /**
     * Doubles backslashes before escaping quotes, because the reverse order would double the
     * backslash just added; a"b\ becomes a\"b\\, and null becomes the text null.
     */
    static String esc(Object value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * statusBarHeight is written as a quoted string, not a JSON number.
     */
    @Override
    public String getDeviceInfo() {
        String developStr = "{"
                + "\"os_name\":\"Android\","
                + "\"os_version\": \"" + UpDataModel.osVer() + "\","
                + "\"network_type\": \"" + UpDataModel.net() + "\","
                + "\"carrier\": \"" + DeviceUtil.getInstance().getSimOperatorName(ValueType.CACHE) + "\","
                + "\"brand\": \"" + UpDataModel.brand() + "\","
                + "\"model\": \"" + UpDataModel.model() + "\","
                + "\"buvid\": \"" + UpDataModel.curBuvid() + "\","
                + "\"statusBarHeight\": \"" + getStatusBarHeight() + "\""
                + "}";
        return developStr;
    }

    @Override
    public String getGameInfo() {
        // The three channel_* fields are fixed to a single space.
        String developStr = "{"
                + "\"sdk_type\":\"" + UpDataModel.getSdk_type() + "\","
                + "\"channelid\": \"" + UpDataModel.getChannel_id() + "\","
                + "\"cpid\": \"" + UpDataModel.getMerchant_id() + "\","
                + "\"appid\": \"" + UpDataModel.getApp_id() + "\","
                + "\"app_name\": \"" + DeviceUtil.getInstance().getAppName(ValueType.CACHE) + "\","
                + "\"package_name\": \"" + DeviceUtil.getInstance().getAppPackageName(ValueType.CACHE) + "\","
                + "\"serverid\": \"" + UpDataModel.getServer_id() + "\","
                + "\"app_ver\": \"" + UpDataModel.versionName() + "\","
                + "\"channel_cpid\":\" \","
                + "\"channel_appid\":\" \","
                + "\"channel_serverid\":\" \""
                + "}";
        return developStr;
    }

    @Override
    public String getUserInfo() {
        // role_level is always an empty string; every other field goes through esc.
        String developStr = "{"
                + "\"token\":\"" + esc(UpDataModel.getAccess_key()) + "\","
                + "\"role_name\": \"" + esc(UpDataModel.role) + "\","
                + "\"role_level\": \"\","
                + "\"cp_id\": \"" + esc(UpDataModel.getCpServerId()) + "\","
                + "\"cp_name\": \"" + esc(UpDataModel.getCpServerName()) + "\","
                + "\"uid\": \"" + esc(UpDataModel.getUid()) + "\""
                + "}";
        return developStr;
    }
}
