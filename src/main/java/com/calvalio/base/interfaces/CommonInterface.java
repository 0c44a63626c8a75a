/*
 * Holds the server base URLs and endpoint paths used by the app's network calls, and wraps the
 * shared HTTP client for sending GET and POST requests to them. Every request method starts a
 * request from HttpClientUtils with one host or a host list, sets a path, replaces the User-Agent
 * header with a fixed value, and hands the callback to execute. The short overloads pass -1 for
 * the timeout and the switch limit to the long ones, so both routes end in the same builder chain.
 * Non-deprecated methods first ask PatchProxy and run their own body only when it reports the call
 * unsupported.
 */
package com.calvalio.base.interfaces;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.http.lib.HttpClientUtils;
import com.http.lib.callback.Callback;

import java.util.List;
import java.util.Map;

/**
 * 对外分发的接口
 */
public class CommonInterface {
    /**
     * Passed to each PatchProxy.proxy call in this class; whenever the result's isSupported is
     * true, the guarded method does nothing more, so its own body runs only when that check is
     * false.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String TAG_HOT_DEPLOY_HTTP_CLIENT = "HotDeployClient";
    /**主机名*/
    public static final String HOST_COMMON_BUSINESS = "https://api.biligame.net";
    /**设备信息的地址*/
    public static final String[] HOST_DEVICE_INFO = {"https://line1-sdk-app-api.biligame.net", "https://line3-sdk-app-api.biligame.net"};
    /**静态资源地址*/
    public static final String CDN_HOST = "https://static.biligame.net";

    /**强制更新*/
    public static String FORCE_UPDATE = "/api/package/force_update";
    /**激活*/
    public static final String ACTIVATE = "/api/client/activate";
    /**公告*/
    public static final String NOTICE = "/api/client/notice.list";
    /**
     * Notice list path; ANNOUNCEMENT_LOGIN_PATH below differs only by the extra /ac segment.
     */
    public static final String ANNOUNCEMENT_PATH = "/game-marketing/notice/game/list";
    public static final String ANNOUNCEMENT_LOGIN_PATH = "/game-marketing/ac/notice/game/list";
    /**渠道的配置*/
    public static final String FREE_CONFIG = "/api/config";
    /**更新设备信息*/
    public static final String PATH_DEVICE_INFO_UPDATE = "/api/device/update";
    /**收集设备信息的配置*/
    public static final String PATH_DEVICE_INFO_CONFIG = "/sdk-hot-deploy/businessPath/client/config";
    /**
     * Router package config path under the same hot-deploy prefix as the device-info config above.
     */
    public static final String ROUTE_CONFIG = "/sdk-hot-deploy/routerPackage/client/config";
    /**数据建设 hot deploy配置*/
    public static final String DATA_SDK_HOT_CONFIG = "/gamesdk/dataSdkHotConfig.json";
    /**
     * Like the data config above, these are static .json file paths rather than API routes; the v2
     * file sits beside the first one in the same directory.
     */
    public static final String SDK_HOT_CONFIG = "/gamesdk/sdkHotConfig.json";
    public static final String SDK_HOT_CONFIG_V2 = "/gamesdk/sdkHotConfig_v2.json";

    ///////////////创角游戏相关/////////////////////start
    /**游戏的配置*/
    public static final String GAME_FLOAT_CONFIG = "/sdk_game/float/config";
    public static final String SEAL_BIND = "/api/client/seal.bind";
    public static final String PAY_PAL_VERIFY = "/api/client/paypal_verify";
    public static final String SHARE_THIRD_PARTY = "/api/config/jump";
    public static final String FLOATING_INIT = "/api/config/init";//悬浮球配置项
    public static final String SHARE = "/api/client/share";
    /**免流地址获取*/
    public static final String GET_FREE_URL = "/api/free_flow/unicom/product/get_free_url";
    public static final String NOTIFY_ZONE = "/api/client/notify.zone";
    public static final String COUNTRY_LIST = "/api/client/country.list";
    public static final String CREATE_ROLE = "/api/client/createrole";
    /**
     * Unlike the rest of this group, the two time paths sit under /app, and only the heartbeat
     * route carries a version segment.
     */
    public static final String TIME_CONF = "/app/time/conf";
    public static final String TIME_HEARTBEAT = "/app/v2/time/heartbeat";
    ///////////////创角游戏相关/////////////////////end


