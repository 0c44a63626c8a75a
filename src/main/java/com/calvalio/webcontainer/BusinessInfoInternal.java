/*
 * Static copies of the same three JSON builders and the status bar lookup, callable without an
 * instance. getUserInfo borrows BusinessInfoImpl.esc, so both classes escape user fields
 * identically, while the device and game strings insert values unescaped, as in BusinessInfoImpl.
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
 * ClassName: BusinessInfoInternal <br/>
 * Description: 获取业务相关的信息 <br/>
 *
 */
public class BusinessInfoInternal {

    /**
     * Uses the same fallbacks: the framework dimen, then 48dp converted through the application
     * context, then 108 if both throw.
     */
    public static int getStatusBarHeight() {
        try {
            // The initial 0 is always overwritten before the return; on an exception the catch
            // returns instead.
            int x = 0;
            Resources res = Resources.getSystem();
            x = res.getDimensionPixelSize(res.getIdentifier("status_bar_height","dimen", "android"));
            return x;
        } catch (Exception e) {
            try {
                return DensityUtil.dip2px(CommonUtils.getApplication(),48.f);
            } catch (Exception ex) {
                return 108;
            }
        }
    }

    /**
     * Same keys and value order as the device string in BusinessInfoImpl; statusBarHeight is
     * quoted.
     */
    public static String getDeviceInfo() {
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

    public static String getGameInfo() {

        // The three channel_* fields hold a single space, not an empty string.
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

    public static String getUserInfo() {

        // Each value passes through esc, so a null becomes the four-letter text null and quotes or
        // backslashes are escaped.
        String developStr = "{"
                +"\"token\":\""+ BusinessInfoImpl.esc(UpDataModel.getAccess_key()) +"\","
                +"\"role_name\": \""+ BusinessInfoImpl.esc(UpDataModel.role) +"\","
                +"\"role_level\": \""+ "" +"\","
                +"\"cp_id\": \""+BusinessInfoImpl.esc(UpDataModel.getCpServerId())+"\","
                +"\"cp_name\": \""+BusinessInfoImpl.esc(UpDataModel.getCpServerName())+"\","
                +"\"uid\": \""+ BusinessInfoImpl.esc(UpDataModel.getUid()) +"\""
                +"}";

        return developStr;
    }
}
