/*
 * Holds SDK-wide settings in one lazily created instance, starting from the defaults in the field
 * initializers. applyCdnModel overwrites those defaults from a CDN response model. It copies the
 * switch block into fields, then re-serializes the model to JSON so helper methods can read nested
 * keys. The helpers update heartbeats, the Jigsaw view's open flag, the cover-cache flags, the
 * app-id flag and the error codes, and finally a callback is posted to the main thread.
 * getApmConfig and getRnConfig fall back to parsing the cached "cdn_s" JSON while their field is
 * still null. Most methods first ask PatchProxy, and when it reports the call as supported they
 * return its result and skip their own body.
 */
package com.calvalio.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.baseconnnect.StrategyInfo;
import com.base.jigsaw.Jigsaw;
import com.calvalio.base.db.AppleConfigCache;
import com.calvalio.base.interfaces.InCallback;
import com.calvalio.base.model.ApmConfig;
import com.calvalio.base.model.CDNResModel;
import com.calvalio.base.model.CDNSwitchResModel;
import com.calvalio.base.model.RnConfig;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ClassName: SdkConfig<br>
 * Descripton: 客户端的一些初始化设置<br>
 */

public class SdkConfig {

    /**
     * Created on the first getInstance call; nothing shown ever resets it.
     */
    public static SdkConfig instance;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The int switches are read by the isX methods, which treat only the exact value 1 as on, so 2
     * or -1 count as off.
     */
    public int autoLoginUseCache = 1;
    public int configInitTimeout = 5000;
    public int configInitSwitchTimes = -1;
    public int configActivateIntervalTime = 180000;
    public int androidHeadSoTimeout = 1500;
    public int androidConnectTimeout = 5000;
    public int androidSoTimeout = 5000;
    /**
     * No initializer, so this stays 0 until a model with a switch block is applied.
     */
    public int cobblerTimeout;
    public int callTimeout = 0;
    public int httpDnsSwitch = 0;
    public int androidHttpRetrySwitch = 0;
    public int guestUpdateRealnameVerified = 1;
    public int useNewSsoLogin = 1;
    public int oaidSwitchNew = 1;
    public int enableInitRouteConfig = 0;
    public int fingerprintSwitch = 0;
    /**
     * Shared empty array, used here only to start androidLimitRequests as an empty list.
     */
    public static String[] EMPTY_STRING_ARRAY = new String[0];
    /**
     * setAndroidLimitRequests clears and refills this same list object, so any reference to it
     * held elsewhere sees later updates.
     */
    public LinkedList<String> androidLimitRequests = toNonEmptyList(EMPTY_STRING_ARRAY);
    public boolean httpsErrorInterceptSwitch = false;
    public int queryOrderDelayMillis = 2000;
    public int retryCount = 2;
    public int delayMillis = 5 * 1000;
    /**
     * The four URL defaults are replaced without a null check whenever the switch block is
     * present, so they take whatever the model carries.
     */
    public String licenceUrl = "https://www.gameplatform.example/blackboard/account-useragreement.html";
    public String privacyUrl = "https://www.gameplatform.example/blackboard/privacy-h5.html";
    public String serviceUrl = "https://game.gameplatform.example/yhxy/";
    public String realNameUrl = "https://game.gameplatform.example/sdk/authentication";
    /**
     * Null until a switch block is applied.
     */
    public String captchaUrl;
    /**
     * applyCoverCache replaces this with optString("version"), which becomes "" when the channel
     * config lacks that key.
     */
    public String version = "1.5.4";
    public boolean readCache = false;
    /**
     * Only ever set to true, by applyCoverCache; a later model without a match does not clear it.
     */
    public boolean coverCacheHit = false;
    /**
     * Only ever set to true, by checkAppIdInList; it is never cleared.
     */
    public boolean appIdWhiteListed = false;
    public String sdkYhxyJointUrl = "https://game.gameplatform.example/sdkyhxy/joint/h5/";
    public ApmConfig apmConfig;
    /**
     * Filled from the baseCmptConfigNew.heartbeats JSON key by applyBaseCmptConfig.
     */
    public int heartbeats = 0;
    public int cobbler = 1;
    public int cobblerPriority = 0;
    public int bgcPlugin = 0;
    public RnConfig rnConfig;