    ////////////////////////////////账号相关////////////////////
    /**加载令牌*/
    public static final String TOKEN_EXCHANGE = "/api/external/token.exchange/v3";
    /**加载config*/
    public static final String CONFIG = "/api/external/config/v3";
    /**密钥发放*/
    public static final String ISSUE_CIPHER = "/api/external/issue/cipher/v3";
    /**登录*/
    public static final String LOGIN = "/api/external/login/v3";
    /**第三方登录*/
    public static final String THIRD_LOGIN = "/api/external/third/login/v3";
    /**令牌授权登录*/
    public static final String USER_TOKEN_OAUTH_LOGIN = "/api/external/user.token.oauth.login/v3";

    /**
     * Mobile binding after a third-party login; like the other paths in this account group it ends
     * in the /v3 suffix.
     */
    public static final String MOBILE_BIND = "/api/external/third/login/mobile/bind/v3";
    /**游客登录*/
    public static final String TOURIST_LOGIN = "/api/external/tourist.login/v3";
    /**游客绑定*/
    public static final String TOURIST_BIND = "/api/external/tourist/bind/tel.pwd/v3";
    /**验证码登录*/
    public static final String LOGIN_OPT = "/api/external/login/otp/v3";
    /**重置密码*/
    public static final String RESET_PWD = "/api/external/reset/pwd/v3";
    /**验证验证码*/
    public static final String CHECK_SMS = "/api/external/reset/msg/check/v3";
    /**发送短信*/
    public static final String OTP_SEND = "/api/external/otp/send/v3";
    /**修改密码*/
    public static final String PWD_MODIFY = "/api/external/pwd/modify/v3";
    /**实名认证*/
    public static final String REAL_NAME = "/api/external/real.name/v3";
    /**使用令牌换取游戏账号信息*/
    public static final String ACCT_INFO = "/api/external/user/acct/info/v3";
    /**刷新accessKey*/
    public static final String TOKEN_RENEWAL = "/api/external/token.renewal/v3";
    //绑定手机号
    public static final String BIND_TEL = "/api/external/bind/tel/v3";
    /**
     * Two captcha routes: the v3 one sits under the external account prefix, the other under
     * /api/client.
     */
    public static final String CAPTCHA_V3 = "/api/external/start_captcha/v3";
    public static final String CAPTCHA = "/api/client/start_captcha";
    public static final String ADD_PAY_ORDER = "/api/client/add.pay.order";

    /**
     * CAN_PAY and CAN_PAY_V2 differ only by the /v2 segment after /api/client.
     */
    public static final String CAN_PAY = "/api/client/can_pay";
    public static final String CAN_PAY_V2 = "/api/client/v2/can_pay";
    public static final String AGREEMENT_CONFIG = "/api/agreement/config";
    // premium customer query
    public static final String PREMIUM_CUSTOMER_DECISION = "/api/v1/exposure/decision";
    // premium customer report
    public static final String PREMIUM_CUSTOMER_EVENT = "/api/v1/exposure/event";


