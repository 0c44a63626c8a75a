/*
 * Builds the fixed attributes of one account report at construction. Each call to report then
 * sends a custom event through BaseSDKConnectManager.
 */
package com.obratix.android.api;

import android.content.Context;

import com.base.baseconnnect.BaseSDKConnectManager;

import java.util.HashMap;
import java.util.Map;

/**
 * One login/register report of the account screens, sent as a custom event.
 */
public class ReportEvent {
    public final Context context;
    public final Map<String, String> base = new HashMap<>();

    public ReportEvent(Context context, String appId, String merchantId, String serverId, String uid, String platform, String channelId, String sdkVersion, String eventType) {
        this.context = context;
        base.put("app_id", appId);
        base.put("merchant_id", merchantId);
        base.put("server_id", serverId);
        base.put("uid", uid);
        base.put("platform", platform);
        base.put("channel_id", channelId);
        base.put("sdk_ver", sdkVersion);
        base.put("event_type", eventType);
    }

    /**
     * result 0 is success, 1 failure.
     */
    public void report(int result, String account, int code, String message) {
        // Copies base so that repeated reports on one instance don't keep each other's result,
        // code or message.
        Map<String, String> attr = new HashMap<>(base);
        attr.put("result", String.valueOf(result));
        attr.put("account", account);
        attr.put("code", String.valueOf(code));
        // For example, report(1, "abc", 500064, "fail") sends result "1" and code "500064" along
        // with the base attributes.
        attr.put("message", message);
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "ReportEvent", "account", "", String.valueOf(result), attr);
    }
}