    public String antiAddictionGuard = "【健康系统】您的账号实名信息为未成年人，根据《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》要求，目前已对您进行登录限制。您仅可在周五、周六、周日和法定节假日每日20时至21时登录游戏，如有特殊调整，请参考官方公告信息。";

    /**
     * Stored as given, but getOaidTimeout replaces values of 0 or less with 2000.
     */
    public int oaidTimeout = 2000;

    /**
     * When PatchProxy does not take the call, the first caller creates the instance and every
     * later call returns that same object.
     */
    public static SdkConfig getInstance() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 4021, new Class[0], SdkConfig.class);
        if (patchProxyResult.isSupported) {
            return (SdkConfig) patchProxyResult.result;
        }
        if (instance == null)
            instance = new SdkConfig();
        return instance;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * While rnConfig is null, each call re-reads the cached "cdn_s" JSON and takes its rnSwitch.
     * If that is still null, or parsing throws, null is returned and the next call tries again.
     */
    public RnConfig getRnConfig() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4032, new Class[0], RnConfig.class);
        if (patchProxyResult.isSupported) {
            return (RnConfig) patchProxyResult.result;
        }
        if (rnConfig == null) {
            try {
                String value = AppleConfigCache.getInstance().getValue("cdn_s");
                if (!TextUtils.isEmpty(value)) {
                    CDNResModel cdnResModel = new Gson().fromJson(value, CDNResModel.class);
                    rnConfig = cdnResModel.rnSwitch;
                }
            } catch (Exception e) {
            }
        }
        return rnConfig;
    }

    public String getSdkYhxyJointUrl() {
        return sdkYhxyJointUrl;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    /**
     * The isX switch getters below each compare their int field with 1.
     */
    public boolean isUseNewSsoLogin() {
        return useNewSsoLogin == 1;
    }

    public boolean isAutoLoginUseCache() {
        return autoLoginUseCache == 1;
    }

    public boolean isBgcPlugin() {
        return bgcPlugin == 1;
    }

    public boolean isCobbler() {
        return cobbler == 1;
    }

    public boolean isCobblerPriority() {
        return cobblerPriority == 1;
    }

    /**
     * Returns without invoking the callback when the model is null. Otherwise it applies the
     * switch block, then the dynamic strategy, cover cache, app-id list, error codes, APM and RN
     * config, and last posts the callback.
     */
    public void applyCdnModel(CDNResModel cdnResModel, final InCallback inCallback) {
        if (PatchProxy.proxy(new Object[]{cdnResModel, inCallback}, this, changeQuickRedirect, false, 4022, new Class[]{CDNResModel.class, InCallback.class}, Void.TYPE).isSupported || cdnResModel == null)
            return;
        // If sdk_switch is null, the switch-backed fields, heartbeats and the limit list keep
        // their earlier values, while the steps after this block still run.
        CDNSwitchResModel cdnSwitchResModel = cdnResModel.sdk_switch;
        if (cdnSwitchResModel != null) {
            this.autoLoginUseCache = cdnSwitchResModel.auto_login_use_cache;
            int config_init_timeout = cdnSwitchResModel.config_init_timeout;
            this.configInitTimeout = config_init_timeout;
            int config_init_switch_times = cdnSwitchResModel.config_init_switch_times;
            this.configInitSwitchTimes = config_init_switch_times;
            int config_login_timeout = cdnSwitchResModel.config_login_timeout;
            int config_activate_interval_time = cdnSwitchResModel.config_activate_interval_time;
            this.configActivateIntervalTime = config_activate_interval_time;
            int config_login_switch_times = cdnSwitchResModel.config_login_switch_times;
            int android_head_connect_timeout = cdnSwitchResModel.android_head_connect_timeout;
            int android_head_so_timeout = cdnSwitchResModel.android_head_so_timeout;
            this.androidHeadSoTimeout = android_head_so_timeout;
            int android_connect_timeout = cdnSwitchResModel.android_connect_timeout;
            this.androidConnectTimeout = android_connect_timeout;
            int android_so_timeout = cdnSwitchResModel.android_so_timeout;
            this.androidSoTimeout = android_so_timeout;
            this.androidHttpRetrySwitch = cdnSwitchResModel.android_http_retry_switch;
            int userinfo_switch_count = cdnSwitchResModel.userinfo_switch_count;
            int login_switch_nocache_count = cdnSwitchResModel.login_switch_nocache_count;
            int login_switch_cache_count = cdnSwitchResModel.login_switch_cache_count;
            this.guestUpdateRealnameVerified = cdnSwitchResModel.guest_update_realname_verified;
            this.useNewSsoLogin = cdnSwitchResModel.useNewSSOLogin;
            this.oaidSwitchNew = cdnSwitchResModel.oaid_switch_new;
            int enable_login_route_config = cdnSwitchResModel.enable_login_route_config;
            this.enableInitRouteConfig = cdnSwitchResModel.enable_init_route_config;
            this.fingerprintSwitch = cdnSwitchResModel.fingerprint_switch;
            this.httpsErrorInterceptSwitch = cdnSwitchResModel.android_https_error_intercept_switch;
            this.queryOrderDelayMillis = cdnSwitchResModel.queryOrderDelayMillis;
            int oaid2ActivateDelayMillis = cdnSwitchResModel.oaid2ActivateDelayMillis;
            this.retryCount = cdnSwitchResModel.retryCount;
            this.delayMillis = cdnSwitchResModel.delayMillis;
            this.licenceUrl = cdnSwitchResModel.licenceUrl;
            this.privacyUrl = cdnSwitchResModel.privacyUrl;
            this.serviceUrl = cdnSwitchResModel.serviceUrl;
            this.antiAddictionGuard = cdnSwitchResModel.anti_addiction_guard;
            this.realNameUrl = cdnSwitchResModel.realNameUrl;
            this.captchaUrl = cdnSwitchResModel.captchaUrl;
            this.sdkYhxyJointUrl = cdnSwitchResModel.sdkYHXYJointUrl;
            this.cobbler = cdnSwitchResModel.cobbler;
            this.cobblerPriority = cdnSwitchResModel.cobblerPriority;
            this.cobblerTimeout = cdnSwitchResModel.cobblerTimeout;
            this.bgcPlugin = cdnSwitchResModel.bgc_plugin;
            this.oaidTimeout = cdnSwitchResModel.oaidTimeout;
            // The whole model is serialized with Gson so applyBaseCmptConfig can find the
            // baseCmptConfigNew key by its JSON name.
            applyBaseCmptConfig(CommonTools.Object2Str(new Gson().toJson(cdnResModel)));
            // sdk_switch is known to be non-null inside this block.
            setAndroidLimitRequests(cdnResModel.sdk_switch.android_limit_request);
        }
        try {
            // Uses the same full-model JSON and reads its "dynamic" key; any Throwable is dropped
            // so the remaining steps still run.
            applyDynamicStrategy(CommonTools.Object2Str(new Gson().toJson(cdnResModel)));
        } catch (Throwable e) {
        }
        // The channel config is turned into a string that applyCoverCache parses as JSON.
        applyCoverCache(CommonTools.Object2Str(cdnResModel.channelConfig));
        logRelativeApps(cdnResModel.relative_apps);
        checkAppIdInList(cdnResModel.disable_exit_gameid_android);
        ErrorMessageResolver.updateErrorCodes(CommonTools.Object2Str(cdnResModel.error_code));
        logWhiteList(cdnResModel.web_url_white_list);
        // Both fields are assigned even when the model carries null, which makes the getters fall
        // back to the cached "cdn_s" JSON later.
        apmConfig = cdnResModel.apm_config;
        rnConfig = cdnResModel.rnSwitch;
        // Posting to the main looper means onSuccess runs on the main thread, with "", after every
        // field above has been set.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4034, new Class[0], Void.TYPE).isSupported)
                    return;
                if (inCallback != null)
                    inCallback.onSuccess("");
            }
        });
    }

    /**
     * Does nothing unless Jigsaw already has a view config. A missing "dynamic" key gives "", and
     * new JSONObject("") throws. A missing "strategy" array also throws from getJSONArray before
     * the percent roll. Both cases are swallowed, so the view flag stays unchanged.
     */
    public void applyDynamicStrategy(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 4024, new Class[]{String.class}, Void.TYPE).isSupported)
            return;
        if (TextUtils.isEmpty(str))
            return;
        try {
            if (Jigsaw.getInstance().getViewConfig() == null) {
                return;
            }
            String optString = (new JSONObject(str)).optString("dynamic");
            JSONObject jsonObject = new JSONObject(optString);
            String dynamicState = jsonObject.optString("dynamicState");
            int androidPercent = jsonObject.optInt("androidPercent");
            JSONArray androidSdkversions = jsonObject.getJSONArray("strategy");
            // The roll (int)(Math.random() * 100 + 1) lands in 1..100 and must be at most
            // androidPercent. So androidPercent 50 opens on rolls 1..50 (50%), 100 always opens,
            // and 0 or less never opens.
            if (dynamicState != null && dynamicState.equals("1"))
                if ((int) (Math.random() * 100.0D + 1.0D) <= androidPercent)
                    Jigsaw.getInstance().getViewConfig().setOpen(true);
            // Runs whether or not the roll opened the view. It closes the view at the first
            // strategy whose needInit rejects the current SDK version. For example, with [A
            // accepts, B rejects], B calls setOpen(false).
            List<StrategyInfo> strategyInfos = parseStrategies(androidSdkversions);
            if (strategyInfos != null && !strategyInfos.isEmpty()) {
                Iterator<StrategyInfo> iterator = strategyInfos.iterator();
                // The while(true) loop with continue and break walks the iterator like a for-each
                // loop that stops at the first rejecting strategy.
                while (true) {
                    if (iterator.hasNext()) {
                        StrategyInfo strategyInfo = iterator.next();
                        String sdkver = UpDataModel.getSdk_ver();
                        // the view stays open only if every strategy asks for init
                        if (!strategyInfo.needInit(sdkver)) {
                            Jigsaw.getInstance().getViewConfig().setOpen(false);
                            break;
                        }
                        continue;
                    }
                    break;
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * If baseCmptConfigNew is absent, optJSONObject returns null and the following call throws,
     * which is swallowed and leaves heartbeats unchanged. If the object is present but has no
     * heartbeats key, optInt sets heartbeats to 0.
     */
    public final void applyBaseCmptConfig(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 4023, new Class[]{String.class}, Void.TYPE).isSupported)
            return;
        if (TextUtils.isEmpty(str))
            return;
        try {
            JSONObject jsonObject = new JSONObject(str);
            JSONObject baseCmptJsonObject = jsonObject.optJSONObject("baseCmptConfigNew");
            heartbeats = baseCmptJsonObject.optInt("heartbeats");
        } catch (Throwable ignored) {
        }
    }

    public final void logWhiteList(String[] whiteList) {
        if (PatchProxy.proxy(new Object[]{whiteList}, this, changeQuickRedirect, false, 4030, new Class[]{String[].class}, Void.TYPE).isSupported)
            return;
        if (whiteList == null || whiteList.length == 0)
            return;
        Arrays.toString(whiteList);
    }

    public int getAndroidHttpRetrySwitch() {
        return androidHttpRetrySwitch;
    }

    public boolean isHttpsErrorIntercept() {
        return httpsErrorInterceptSwitch;
    }

    /**
     * The read/write timeout is the androidSoTimeout value.
     */
    public int getReadWriteTimeout() {
        return androidSoTimeout;
    }

    public String getAntiAddictionGuard() {
        return antiAddictionGuard;
    }

    /**
     * Same lazy fallback as getRnConfig, taking apm_config from the cached "cdn_s" JSON. It
     * retries on each call while the result stays null.
     */
    public ApmConfig getApmConfig() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4031, new Class[0], ApmConfig.class);
        if (patchProxyResult.isSupported) {
            return (ApmConfig) patchProxyResult.result;
        }
        if (apmConfig == null) {
            try {
                String value = AppleConfigCache.getInstance().getValue("cdn_s");
                if (!TextUtils.isEmpty(value)) {
                    CDNResModel cdnResModel = new Gson().fromJson(value, CDNResModel.class);
                    apmConfig = cdnResModel.apm_config;
                }
            } catch (Throwable e) {
            }
        }
        return apmConfig;
    }

    public boolean isReadCache() {
        return readCache;
    }

    public String getVersion() {
        return version;
    }

    public int getCobblerTimeout() {
        return cobblerTimeout;
    }

    public int getConfigInitSwitchTimes() {
        return configInitSwitchTimes;
    }

    public int getConfigInitTimeout() {
        return configInitTimeout;
    }

    public int getDelayMillis() {
        return delayMillis;
    }

    public boolean isFingerprintSwitch() {
        return fingerprintSwitch == 1;
    }

    public boolean isGuestUpdateRealnameVerified() {
        return guestUpdateRealnameVerified == 1;
    }

    /**
     * Whether a newly registered account must pass real-name verification before it plays.
     */
    public boolean needRealNameAuth() {
        return guestUpdateRealnameVerified == 1;
    }

    public int getHeartbeats() {
        return heartbeats;
    }

    public boolean isCoverCacheHit() {
        return coverCacheHit;
    }

    public boolean isAppIdWhiteListed() {
        return appIdWhiteListed;
    }

    public String getLicenceUrl() {
        return licenceUrl;
    }

    public boolean isOaidSwitchNew() {
        return oaidSwitchNew == 1;
    }

    public int getOaidTimeout() {
        // For example, 0 or -5 give 2000, while 3000 is returned unchanged.
        return oaidTimeout > 0 ? oaidTimeout : 2000;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public int getQueryOrderDelayMillis() {
        return queryOrderDelayMillis;
    }

    public String getRealNameUrl() {
        return realNameUrl;
    }

    /**
     * The captcha page (CDN config), for the captcha screens that are not given one.
     */
    public String getCaptchaUrl() {
        return captchaUrl;
    }

    /**
     * Returns a new list with null and empty entries dropped. For example, {"a", "", null, "b"}
     * gives [a, b], and a null or empty array gives an empty list.
     */
    public static LinkedList<String> toNonEmptyList(String[] str) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 4033, new Class[]{String[].class}, LinkedList.class);
        if (patchProxyResult.isSupported)
            return (LinkedList) patchProxyResult.result;
        LinkedList<String> list = new LinkedList();
        if (str == null || str.length <= 0)
            return list;
        for (String s : str) {
            if (s != null && s.length() > 0)
                list.add(s);
        }
        return list;
    }

    public int getAndroidHeadSoTimeout() {
        return androidHeadSoTimeout;
    }

    public final void logRelativeApps(String[] relativeApps) {
        if (PatchProxy.proxy(new Object[]{relativeApps}, this, changeQuickRedirect, false, 4028, new Class[]{String[].class}, Void.TYPE).isSupported)
            return;
        if (relativeApps == null || relativeApps.length <= 0)
            return;
        Arrays.toString(relativeApps);

    }

    public int getConnectTimeout() {
        return androidConnectTimeout;
    }

    /**
     * Whole-call timeout in ms; the config carries none, so 0 (no limit).
     */
    public int getCallTimeout() {
        return callTimeout;
    }

    /**
     * 1 turns HTTP DNS on; the config carries no such switch, so it stays off.
     */
    public int getHttpDnsSwitch() {
        return httpDnsSwitch;
    }


    /**
     * Sets appIdWhiteListed on the first entry equal to the current app id and stops.
     * TextUtils.equals treats two nulls as equal, so a null entry matches a null app id.
     */
    public final void checkAppIdInList(String[] list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 4029, new Class[]{String[].class}, Void.TYPE).isSupported)
            return;
        if (list == null || list.length <= 0)
            return;
        for (String s : list) {
            if (TextUtils.equals(UpDataModel.getApp_id(), s)) {
                appIdWhiteListed = true;
                return;
            }
        }
    }

    public int getConfigActivateIntervalTime() {
        return configActivateIntervalTime;
    }

    /**
     * Each element is cast to JSONObject. A non-object element throws, which is caught, so the
     * list keeps the entries parsed before it. A missing type or value becomes "".
     */
    public final List<StrategyInfo> parseStrategies(JSONArray androidSdkversions) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{androidSdkversions}, this, changeQuickRedirect, false, 4025, new Class[]{JSONArray.class}, List.class);
        if (patchProxyResult.isSupported)
            return (List) patchProxyResult.result;
        List<StrategyInfo> list = new ArrayList();
        try {
            if (androidSdkversions != null && androidSdkversions.length() > 0)
                for (int i = 0; i < androidSdkversions.length(); i++) {
                    JSONObject json = (JSONObject) androidSdkversions.get(i);
                    list.add(new StrategyInfo(json.optString("type"), json.optString("value")));
                }
        } catch (Exception ignored) {
        }
        return list;
    }

    /**
     * readCache and version are set before coverCache is looked up, so they change even when
     * coverCache is missing and getJSONObject throws. coverCache is keyed by app id, and each
     * array lists version names. For example, {"coverCache":{"123":["1.0","1.1"]}}, with app id
     * 123 and version name 1.1, sets coverCacheHit.
     */
    public final void applyCoverCache(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 4026, new Class[]{String.class}, Void.TYPE).isSupported)
            return;
        if (TextUtils.isEmpty(str))
            return;
        try {
            JSONObject jsonObject = new JSONObject(str);
            readCache = jsonObject.optBoolean("readCache");
            version = jsonObject.optString("version");
            JSONObject jsonObject2 = jsonObject.getJSONObject("coverCache");
            JSONArray array = jsonObject2.optJSONArray(String.valueOf(UpDataModel.getApp_id()));
            if (array == null)
                return;
            for (int i = 0; i < array.length(); i++) {
                if (TextUtils.equals(array.optString(i), UpDataModel.versionName())) {
                    coverCacheHit = true;
                    return;
                }
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * Clearing first means a null input leaves the list empty, and empty strings in the input are
     * skipped.
     */
    public final void setAndroidLimitRequests(String[] limitRequest) {
        if (PatchProxy.proxy(new Object[]{limitRequest}, this, changeQuickRedirect, false, 4027, new Class[]{String[].class}, Void.TYPE).isSupported)
            return;
        androidLimitRequests.clear();
        if (limitRequest != null)
            for (String s : limitRequest) {
                if (!TextUtils.isEmpty(s))
                    androidLimitRequests.add(s);
            }
    }

    /**
     * Only the value 1 from enable_init_route_config turns this on.
     */
    public boolean isEnableInitRouteConfig() {
        return enableInitRouteConfig == 1;
    }
}