    ///////////////////内购相关/////////////////////start
    // confirm auth
    public static final String CONFIRM_AUTH = "/api/client/confirm_auth";
    // pay config
    public static final String PAY_CONFIG = "/api/client/pay/config";
    // channel consult
    public static final String PAY_CHANNEL_CONSULT = "/api/client/marketing/channelConsult";
    /**
     * Version 2 of the channel consult route above; it uses a dotted resource name and pairs with
     * PAY_TRIGGER_V2.
     */
    public static final String PAY_CHANNEL_CONSULT_V2 = "/api/client/v2/channel.marketing.consult";
    // channel trigger
    public static final String PAY_TRIGGER_V2 = "/api/client/v2/channel.marketing.trigger";
    // pay query order
    public static final String QUERY_PAY_ORDER = "/api/client/query_pay_order";
    // 原生支付 下单
    public static final String PAY_NATIVE = "/api/client/native/pay";
    // 原生支付 提交支付
    public static final String PAY_NATIVE_SUBMIT = "/cashier/submitPay";
    // 原生支付 取消支付
    public static final String PAY_NATIVE_CANCEL_PAY = "/cashier/cancelPay";
    // 原生支付 订单查询
    public static final String PAY_NATIVE_QUERY_ORDER = "/cashier/queryOrder";
    // coupon
    public static final String PAY_COUPON_QUOTE = "/cashier/coupon/quote";
    /**
     * Coupon list route under the same /cashier prefix as the native-payment submit, cancel and
     * query paths.
     */
    public static final String PAY_COUPON_LIST = "/cashier/coupon/list";
    ///////////////////内购相关/////////////////////end

    ///////////////////游戏相关/////////////////////start
    /**悬浮球令牌换取cookies*/
    public static final String FLOATBALL_COOKIES = "/float/user/token_exchange";
    /**b站好友授权*/
    public static final String BILI_FRIENDS_AUTH = "/game/sr/authority/grant";
    /**b站好友授权查询*/
    public static final String BILI_FRIENDS_AUTH_QUERY = "/game/sr/authority/query";
    /**b站好友授权取消*/
    public static final String BILI_FRIENDS_AUTH_CANCEL = "/game/sr/authority/revoke";
    /**
     * Unlike the other HOST constants, which are bare origins, this base URL already carries a
     * /game path segment.
     */
    public static final String HOST_FLOAT_BALL = "https://line1-game-box-api.biligame.com/game";
    /**
     * Sits in the game group but shares the /api/client/v2 prefix used by the payment routes.
     */
    public static final String PURCHASE_RESUME = "/api/client/v2/purchase/resume";


    ///////////////////游戏相关/////////////////////end
    @Deprecated
    public static void requestBase(Map<String, Object> params, String host, String path, Callback callback) {
        // Legacy POST with no PatchProxy check and a raw Callback; it sets no timeout or switch
        // limit, so the builder keeps its own defaults.
        HttpClientUtils.doPost(host).setRequestPath(path).removeHeader("User-Agent").setHeaders("User-Agent", "Mozilla/5.0 ObraTix").setParams(params).execute(callback);
    }

    @Deprecated
    public static void requestBaseGet(Map<String, Object> params, List<String> hosts, String path, Callback callback) {
        // The only GET that sends params: it takes a host list and calls setParams, which none of
        // the newer GET overloads do.
        HttpClientUtils.doGet(hosts).setRequestPath(path).removeHeader("User-Agent").setHeaders("User-Agent", "Mozilla/5.0 ObraTix").setParams(params).execute(callback);
    }

    /**
     * Shortest single-host GET: it forwards -1 for both the timeout and the switch limit; see the
     * long overload for how a -1 timeout becomes 0.
     */
    public static <T> void requestGet(String host, String path, Callback<T> callback) {
        if (!PatchProxy.proxy(new Object[]{host, path, callback}, null, changeQuickRedirect, true, 4399, new Class[]{String.class, String.class, Callback.class}, Void.TYPE).isSupported) {
            requestGet(host, path, -1L, -1, callback);
        }
    }

    /**
     * Single-host POST that forwards the -1 defaults to the six-argument overload, so it differs
     * from a tuned call only in those two values.
     */
    public static <T> void requestPost(Map<String, Object> params, String host, String path, Callback<T> callback) {
        if (!PatchProxy.proxy(new Object[]{params, host, path, callback}, null, changeQuickRedirect, true, 4403, new Class[]{Map.class, String.class, String.class, Callback.class}, Void.TYPE).isSupported) {
            requestPost(params, host, path, -1L, -1, callback);
        }
    }

    /**
     * Long single-host GET. The timeout is divided by 1000 with Java integer division before
     * setTimeout, so 2500 becomes 2, 999 becomes 0, and the default -1 also becomes 0 because
     * division truncates toward zero. maxSwitchTimes is passed through unchanged, including -1.
     */
    public static <T> void requestGet(String host, String path, long timeout, int maxSwitchTimes, Callback<T> callback) {
        if (!PatchProxy.proxy(new Object[]{host, path, Long.valueOf(timeout), Integer.valueOf(maxSwitchTimes), callback}, null, changeQuickRedirect, true, 4400, new Class[]{String.class, String.class, Long.TYPE, Integer.TYPE, Callback.class}, Void.TYPE).isSupported) {
            // The header is removed before it is set, so the request carries the fixed value given
            // here and not whatever User-Agent the builder may add by default.
            HttpClientUtils.doGet(host).setRequestPath(path).removeHeader("User-Agent").setHeaders("User-Agent", "Mozilla/5.0 ObraTix").setTimeout(timeout / 1000).setMaxSwitchTimes(maxSwitchTimes).execute(callback);
        }
    }

    /**
     * Same chain as the GET above plus setParams; connectTimeout is divided the same way, so 10000
     * becomes 10 and -1 becomes 0.
     */
    public static <T> void requestPost(Map<String, Object> params, String host, String path, long connectTimeout, int maxSwitchTimes, Callback<T> callback) {
        if (!PatchProxy.proxy(new Object[]{params, host, path, Long.valueOf(connectTimeout), Integer.valueOf(maxSwitchTimes), callback}, null, changeQuickRedirect, true, 4404, new Class[]{Map.class, String.class, String.class, Long.TYPE, Integer.TYPE, Callback.class}, Void.TYPE).isSupported) {
            HttpClientUtils.doPost(host).setRequestPath(path).removeHeader("User-Agent").setHeaders("User-Agent", "Mozilla/5.0 ObraTix").setTimeout(connectTimeout / 1000).setMaxSwitchTimes(maxSwitchTimes).setParams(params).execute(callback);
        }
    }

    /**
     * Legacy single-host POST that also sets a probe path, separate from the request path; no
     * timeout or switch limit is set.
     */
    @Deprecated
    public static void requestBase(Map<String, Object> params, String host, String path, String probePath, Callback callback) {
        HttpClientUtils.doPost(host).setRequestPath(path).removeHeader("User-Agent").setHeaders("User-Agent", "Mozilla/5.0 ObraTix").setProbePath(probePath).setParams(params).execute(callback);
    }

    /**
     * Host-list form of the short GET: the whole list goes to HttpClientUtils.doGet, and the -1
     * defaults are forwarded.
     */
    public static <T> void requestGet(List<String> hosts, String path, Callback<T> callback) {
        if (!PatchProxy.proxy(new Object[]{hosts, path, callback}, null, changeQuickRedirect, true, 4401, new Class[]{List.class, String.class, Callback.class}, Void.TYPE).isSupported) {
            requestGet(hosts, path, -1L, -1, callback);
        }
    }

    /**
     * Same as the single-host long GET except that doGet receives the list, so the timeout
     * division and the switch limit work the same way.
     */
    public static <T> void requestGet(List<String> hosts, String path, long timeout, int maxSwitchTimes, Callback<T> callback) {
        if (!PatchProxy.proxy(new Object[]{hosts, path, Long.valueOf(timeout), Integer.valueOf(maxSwitchTimes), callback}, null, changeQuickRedirect, true, 4402, new Class[]{List.class, String.class, Long.TYPE, Integer.TYPE, Callback.class}, Void.TYPE).isSupported) {
            HttpClientUtils.doGet(hosts).setRequestPath(path).removeHeader("User-Agent").setHeaders("User-Agent", "Mozilla/5.0 ObraTix").setTimeout(timeout / 1000).setMaxSwitchTimes(maxSwitchTimes).execute(callback);
        }
    }

    /**
     * Host-list POST with -1 defaults; the list and params reach the long overload unchanged.
     */
    public static <T> void requestPost(Map<String, Object> params, List<String> hosts, String path, Callback<T> callback) {
        if (!PatchProxy.proxy(new Object[]{params, hosts, path, callback}, null, changeQuickRedirect, true, 4405, new Class[]{Map.class, List.class, String.class, Callback.class}, Void.TYPE).isSupported) {
            requestPost(params, hosts, path, -1L, -1, callback);
        }
    }

    /**
     * Host-list POST: timeout / 1000 truncates as in the GET overloads, and maxSwitchTimes goes to
     * the builder as given.
     */
    public static <T> void requestPost(Map<String, Object> params, List<String> hosts, String path, long timeout, int maxSwitchTimes, Callback<T> callback) {
        if (!PatchProxy.proxy(new Object[]{params, hosts, path, Long.valueOf(timeout), Integer.valueOf(maxSwitchTimes), callback}, null, changeQuickRedirect, true, 4406, new Class[]{Map.class, List.class, String.class, Long.TYPE, Integer.TYPE, Callback.class}, Void.TYPE).isSupported) {
            HttpClientUtils.doPost(hosts).setRequestPath(path).removeHeader("User-Agent").setHeaders("User-Agent", "Mozilla/5.0 ObraTix").setTimeout(timeout / 1000).setMaxSwitchTimes(maxSwitchTimes).setParams(params).execute(callback);
        }
    }

    /**
     * Legacy host-list POST with no timeout, switch limit or probe path.
     */
    @Deprecated
    public static void requestBase(Map<String, Object> params, List<String> hosts, String path, Callback callback) {
        HttpClientUtils.doPost(hosts).setRequestPath(path).removeHeader("User-Agent").setHeaders("User-Agent", "Mozilla/5.0 ObraTix").setParams(params).execute(callback);
    }

    /**
     * Legacy host-list POST with a probe path; it calls setProbePath after setParams, the reverse
     * of the single-host probe overload.
     */
    @Deprecated
    public static void requestBase(Map<String, Object> params, List<String> hosts, String path, String probePath, Callback callback) {
        HttpClientUtils.doPost(hosts).setRequestPath(path).removeHeader("User-Agent").setHeaders("User-Agent", "Mozilla/5.0 ObraTix").setParams(params).setProbePath(probePath).execute(callback);
    }

    /**
     * Legacy host-list POST with a timeout and switch limit. Its timeout is divided by 1000 like
     * the newer overloads, but it skips the PatchProxy check.
     */
    @Deprecated
    public static void requestBase(Map<String, Object> params, List<String> hosts, String path, long timeout, int switchTimes, Callback callback) {
        HttpClientUtils.doPost(hosts).setRequestPath(path).removeHeader("User-Agent").setHeaders("User-Agent", "Mozilla/5.0 ObraTix").setParams(params).setTimeout(timeout / 1000).setMaxSwitchTimes(switchTimes).execute(callback);
    }

    /**
     * The fullest legacy overload: params, the divided timeout, the probe path and the switch
     * limit are all set on one host-list POST.
     */
    @Deprecated
    public static void requestBase(Map<String, Object> params, List<String> hosts, String path, long timeout, int maxSwitchTimes, String probePath, Callback callback) {
        HttpClientUtils.doPost(hosts).setRequestPath(path).removeHeader("User-Agent").setHeaders("User-Agent", "Mozilla/5.0 ObraTix").setParams(params).setTimeout(timeout / 1000).setProbePath(probePath).setMaxSwitchTimes(maxSwitchTimes).execute(callback);
    }
}
