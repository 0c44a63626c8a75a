/*
 * Gives a game one lazily created object through which it starts the SDK and calls login, payment,
 * sharing, web pages, QR scanning and cloud archives. applicationAttach prepares Application-wide
 * pieces; initSdk then sets identity, HTTP clients, device data, config fetching and tracking, and
 * runInitTasks picks initInternal or initInternalV2, both of which register the CallbackManager
 * handlers whose key_init result reaches the game's InitCallbackListener. Many game-facing methods
 * forward to SdkFacade, and anonymous callbacks or private wrapper classes turn its string results
 * into Bundles, or into ObraTixError values, usually with code 2001 when parsing fails. The five
 * archive entry points first pass through checkArchiveInit. Shared state lives in CommonUtils,
 * UpDataModel and TagUtils, which initSdk sets up, and in SdkConfig.
 */
package com.calvalio.pub;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.base.apm.Skynet;
import com.base.apm.jcrash.JCrashPlugin;
import com.base.apm.network.NetworkPlugin;
import com.base.apm.network.NetworkTraceConfig;
import com.base.apm.network.SkynetEventListenerFactory;
import com.base.apm.plugin.Plugin;
import com.base.apm.runtime.AppRuntimePlugin;
import com.base.apm.runtime.RuntimeConfig;
import com.base.apm.trace.TracePlugin;
import com.base.apm.trace.config.TraceConfig;
import com.base.baseconnnect.BaseSDKConnectManager;
import com.base.bgcplugin.exception.InitializationException;
import com.base.bridge.NativeBridgeManager;
import com.base.commonlib.buvid.BuvIds;
import com.base.commonlib.callback.CallbackManager;
import com.base.commonlib.config.AttriConfigHelper;
import com.base.commonlib.device.DeviceConfig;
import com.base.commonlib.device.DeviceUtil;
import com.base.commonlib.device.ValueType;
import com.base.commonlib.toast.ToastUtils;
import com.base.commonlib.udid.Udids;
import com.base.featureflag.FeatureFlagsAPI;
import com.base.qrcodeinterface.IResultCallback;
import com.base.qrcodeinterface.QrCodeInterceptor;
import com.base.qrcodeinterface.QrConfig;
import com.base.qrcodeinterface.QrException;
import com.base.qrcodewrapper.QrWrapper;
import com.base.router.launcher.Router;
import com.base.socializelib.config.SharePlatform;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.base.trackingdata.Track;
import com.base.trackingdata.common.TrackBaseInfoDelegate;
import com.bilibili.game.sdk.gscloudstorage.GSCloudStorage;
import com.vallerex.cloudgame.message.CloudGameMessage;
import com.obratix.android.callbacklistener.AccountCallBackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.callbacklistener.OrderCallbackListener;
import com.gs.base.mvp.ICallback;
import com.calvalio.base.AgreementChecker;
import com.calvalio.base.RouteObserver;
import com.calvalio.base.SdkConfig;
import com.calvalio.base.heartBeat.HeartBeatApplication;
import com.calvalio.base.interceptors.CaptchaInterceptor;
import com.calvalio.base.interceptors.NetworkMonitorInterceptor;
import com.calvalio.base.interceptors.ParamsSignInterceptors;
import com.calvalio.base.interceptors.PreInterceptor;
import com.calvalio.base.interceptors.Retry403Interceptor;
import com.calvalio.base.interceptors.RetryInterceptor;
import com.calvalio.base.interceptors.WaterInterceptors;
import com.calvalio.base.interfaces.AgreeProtocolCallbackListener;
import com.calvalio.base.interfaces.Provider;
import com.calvalio.base.model.ApmConfig;
import com.calvalio.base.model.CallBackModel;
import com.calvalio.base.model.CaptchaH5Model;
import com.calvalio.base.model.ConfigAgreementResModel;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.RnConfig;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.ResultCallback;
import com.calvalio.base.service.BaseRouteProcessService;
import com.calvalio.base.service.ICommonService;
import com.calvalio.base.service.IConfigService;
import com.calvalio.base.service.ILogService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.ActivityManager;
import com.calvalio.base.utils.AgreementUtils;
import com.calvalio.base.utils.CommonDialog;
import com.calvalio.base.utils.CommonHeaderUtils;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.base.utils.RealTimeThreadPool;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.base.utils.TagUtils;
import com.calvalio.base.utils.UiThreadUtils;
import com.calvalio.base.utils.UserInfoUtils;
import com.calvalio.common_interface.interfaces.CommonPresenter;
import com.calvalio.free.model.FreeResModel;
import com.calvalio.pub.deploy.HotDeployManager;
import com.calvalio.pub.deploy.PluginConfig;
import com.calvalio.pub.deploy.RequestParamInterceptor;
import com.calvalio.pub.modules.BundleModule;
import com.calvalio.pub.modules.CacheModule;
import com.calvalio.pub.modules.CaptchaModule;
import com.calvalio.pub.modules.CommonModule;
import com.calvalio.pub.modules.ConfigModule;
import com.calvalio.pub.modules.DeviceModule;
import com.calvalio.pub.modules.GscNetworkModule;
import com.calvalio.pub.modules.LogModule;
import com.calvalio.pub.modules.PayModule;
import com.calvalio.pub.modules.RouterModule;
import com.calvalio.pub.modules.ShareModule;
import com.calvalio.pub.modules.StorageModule;
import com.calvalio.pub.modules.ToastModule;
import com.calvalio.pub.modules.TrackModule;
import com.calvalio.pub.modules.UserModule;
import com.calvalio.pub.modules.WebModule;
import com.calvalio.pub.task.InitTask;
import com.calvalio.pub.task.InitTaskGroup;
import com.calvalio.rn.CloudRnBundleManager;
import com.calvalio.rn.service.IRnService;
import com.calvalio.webcontainer.BridgeHandlerController;
import com.calvalio.webcontainer.WebContainerConfig;
import com.calvalio.webcontainer.WebContainerEntrance;
import com.calvalio.webcontainer.bridgehandler.CommonRedirectHandler;
import com.calvalio.webcontainer.bridgehandler.DeviceInfoHandler;
import com.calvalio.webcontainer.bridgehandler.GameInfoHandler;
import com.calvalio.webcontainer.bridgehandler.NativeSchemeBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.OpenUriBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.ReportClickEventForGameCenterBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.ReportEventBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.ToastBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.UserInfoHandler;
import com.calvalio.config.interfaces.ConfigPresenter;
import com.http.lib.HttpClientUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.Gson;

import plugin.cache.HeaderProvider;
import plugin.cache.HttpClientConfig;
import plugin.cache.LaunchInitializer;
import plugin.cache.PluginInfo;
import plugin.cache.PluginManager;
import plugin.cache.TaskGroup;
import plugin.cache.TaskGroupListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.Interceptor;

/**
 * The public SDK entry point, a singleton. Most calls log a short tag, delegate to SdkFacade, and
 * turn its string results into Bundles or ObraTixError codes for the game's listeners.
 */
public class GSCPubCommon {
    /**
     * Read at each comment() call rather than copied at start-up, so assigning a new value
     * redirects later calls. The URL already has a query string but no biz_name, so
     * openWebContainer appends biz_type and biz_name to it.
     */
    public static String COMMENT_PAGE_URL = "https://app.game.example/sdk/comment/index.html?sourceFrom=1700800011";
    /**
     * Set by initSdk and used as the zero point for every logDuration report; while it still holds
     * 0, the duration sent is the full System.currentTimeMillis() value.
     */
    public long initStartTime = 0L;
    /**
     * Written only inside the lock in getInstance; volatile lets threads that read it outside the
     * lock see a fully constructed object.
     */
    public static volatile GSCPubCommon sharedInstance;

    //---------------report统计----start-------------------------------------------------------------//
    private static void reportPageView(String page_name, String action, Map<String, String> reportData) {
        // Alias for trackPageView used by the lifecycle callbacks; trackPageView itself catches
        // every Throwable from the log service lookup and call.
        trackPageView(page_name, action, reportData);
    }
    //---------------report统计----end-------------------------------------------------------------//
    //初始化应用上下文
    public static void applicationAttach(Application app) {
        // A null app makes the call a no-op. The steps run in a fixed order: Track, lifecycle
        // callbacks, hot deploy, Provider, Router and finally the plugin manager.
        if (app == null) return;
        Track.getInstance(app);
        //全局注册监听Activity生命周期。
        try {
            // The callbacks keep CommonUtils' current Activity in step with the foreground: it is
            // set on resume and cleared on destroy, and each resume and pause is reported as a
            // page view carrying a millisecond timestamp.
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Runs before the null check, so a null activity passed here would be stored
                    // as the current Activity.
                    CommonUtils.setCurrentActivity(activity);
                    if (activity != null){
                        try {
                            Map<String, String> reportData = new HashMap<>(2);
                            reportData.put("timestamp", String.valueOf(System.currentTimeMillis()));
                            // The page name is the Activity's simple class name, e.g.
                            // MainActivity, and the action is onResume; the surrounding catch
                            // keeps any reporting error out of the framework's lifecycle dispatch.
                            reportPageView(activity.getClass().getSimpleName(), "onResume", reportData);
                        }catch (Throwable t){

                        }
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (activity != null){
                        try {
                            Map<String, String> reportData = new HashMap<>(2);
                            reportData.put("timestamp", String.valueOf(System.currentTimeMillis()));
                            // Same report as on resume, with onPause as the action; pausing does
                            // not touch the current Activity.
                            reportPageView(activity.getClass().getSimpleName(), "onPause", reportData);
                        }catch (Throwable t){

                        }
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Identity comparison: if another Activity has already resumed and become
                    // current, destroying the older one leaves the newer reference in place.
                    if (activity == CommonUtils.getCurrentActivity()) {
                        CommonUtils.setCurrentActivity(null);
                    }
                }
            });
            HotDeployManager.getInstance().init(app);
            // Provider.init receives a fixed-size one-element list holding a new
            // HeartBeatApplication.
            List<Object> apps = Arrays.asList(new Object[]{new HeartBeatApplication()});
            Provider.init(app, apps);
            // Router is set up here, before initSdk, whose logging, config fetch and service
            // lookups go through Router.getInstance().build(...).
            Router.init(app);
            // Last, so that a plug-in host that can't be hooked leaves the rest of the start in place.
            //初始化插件管理器
            PluginManager.init(app, new PluginConfig(app));
        } catch (InitializationException e) {
            // Only InitializationException is caught here; it is printed, the steps after the
            // failing call are skipped, and any other exception reaches the caller of
            // applicationAttach.
            e.printStackTrace();
        }
    }

    /**
     * Lazy double-checked creation: the unsynchronized check skips locking once the instance
     * exists, and the second check inside the lock stops two racing threads from each constructing
     * one.
     */
    public static GSCPubCommon getInstance() {
        if (sharedInstance == null) {
            synchronized (GSCPubCommon.class) {
                if (sharedInstance == null) {
                    sharedInstance = new GSCPubCommon();
                }
            }
        }
        return sharedInstance;
    }

    /**
     * Looked up on the singleton when the key_agreement handler fires: if set, the game's
     * onUserAgree runs instead of SdkFacade.preloadConfig. init assigns it only for a non-null
     * argument, so passing null keeps any listener from an earlier init.
     */
    public AgreeProtocolCallbackListener mAgreeProtocolCallbackListener;

    /**
     * The optional DeviceConfig and agreement listener are applied before initSdk so they are in
     * place when initialization starts; a null deviceConfig leaves DeviceUtil's current
     * configuration untouched.
     */
    public void init(final Activity activity, String merchantId, final String gameId, String serverId, String appKey, final InitCallbackListener listener, final ExitCallbackListener exitCallback, AgreeProtocolCallbackListener agreeProtocolListener, DeviceConfig deviceConfig) {
        if (deviceConfig != null) {
            DeviceUtil.getInstance().setDeviceConfig(deviceConfig);
        }
        if (agreeProtocolListener != null) {
            mAgreeProtocolCallbackListener = agreeProtocolListener;
        }
        initSdk(activity, merchantId, gameId, serverId, appKey, listener, exitCallback);

    }

    /**
     * activity must be non-null, since its Application is read at once. The order is application
     * and host Activity, UpDataModel identity, cleared agreement state, launch initializer, HTTP
     * clients, device data, CDN config, tracking, then the init task flow that finally reports to
     * listener.
     */
    public final void initSdk(final Activity activity, String merchantId, final String gameId, String serverId, String appKey, final InitCallbackListener listener, final ExitCallbackListener exitCallback) {
        Log.i("GSCPubCommon", "init");
        // Stamped before the first logDuration, so init_start reports a duration near zero and
        // every later duration, such as agreement_success, is measured from this moment.
        initStartTime = System.currentTimeMillis();
        logDuration("init_start", "3");
        CommonUtils.setApplication(activity.getApplication());
        CommonUtils.setHostActivity(activity);
        UpDataModel.init(activity, merchantId, gameId, serverId, appKey);
        // Agreement state kept by TagUtils is cleared on every init call, before tracking checks
        // the initial agreement tag.
        TagUtils.clearAgreementState();
        LaunchInitializer.getInstance().init(activity.getApplication());
        // SdkConfig's timeouts and HTTP DNS switch are read inside this call, before
        // fetchCdnConfig below is started, so the clients are built from whatever SdkConfig holds
        // at this moment.
        initHttpClients(activity.getApplication(), appKey);
        DeviceUtil.getInstance().init(activity.getApplication(), "DEVICE_APP_KEY_PLACEHOLDER");

        //拉取配置
        fetchCdnConfig();

        //启动埋点
        initTracking(activity.getApplication(), gameId, serverId, merchantId);
        // Last step; it chooses the init path and, through registerInitCallbacks, ties listener
        // and exitCallback to CallbackManager keys.
        runInitTasks(activity, gameId, listener, exitCallback);
    }


    /**
     * Opens the comment page for a logged-in player. Without a uid it only shows a login toast and
     * returns; otherwise the page opens at window weight 6 without a toolbar. Any Throwable thrown
     * while starting is reported as call_comment_exception with its message or a fixed fallback
     * text.
     */
    public void comment() {
        try {
            // 埋点上报
            HashMap<String, String> map = new HashMap<>();
            // Sent before the login check, so attempts by logged-out players are counted as well.
            logEvent("call_comment", "comment", map);
            if (TextUtils.isEmpty(UpDataModel.getUid())) {
                // Posting to the main Looper lets the toast be shown even when comment() is called
                // from a background thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast("请先登录后再发起评论");
                    }
                });
                return;
            }
            String commentUrl = COMMENT_PAGE_URL;
            // 打开评论页面
            openWebContainer(CommonUtils.getApplication(), commentUrl, false, 6, new HashMap<String, String>(), false, new CallbackListener() {
                @Override
                public void onFailed(ObraTixError obraTixError) {
                    // 埋点上报
                    HashMap<String, String> map = new HashMap<>();
                    if (obraTixError != null && !TextUtils.isEmpty(obraTixError.getErrorMessage())) {
                        map.put("message", obraTixError.getErrorMessage());
                    }
                    logEvent("call_comment_failed", "comment", map);
                }

                @Override
                public void onSuccess(Bundle bundle) {

                }

                @Override
                public void onError(ObraTixError obraTixError) {
                    // 埋点上报
                    HashMap<String, String> map = new HashMap<>();
                    if (obraTixError != null && !TextUtils.isEmpty(obraTixError.getErrorMessage())) {
                        map.put("message", obraTixError.getErrorMessage());
                    }
                    logEvent("call_comment_error", "comment", map);
                }
            });
        } catch (Throwable e) {
            // 埋点上报
            HashMap<String, String> map = new HashMap<>();
            map.put("message", e.getMessage() != null ? e.getMessage() : "unknown error");
            logEvent("call_comment_exception", "comment", map);
        }
    }

    /**
     * Marks the privacy policy as agreed in DeviceUtil and starts BUVID, UDID and OAID collection
     * before SdkFacade.login. Errors from those steps are swallowed so the login request is still
     * sent; the OAID call passes a null callback and is not awaited. LoginCallBackWrapper turns
     * the result into the game's Bundle.
     */
    public void login(CallbackListener listener) {
        Log.i("GSCPubCommon", "login");
        try {
            DeviceUtil.getInstance().setAgreePrivacyPolicy();
            initBuvIds();
            initUdids();
            DeviceUtil.getInstance().getOaid(null);
        } catch (Exception e) {

        }
        SdkFacade.getInstance().login(new LoginCallBackWrapper(listener));
    }

    /**
     * Removing the initial agreement tag makes activate() return early until the tag exists again.
     * A listener, when given, gets result 1 with a tips text right after SdkFacade.logout()
     * returns; the cloud-storage reset at the end runs whether or not a listener exists.
     */
    public void logout(CallbackListener listener) {
        Log.i("GSCPubCommon", "logout");
        TagUtils.removeInitialAgreementTag();
        SdkFacade.getInstance().logout();
        if (listener != null) {
            Bundle bun = new Bundle();
            bun.putInt("result", 1);
            bun.putString("tips", "注销成功");
            listener.onSuccess(bun);
            // Reports the login state to BaseSDKConnectManager as the uid string 0.
            BaseSDKConnectManager.getInstance().trackLogin("0");
        }
        // Resets the GSCloudStorage registration info that checkArchiveInit sets up through
        // register with the user's uid and token.
        GSCloudStorage.getInstance().resetRegisterInfo(null, null, null);
    }

    /**
     * exitListener may be null; SdkFacade's exit is forwarded to the game only as onExit, with no
     * data.
     */
    public void exit(final ExitCallbackListener exitListener) {
        Log.i("GSCPubCommon", "exit");
        SdkFacade.getInstance().exit(new ExitListener() {
            @Override
            public void onExit() {
                if (exitListener != null) {
                    exitListener.onExit();
                }
            }
        });
    }

    /**
     * Lets SdkFacade choose the platform; the overload below names one explicitly.
     */
    public void share(Activity activity, BaseShareParam param, ShareLisener lisener) {
        Log.i("GSCPubCommon", "share");
        SdkFacade.getInstance().share(activity, param, lisener);
    }

    public void share(Activity activity, SharePlatform platform, BaseShareParam param, ShareLisener lisener) {
        Log.i("GSCPubCommon", "share1");
        SdkFacade.getInstance().share(activity, platform, param, lisener);
    }

    /**
     * Unlike the other entry points this one writes no log line; callback receives SdkFacade's
     * strings unchanged.
     */
    public void shareVideo(String videoPath, String cover, Callback callback) {
        SdkFacade.getInstance().shareVideo(videoPath, cover, callback);
    }

    /**
     * SdkFacade answers with a flag string: exactly "1" gives logined true, any other value
     * including null gives false, both with result 1. onFailed, whatever its data, becomes onError
     * with code 2001.
     */
    public void isLogin(final CallbackListener listener) {
        Log.i("GSCPubCommon", "isL");
        SdkFacade.getInstance().isLogin(new Callback() {
            @Override
            public void onFailed(String data) {
                if (listener != null) {
                    ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                    listener.onError(error);
                }

            }

            @Override
            public void onSuccess(String data) {
                if (listener != null) {
                    try {
                        Bundle bun = new Bundle();
                        bun.putInt("result", 1);
                        bun.putBoolean("logined", TextUtils.equals("1", data));
                        listener.onSuccess(bun);
                    } catch (Throwable t) {
                        ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                        listener.onError(error);
                    }
                }
            }
        });
    }

    /**
     * Same flag decoding as isLogin: "1" sets isRealNameAuth true and anything else false, while
     * failures map to onError 2001.
     */
    public void isRealNameAuth(final CallbackListener listener) {
        Log.i("GSCPubCommon", "iRNA");
        SdkFacade.getInstance().isRealNameAuth(new Callback() {
            @Override
            public void onFailed(String data) {
                if (listener != null) {
                    ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                    listener.onError(error);
                }
            }

            @Override
            public void onSuccess(String data) {
                if (listener != null) {
                    try {
                        Bundle bun = new Bundle();
                        bun.putInt("result", 1);
                        bun.putBoolean("isRealNameAuth", TextUtils.equals("1", data));
                        listener.onSuccess(bun);
                    } catch (Throwable t) {
                        ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                        listener.onError(error);
                    }
                }
            }
        });

    }

    public String getSdkType() {
        Log.i("GSCPubCommon", "gSType");
        return SdkFacade.getInstance().getSdkType();
    }

    /**
     * Failures carry JSON with a string code and msg: code "1001" becomes onFailed(1001, msg),
     * while a null or non-numeric code, or JSON that cannot be parsed, throws inside the try and
     * turns into onError 2001. Success fields are renamed for the game, e.g. uname to username and
     * face to avatar.
     */
    public void getUserInfo(final CallbackListener listener) {
        Log.i("GSCPubCommon", "gUI");
        SdkFacade.getInstance().getUserInfo(new Callback() {
            @Override
            public void onFailed(String data) {
                if (listener != null) {
                    try {
                        CallBackModel model = new Gson().fromJson(data, CallBackModel.class);
                        ObraTixError error = new ObraTixError(Integer.valueOf(model.code).intValue(), model.msg);
                        listener.onFailed(error);
                    } catch (Throwable t) {
                        ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                        listener.onError(error);
                    }

                }

            }

            @Override
            public void onSuccess(String data) {
                if (listener != null) {
                    try {
                        UserInfoModel model = new Gson().fromJson(data, UserInfoModel.class);
                        Bundle bun = new Bundle();
                        bun.putInt("result", 1);
                        bun.putString("uid", model.uid);
                        bun.putString("username", model.uname);
                        // access_token and refresh_token are both filled from access_key, and
                        // expire_times carries the expires string as received.
                        bun.putString("access_token", model.access_key);
                        bun.putString("expire_times", model.expires);
                        bun.putString("refresh_token", model.access_key);
                        bun.putString("last_login_time", model.login_time);
                        bun.putString("s_avatar", model.s_face);
                        bun.putString("avatar", model.face);
                        listener.onSuccess(bun);
                    } catch (Throwable t) {
                        ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                        listener.onError(error);
                    }

                }
            }
        });
    }

    /**
     * The dialog's result string is ignored; success gives only result 1 and any failure becomes
     * onError 2001.
     */
    public void showAgreementWithPrivacy(final CallbackListener listener) {
        Log.i("GSCPubCommon", "sAWP");
        SdkFacade.getInstance().showAgreementWithPrivacy(new Callback() {
            @Override
            public void onFailed(String data) {
                if (listener != null) {
                    ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                    listener.onError(error);
                }
            }

            @Override
            public void onSuccess(String data) {
                if (listener != null) {
                    Bundle bun = new Bundle();
                    bun.putInt("result", 1);
                    listener.onSuccess(bun);
                }
            }
        });
    }

    /**
     * Same mapping as showAgreementWithPrivacy, for the licence dialog.
     */
    public void showAgreementWithLicence(final CallbackListener listener) {
        Log.i("GSCPubCommon", "sAWL");
        SdkFacade.getInstance().showAgreementWithLicence(new Callback() {
            @Override
            public void onFailed(String data) {
                if (listener != null) {
                    ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                    listener.onError(error);
                }
            }

            @Override
            public void onSuccess(String data) {
                if (listener != null) {
                    Bundle bun = new Bundle();
                    bun.putInt("result", 1);
                    listener.onSuccess(bun);
                }
            }
        });
    }

    /**
     * On success the captcha JSON is parsed into CaptchaH5Model and each field goes through
     * CommonTools.params2Str before being put in the Bundle; the untouched JSON also goes under
     * captcha_json so callers can read fields that have no mapped key. A parse error becomes
     * onError 2001.
     */
    public void showGeetestView(final CallbackListener listener) {
        Log.i("GSCPubCommon", "sGV");
        SdkFacade.getInstance().showGeetestView(new Callback() {
            @Override
            public void onFailed(String data) {
                if (listener != null) {
                    ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                    listener.onError(error);
                }
            }

            @Override
            public void onSuccess(String data) {
                if (listener != null) {
                    try {
                        Bundle bun = new Bundle();
                        CaptchaH5Model model = new Gson().fromJson(data, CaptchaH5Model.class);
                        bun.putInt("result", 1);
                        bun.putString("captcha_type", CommonTools.params2Str(model.captcha_type));
                        bun.putString("image_token", CommonTools.params2Str(model.token));
                        bun.putString("captcha_code", CommonTools.params2Str(model.captcha));
                        bun.putString("challenge", CommonTools.params2Str(model.challenge));
                        bun.putString("validate", CommonTools.params2Str(model.validate));
                        bun.putString("seccode", CommonTools.params2Str(model.seccode));
                        bun.putString("gt_user_id", CommonTools.params2Str(model.userid));
                        bun.putString("captcha_json", data);
                        listener.onSuccess(bun);
                    } catch (Throwable t) {
                        ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                        listener.onError(error);
                    }
                }
            }
        });
    }


    /**
     * Forwards zone and role details to SdkFacade; nothing is returned or called back.
     */
    public void notifyZone(String zoneid, String zonename, String roleid, String s_gameextra) {
        Log.i("GSCPubCommon", "nZ");
        SdkFacade.getInstance().notifyZone(zoneid, zonename, roleid, s_gameextra);
    }

    /**
     * Activation is gated on the initial agreement tag: with no tag the call does nothing.
     * Otherwise it repeats login's device steps (privacy flag, BUVID, UDID), and
     * fetchOaidThenActivate decides when the common service's activate runs.
     */
    public void activate() {
        if (!TagUtils.isInitialAgreementTagExist()) {
            return;
        }
        DeviceUtil.getInstance().setAgreePrivacyPolicy();
        initBuvIds();
        initUdids();
        fetchOaidThenActivate();
    }

    /**
     * AccountProtectWrapper turns SdkFacade's JSON into a Bundle whose result is the response code
     * string.
     */
    public void accountProtect(CallbackListener listener) {
        Log.i("GSCPubCommon", "accP");
        SdkFacade.getInstance().accountProtect(new AccountProtectWrapper(listener));
    }

    public void createRole(String roleid, String role_name) {
        Log.i("GSCPubCommon", "cR");
        SdkFacade.getInstance().createRole(roleid, role_name);
    }

    /**
     * Results come back through GetFreeUrlCallBackWrapper as result, the integer form of the
     * response flag, and target_url.
     */
    public void getFreeUrl(Activity activity, String gameid, String zoneid, String roleid, CallbackListener listener) {
        Log.i("GSCPubCommon", "gFU");
        SdkFacade.getInstance().getFreeUrl(gameid, zoneid, roleid, new GetFreeUrlCallBackWrapper(listener));
    }

    /**
     * The success string reaches the game unparsed under result through
     * OrderResumeCallBackWrapper.
     */
    public void getOrderResume(String origin_uid, String order_id, CallbackListener listener) {
        Log.i("GSCPubCommon", "gOR");
        SdkFacade.getInstance().getOrderResume(origin_uid, order_id, new OrderResumeCallBackWrapper(listener));
    }

    /**
     * Every outcome goes through LoggingCallback tagged pay. A missing login or empty uid ends
     * with onError 3002 before any request is made. The request's origin uid is the logged-in
     * user's uid rather than the origin_uid argument, and cp_order_no is the id the wrapper
     * reports on errors.
     */
    public void pay(String origin_uid, String username, String role, String order_no, int money, int diamond_money, String cp_order_no, String merc_name, String remark, String cp_extra, String cb_url, String sign, OrderCallbackListener listener) {
        LoggingCallback loggingCallback = new LoggingCallback("pay", listener);
        Log.i("GSCPubCommon", "pay");
        try {
            // Errors from CommonPresenter.prepare are swallowed so they cannot stop the payment
            // flow.
            CommonPresenter.prepare();
        } catch (Exception e) {

        }
        //预下单时必须是登录态
        UserInfoModel loginModel = SdkFacade.getInstance().getLoginUser();
        if (loginModel == null || TextUtils.isEmpty(loginModel.uid)) {
            ObraTixError error = new ObraTixError(Integer.parseInt("3002"), "未登录或者登录已过期");
            loggingCallback.onError(cp_order_no, error);
            return;
        }
        OrderReqModel orderModel = new OrderReqModel();
        // Parameters map onto the request as money to money, diamond_money to game_money,
        // cp_order_no to out_trade_no, merc_name to product_name, remark to product_desc, cp_extra
        // to extension_info, cb_url to notify_url and sign to order_sign.
        orderModel.setOrigin_uid(loginModel.uid);
        orderModel.setRole(role);
        orderModel.setMoney(money);
        orderModel.setGame_money(diamond_money);
        orderModel.setOut_trade_no(cp_order_no);
        orderModel.setProduct_name(merc_name);
        orderModel.setProduct_desc(remark);
        orderModel.setExtension_info(cp_extra);
        orderModel.setNotify_url(cb_url);
        orderModel.setOrder_sign(sign);
        orderModel.setUsername(username);
        SdkFacade.getInstance().pay(orderModel, new OrderCallbackWrapper(loggingCallback, cp_order_no));
    }

    /**
     * Converts the numeric uid with String.valueOf, e.g. 12345L becomes "12345", and calls the
     * String overload.
     */
    public void pay(long origin_uid, String username, String role, String order_no, int money, int diamond_money, String cp_order_no, String merc_name, String remark, String cp_extra, String cb_url, String sign, OrderCallbackListener listener) {
        pay(String.valueOf(origin_uid), username, role, order_no, money, diamond_money, cp_order_no, merc_name, remark, cp_extra, cb_url, sign, listener);
    }

    /**
     * Checks the caller's uid only when someone is logged in: a logged-in uid of "100" with
     * origin_uid "101" fails at once with onError(product_id, 7201). With no logged-in user the
     * request goes ahead with the caller's uid. listener must be non-null on the mismatch path,
     * and the request is built from uid, role and product_id alone.
     */
    public void payV2(String origin_uid, String username, String role, String order_no, String product_id, OrderCallbackListener listener) {
        Log.i("GSCPubCommon", "payV2");
        String tips = "uid与SDK当前登录账号不匹配，请尝试重新登录";
        UserInfoModel loginModel = SdkFacade.getInstance().getLoginUser();
        if (loginModel != null && !TextUtils.equals(loginModel.uid, origin_uid)) {
            listener.onError(product_id, new ObraTixError(7201, tips));
            return;
        }
        OrderReqModel orderModel = new OrderReqModel();
        orderModel.setOrigin_uid(origin_uid);
        orderModel.setRole(role);
        orderModel.setProduct_id(product_id);
        SdkFacade.getInstance().payV2(orderModel, new OrderCallbackWrapperV2(listener, product_id));
    }

    public void payV2(long origin_uid, String username, String role, String order_no, String product_id, OrderCallbackListener listener) {
        payV2(String.valueOf(origin_uid), username, role, order_no, product_id, listener);
    }

    /**
     * When sizeModel is false, this overload sizes the web container with weight 5.
     */
    public void openWebContainer(Context context, String url, boolean sizeModel, Map<String, String> extraParams, boolean showToolbar, final CallbackListener closeListener) {
        openWebContainer(context, url, sizeModel, 5, extraParams, showToolbar, closeListener);
    }

    /**
     * The close listener is registered under one fixed CallbackManager key on every call, and its
     * onSuccess receives whatever Bundle is posted on close. The URL then gains biz_type=game and
     * biz_name set to the host app's label before WebContainerEntrance opens it with the size,
     * extras and toolbar choice given here.
     */
    public void openWebContainer(Context context, String url, final boolean sizeModel, final int winWeight, final Map<String, String> map, final boolean showToolbar, final CallbackListener listener) {
        Log.i("GSCPubCommon", "openWC");
        CallbackManager.getInstance().registerCallback("callback_web_container_close", new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle data) {
                if (listener != null) {
                    listener.onSuccess(data);
                }
            }
        });
        String newUrl;
        try {
            Uri uri = Uri.parse(url);
            // If biz_name already appears in the query, both values are rewritten in place by
            // regex; e.g. ?biz_type=h5&biz_name=x becomes ?biz_type=game&biz_name= followed by the
            // app label. A URL with biz_name but no biz_type gets no biz_type in this branch.
            if (!TextUtils.isEmpty(uri.getQueryParameter("biz_name"))) {
                newUrl = url.replaceAll("(biz_type=[^&]*)", "biz_type=game")
                        .replaceAll("(biz_name=[^&]*)", "biz_name=" + context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
            } else {
                // Otherwise both parameters are appended through Uri.Builder, which encodes the
                // label; a biz_type already present without biz_name then appears twice in the
                // query.
                Uri.Builder builder = uri.buildUpon();
                builder.appendQueryParameter("biz_type", "game");
                builder.appendQueryParameter("biz_name", context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString());
                newUrl = builder.build().toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            newUrl = url;
            Log.e("GSCPubCommon", "oWC assembleUrl exception : " + e.getMessage());
        }
        WebContainerEntrance.open(newUrl, new WebContainerConfig() {
            // Full-screen mode reports 1; otherwise the caller's winWeight, e.g. 5 from the
            // shorter overload or 6 from comment().
            @Override
            public int sizeModel() {
                // 1 为全屏
                return sizeModel ? 1 : winWeight;
            }

            @Override
            public Map<String, String> extraParams() {
                return map;
            }

            @Override
            public boolean showToolbar() {
                return showToolbar;
            }

            // Extra parameters are always carried along and the close control is always enabled;
            // only size, extras and toolbar vary per call.
            @Override
            public boolean autoCarryExtraParams() {
                return true;
            }

            @Override
            public boolean enableClose() {
                return true;
            }
        });
    }

    public void startLiveWithFailure(Callback callback) {
        SdkFacade.getInstance().startLiveWithFailure(callback);
    }

    public void biliAppFriendsAuthQuery(Callback callback) {
        Log.i("GSCPubCommon", "biliAppFriendsAuthQuery");
        SdkFacade.getInstance().friendsAuthQuery(callback);
    }

    /**
     * Registers the key_friends_auth handler, logs an auth_grant event, then opens the
     * authorization Activity through the Router; the method returns before any result. When the
     * handler fires, a null Bundle fails with a fixed internal-error text, auth true hands the msg
     * value to onSuccess as the open id, and auth false hands msg to onFailed.
     */
    public void biliAppFriendsAuth(final Callback callback) {
        Log.i("GSCPubCommon", "biliAppFriendsAuth");
        CallbackManager.getInstance().registerCallback("key_friends_auth", new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle data) {
                if (callback != null) {
                    if (data == null) {
                        callback.onFailed("bili sdk internal error");
                        return;
                    }
                    boolean auth = data.getBoolean("auth");
                    if (auth) {
                        String cp_open_id = data.getString("msg");
                        callback.onSuccess(cp_open_id);
                    } else {
                        String msg = data.getString("msg");
                        callback.onFailed(msg);
                    }
                }
            }
        });
        // The log-service route must resolve, since its result is used directly before the
        // Activity is opened.
        ILogService service = (ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation();
        Map<String, String> reportData = new HashMap<>();
        reportData.put("position", "auth_grant");
        reportData.put("result", "1");
        reportData.put("message", "auth_grant");
        service.logData("friends_relationship_auth", "", "3", reportData);
        Router.getInstance().build("/gsc_float_ball_library/FriendsAuthorizationActivity").navigation();
    }

    public void biliAppFriendsAuthCancel(Callback callback) {
        Log.i("GSCPubCommon", "biliAppFriendsAuthCancel");
        SdkFacade.getInstance().friendsAuthCancel(callback);
    }

    /**
     * Reads a feature flag by key through FeatureFlagsAPI, handing defaultSwitchStatus through as
     * the fallback argument.
     */
    public String getConfigSwitch(String switchName, String defaultSwitchStatus) {
        return FeatureFlagsAPI.getInstance().getFeatureFlagByKey(switchName, defaultSwitchStatus);
    }

    /**
     * Storage opens only after checkArchiveInit succeeds, and the game's onSuccess is called
     * before GSCloudStorage.open; listener must be non-null because all three paths call it
     * directly.
     */
    public void openArchiveManager(Activity activity, final String userid, final String openid, final long gameappid, final CallbackListener listener) {
        Log.i("GSCPubCommon", "oAM");
        checkArchiveInit(activity, new CallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                listener.onSuccess(bundle);
                GSCloudStorage.getInstance().open(userid, openid, gameappid);
            }

            @Override
            public void onError(ObraTixError error) {
                listener.onError(error);
            }

            @Override
            public void onFailed(ObraTixError error) {
                listener.onFailed(error);
            }
        });
    }

    /**
     * startHeart, stopHeart and appOffline each pass the Activity to SdkFacade after a short log
     * tag.
     */
    public void startHeart(Activity activity) {
        Log.i("GSCPubCommon", "sH");
        SdkFacade.getInstance().startHeart(activity);
    }

    public void stopHeart(Activity activity) {
        Log.i("GSCPubCommon", "stH");
        SdkFacade.getInstance().stopHeart(activity);
    }

    public void appOffline(Activity activity) {
        Log.i("GSCPubCommon", "aOfl");
        SdkFacade.getInstance().appOffline(activity);
    }

    /**
     * Reopens the agreement flow according to the stored state before telling SdkFacade the app is
     * online. A state of "5" calls openAgreement(0, 5); any other integer t calls openAgreement(1,
     * t), e.g. "3" gives openAgreement(1, 3). A null or non-numeric state throws in parseInt, is
     * only logged, and SdkFacade.appOnline still runs.
     */
    public void appOnline(Activity activity) {
        String tag = TagUtils.getAgreementStateNew();
        try {
            int t = Integer.parseInt(tag);
            if (t == 5) {
                AgreementUtils.openAgreement(0, 5);
            } else {
                AgreementUtils.openAgreement(1, t);
            }

        } catch (Exception e) {
            Log.i("GSCPubCommon", "aOl");
        }
        SdkFacade.getInstance().appOnline(activity);

    }

    /**
     * Stops APM plugins but leaves skynetStarted true, so while Skynet stays installed a later
     * initApm restarts the existing plugins instead of building a new instance.
     */
    public void appDestroy(Activity activity) {
        Log.i("GSCPubCommon", "aD");
        SdkFacade.getInstance().appDestroy(activity);

        CloudGameMessage.getInstance().appDestroy();

        // 停止 APM 插件
        if (Skynet.isInstalled()) {
            Skynet.with().stopAllPlugins();
        }
    }

    /**
     * The unregister dialog comes from a Router route cast to the platform DialogFragment and is
     * shown on the current Activity's fragment manager; with no current Activity nothing is shown.
     * The listener hears only a non-null Bundle posted to key_account_unregister.
     */
    public void closeAccountWithUserInfo(String gameRole, final CallbackListener listener) {
        //账号注销成功
        CallbackManager.getInstance().registerCallback("key_account_unregister", new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle bundle) {
                if (listener != null && bundle != null) {
                    listener.onSuccess(bundle);
                }
            }
        });
        DialogFragment dialog = (DialogFragment) Router.getInstance().build("/gsc_account_unregister_library/AccountUnregisterDescFragment")
                .withString("game_role", gameRole)
                .navigation();
        if (CommonUtils.getCurrentActivity() != null)
            dialog.show(CommonUtils.getCurrentActivity().getFragmentManager(), "/gsc_account_unregister_library/AccountUnregisterDescFragment");
    }

    //---------------------APM--------------------------------------------------------------//
    public boolean skynetStarted = false;
    /**
     * Builds and starts APM from the server ApmConfig, or, when none is loaded, from a default
     * that sets only enable and crash_enable. skynetStarted marks the first build; later calls on
     * an installed Skynet return if it has no plugins or its first plugin is running, and
     * otherwise restart all plugins. enable 0 returns before both paths.
     */
    public final void initApm(Application application) {
        ApmConfig apmConfig = SdkConfig.getInstance().getApmConfig();

        if(apmConfig == null){
            apmConfig = new ApmConfig();
            apmConfig.enable = 1;
            apmConfig.crash_enable = 1;
        }

        if (apmConfig.enable == 0) return;
        if (!skynetStarted) {
            skynetStarted = true;
        }else if (Skynet.isInstalled()) {
            HashSet<Plugin> plugins = Skynet.with().getPlugins();
            // Only the first plugin in the HashSet's iteration is checked, and that order is
            // unspecified; a null plugin set also leads to startAllPlugins.
            if (plugins != null && (plugins.isEmpty() || plugins.iterator().next().isPluginStarted())) {
                return;
            }
            Skynet.with().startAllPlugins();
            return;
        }

        Skynet.Builder builder = new Skynet.Builder(application);
        builder.isDebug(false);
        //CRASH + ANR
        if(apmConfig.crash_enable >= 1){
            builder.plugin(new JCrashPlugin());
        }
        //TRACE
        if(apmConfig.trace_enable >= 1){
            TraceConfig.Builder traceBuild = new TraceConfig.Builder();
            // ANR and evil-message tracing are configured only inside the trace plugin, so they
            // have no effect when trace_enable is below 1.
            traceBuild.enableAnrTrace(apmConfig.anr_enable >= 1).enableEvilMsg(apmConfig.evil_msg_enable >= 1);
            builder.plugin(new TracePlugin(traceBuild.build()));
        }
        //NET
        if(apmConfig.net_enable >= 1){
            NetworkTraceConfig.Builder client = new NetworkTraceConfig.Builder();
            client.traceNetSuccessEnable(apmConfig.net_success_enable >= 1);
            client.traceNetFailEnable(apmConfig.net_fail_enable >= 1);
            client.setAggregationNum(apmConfig.net_success_aggregation);
            builder.plugin(new NetworkPlugin(client.build()));
        }
        //ENV
        if(apmConfig.env_enable >= 1){

            // 按百分比抽样
            int percent = new Random().nextInt(100);
            int config_percent = apmConfig.env_percent;
            if(percent > config_percent){
                Log.e("GSCPubCommon","not hit");
            } else {

            RuntimeConfig.Build b = new RuntimeConfig.Build();
            b.isCollectCpuInfo(apmConfig.cpu_enable >= 1);
            b.isCollectDiskInfo(apmConfig.disk_enable >= 1);
            b.isCollectMemInfo(apmConfig.mem_enable >= 1);
            b.isCollectNetInfo(apmConfig.net_state_enable >= 1);
            b.interval(apmConfig.env_interval);
            builder.plugin(new AppRuntimePlugin(b.build()));
            }
        }
        // Init and start happen together, so the plugins begin running as soon as the builder's
        // set is fixed.
        Skynet.init(builder.build());
        Skynet.with().startAllPlugins();
    }

    //---------------------拉取配置----------------------------------------------------------------//
    public final void fetchCdnConfig() {
        ((IConfigService)Router.getInstance().build("/gsc_config_library/ConfigInterface").navigation()).doGetCDN(false, null);
    }

    /**
     * The init route map (agreement first, then key_init) runs once whatever happens: after
     * success, after failure, or when building the request throws UnsupportedEncodingException.
     */
    public final void fetchAgreementConfig() {
        // loadConfig is started with no callback, and nothing here waits for it before the
        // agreement request is sent.
        ConfigPresenter.loadConfig(null);
        try {
            ConfigPresenter.getAgreementConfig(new ResultCallback<ConfigAgreementResModel>() {
                @Override
                public void onSuccess(ConfigAgreementResModel response) {
                    SdkFacade.getInstance().runInitRoutes();
                }

                @Override
                public void onFailure(String message, int code) {
                    SdkFacade.getInstance().runInitRoutes();
                }

                @Override
                public void onComplete() {

                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            SdkFacade.getInstance().runInitRoutes();
        }
    }

    //---------------------启动埋点----------------------------------------------------------------//
    public final void initTracking(final Application application, final String gameId, final String serverId, final String merchantId) {
        // Both static Track flags are set to false before init, so the instance is created with
        // them already cleared.
        Track.reportDeviceInfoOnlyInit = false;
        Track.isSample = false;
        // uid, buvid, udid and the other UpDataModel getters read on each call, so later changes
        // there are reflected without re-init, while gameId, serverId and merchantId stay fixed to
        // this init's arguments.
        Track.getInstance().init(application, new TrackBaseInfoDelegate() {
            @Override
            public String getUid() {
                return UpDataModel.getUid();
            }

            @Override
            public String getBrand() {
                return Build.BRAND;
            }

            @Override
            public String getSdkVer() {
                return UpDataModel.getSdk_ver();
            }

            @Override
            public String getSdkType() {
                return UpDataModel.getSdk_type();
            }

            @Override
            public String getBuvid() {
                return UpDataModel.curBuvid();
            }

            @Override
            public String getChannelId() {
                return UpDataModel.getChannel_id();
            }

            @Override
            public String getGameId() {
                return gameId;
            }

            @Override
            public String getServerId() {
                return serverId;
            }

            @Override
            public String getMerchantId() {
                return merchantId;
            }

            @Override
            public String getUdid() {
                return UpDataModel.udid();
            }

            @Override
            public String getBdid() {
                return UpDataModel.bdid();
            }

            @Override
            public String getOSVersion() {
                return Build.VERSION.RELEASE;
            }

            @Override
            public String getModel() {
                return Build.MODEL;
            }

            @Override
            public String getOperator() {
                // The operator is requested as ValueType.REAL_TIME each time this getter is
                // called.
                return DeviceUtil.getInstance().getNetworkOperator(ValueType.REAL_TIME);
            }

            @Override
            public boolean enableReport() {
                return true;
            }

            @Override
            public String getLogAppId() {
                return "LOG_APP_ID_PLACEHOLDER";
            }

            @Override
            public String getLogTopicId() {
                return "LOG_TOPIC_ID_PLACEHOLDER";
            }

            @Override
            public String getAdid() {
                return null;
            }

            @Override
            public String getBIReportUrl() {
                return "https://collect.game.example/v1/sync_event";
            }

            @Override
            public String getBIConfigUrl() {
                return "https://collect.game.example/v1/get_config";
            }

            @Override
            public String getReportUrlForGameCenter() {
                return "http://h5api.game.example/sdk_game/float/report";
            }

            @Override
            public String getReportUrl() {
                return "https://log.game.example/collector/api/report";
            }

            @Override
            public String getConfigUrl() {
                return "https://log.game.example/collector/admin/config";
            }

            @Override
            public String getOneSdkVersion() {
                return "";
            }

            @Override
            public String getProductId() {
                return "1";
            }

            @Override
            public String getNetworkType() {
                return "";
            }

            @Override
            public String getGameOpenId() {
                return "";
            }
        });

        // When the tag already exists from an earlier run, the privacy flag and tracking switches
        // are applied right at init; the key_agreement handler covers agreement given later.
        if (TagUtils.isInitialAgreementTagExist()) {
            DeviceUtil.getInstance().setAgreePrivacyPolicy();
            Track.resetSwitchState(true, true, false);
        }

        // 热更新：CDN 开关 cobbler 打开时拉取补丁配置
        if (SdkConfig.getInstance().isCobbler()) {
            // Cobbler is set up only when SdkConfig's isCobbler is true at this point, with the
            // game id, app version name and SDK version.
            com.calvalio.cobbler.Cobbler.getInstance().init(new com.calvalio.cobbler.ConfigProvider(application,
                    "https://api.game.example/cobbler/config", gameId, UpDataModel.versionName(), UpDataModel.getSdk_ver()));
        }
    }

    /**
     * Loads the RN plugin bundle and, once loaded, initializes the RN service only when the plugin
     * info, the service route and an RnConfig with androidRnOpen 1 are all present. It then asks
     * for an update check with the last login uid or an empty one, the device id and the channel
     * id, and preloads the container on the UI thread when the Android switch has preload 1.
     */
    public final void initRnModule(final Activity activity, final String gameId) {
        CloudRnBundleManager.getInstance().load(new CloudRnBundleManager.OnBundleLoadListener() {
            @Override
            public void onLoaded(PluginInfo pluginInfo) {
                // release() is called first on every load result, including a null pluginInfo.
                CloudRnBundleManager.getInstance().release();
                if (pluginInfo != null) {
                    IRnService rnService =
                            (IRnService) Router.getInstance().build("/rn/GscRnServiceImpl").navigation();
                    RnConfig rnConfig = SdkConfig.getInstance().getRnConfig();
                    if (rnService != null && rnConfig != null && rnConfig.androidRnOpen == 1) {
                        rnService.initRn(pluginInfo.getApplication());
                        UserInfoService userInfoService = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
                        // The user-info route must resolve; queryLastLoginInfo is called twice,
                        // and a null result gives an empty uid.
                        String uid = (userInfoService.queryLastLoginInfo() == null) ? "" : userInfoService.queryLastLoginInfo().uid;
                        rnService.checkUpdate("https://api.game.example/sdk-hot-deploy",
                                "1", gameId, UpDataModel.getSdk_ver(), uid, getSdkDeviceId(activity), getChannelId(activity));


                        //根据switch的preload字段决定是否预加载
                        RnConfig.AndroidSwitch androidSwitch = rnConfig.androidSwitch;
                        if (androidSwitch != null && androidSwitch.preload == 1) {
                            // The preload is posted to the UI thread and looks the service up
                            // again there instead of reusing the earlier reference.
                            UiThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //预加载container容器
                                    IRnService rnService =
                                            (IRnService) Router.getInstance().build("/rn/GscRnServiceImpl").navigation();
                                    if (rnService != null) {
                                        rnService.preloadContainer();
                                    }
                                }
                            });
                        }
                    }
                }

            }
        });
    }

    /**
     * Routes to the common interface's activate; the route must resolve, as the cast result is
     * called directly.
     */
    public final void activateCommonService() {
        ((ICommonService) Router.getInstance().build("/gsc_common_interface_library/CommonInterface").navigation()).activate();
    }

    /**
     * All failures, including a missing log service, are swallowed. The log call takes
     * fragmentOrActivity before pageName, so from the lifecycle callbacks the action, e.g.
     * onResume, comes first and the Activity's simple class name second.
     */
    public static void trackPageView(String pageName, String fragmentOrActivity, Map<String, String> reportMap) {
        try {
            ILogService logService = (ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation();
            logService.trackDataPageView(fragmentOrActivity, pageName, "", "3", reportMap);
        } catch (Throwable throwable) {
        }
    }

    //---------------------异步任务流-------------------------------------------------------------//
    public final void runInitTasks(final Activity activity, final String gameId, final InitCallbackListener listener, final ExitCallbackListener exitCallback) {
        // With cobbler priority off, init goes straight to initInternal. With it on, a task group
        // runs one InitTask first: finishing leads to initInternalV2, and an error is reported as
        // task_group_error before falling back to initInternal, so both routes end up registering
        // the init callbacks.
        if (!SdkConfig.getInstance().isCobblerPriority()) {
            initInternal(activity, gameId, listener, exitCallback);
            return;
        }
        TaskGroup taskGroup = new InitTaskGroup();
        taskGroup.addTask(new InitTask());
        taskGroup.start(new TaskGroupListener() {
            @Override
            public void onFinish() {
                initInternalV2(activity, gameId, listener, exitCallback);
            }

            @Override
            public void onError(Throwable throwable) {
                Map<String, String> reportData = new HashMap<>();
                // A null throwable is recorded as unknown; a throwable without a message stores a
                // null value in the map.
                reportData.put("error", throwable != null ? throwable.getMessage() : "unknown");
                reportData.put("timestamp", String.valueOf(System.currentTimeMillis()));
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "task_group", "task_group_error", "task_group", "1", reportData);
                initInternal(activity, gameId, listener, exitCallback);
            }
        });
    }

    /**
     * registerInitCallbacks comes first so the key_agreement and key_init handlers already exist
     * when fetchAgreementConfig ends in runInitRoutes.
     */
    public void initInternal(final Activity activity, final String gameId, final InitCallbackListener listener, final ExitCallbackListener exitCallback) {
        Log.i("GSCPubCommon", "initInternal");
        registerInitCallbacks(activity, gameId, listener, exitCallback);
        //拉取协议相关的配置
        fetchAgreementConfig();
        registerBridgeHandlers();
        initRnModule(activity, gameId);
    }

    /**
     * Same as initInternal except that runInitRoutes is called directly after a callback-less
     * loadConfig, without waiting for an agreement config response.
     */
    public void initInternalV2(final Activity activity, final String gameId, final InitCallbackListener listener, final ExitCallbackListener exitCallback) {
        Log.i("GSCPubCommon", "initInternalV2");
        registerInitCallbacks(activity, gameId, listener, exitCallback);
        //拉取协议相关的配置
        ConfigPresenter.loadConfig(null);
        SdkFacade.getInstance().runInitRoutes();
        registerBridgeHandlers();
        initRnModule(activity, gameId);
    }

    //---------------------日志--------------------------------------------------------------------//
    public final void logDuration(String action, String type) {
        // Any failure, such as an unresolved log route, is swallowed so timing reports cannot
        // break init.
        try {
            ILogService logService = (ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation();
            HashMap<String, String> downMap = new HashMap<>();
            // Elapsed time since initSdk in milliseconds, sent as text: initStartTime 1,000 and a
            // current time of 1,350 give "350".
            downMap.put("duration", String.valueOf(System.currentTimeMillis() - initStartTime));
            logService.logData(action, "", type, downMap);
        } catch (Throwable throwable) {
        }
    }

    /**
     * The argument slots differ from logDuration: here type is the second argument and "3" is
     * fixed as the third, e.g. comment() sends logData("call_comment", "comment", "3", map).
     */
    public final void logEvent(String action, String type, HashMap<String, String> reportData) {
        try {
            ILogService logService = (ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation();
            logService.logData(action, type, "3", reportData);
        } catch (Throwable throwable) {
        }
    }

    //---------------------网络----------------------------------------------------------------//
    public final void initHttpClients(final Application application, String appKey) {
        // Builds the default client. SdkConfig timeouts go through integer division by 1000, so
        // 15000 becomes 15 and 1500 becomes 1. HTTP DNS is on only when the switch equals 1,
        // headers come from CommonHeaderUtils each time the provider is asked, and the seven
        // interceptors are handed over in the array order shown.
        HttpClientUtils.getInstance().init(application).config()
                .addClient(new HttpClientConfig.Builder(application)
                        .verifyPath("/api/client/verify_channel")
                        .connectTimeout(SdkConfig.getInstance().getConnectTimeout() / 1000)
                        .readTimeout(SdkConfig.getInstance().getReadWriteTimeout() / 1000)
                        .writeTimeout(SdkConfig.getInstance().getReadWriteTimeout() / 1000)
                        .callTimeout(SdkConfig.getInstance().getCallTimeout() / 1000)
                        .debug(false)
                        .enableHttpDns(SdkConfig.getInstance().getHttpDnsSwitch() == 1)
                        .dns((Dns) null)
                        .headerProvider(new HeaderProvider() {
                            @Override
                            public Map<String, String> getHeaders() {
                                return CommonHeaderUtils.commonHeaders(application);
                            }
                        })
                        .interceptors(new Interceptor[]{new WaterInterceptors(), new CaptchaInterceptor(), new Retry403Interceptor(),
                                new RetryInterceptor(), new PreInterceptor(), new ParamsSignInterceptors(),
                                new NetworkMonitorInterceptor()})
                        .eventListenerFactory(new SkynetEventListenerFactory())
                        .build());
        // A second client, registered under the name HotDeployClient, carries only
        // RequestParamInterceptor and none of the timeouts or header provider set above.
        HttpClientUtils.getInstance().init(application).config()
                .addClient(new HttpClientConfig.Builder(application)
                        .interceptors(new Interceptor[]{new RequestParamInterceptor()})
                        .eventListenerFactory(new SkynetEventListenerFactory())
                        .build("HotDeployClient"));
        // The app key given to initSdk is handed to HttpClientUtils after both clients exist.
        HttpClientUtils.getInstance().setAppKey(appKey);
        // 需要校验签名的接口
        List<String> list = new ArrayList<>();
        // Five login and token paths plus the heartbeat path are passed over in one list; an
        // endpoint that needs the same check has to be added here.
        list.add("/api/external/login/otp/v3");
        list.add("/api/external/login/v3");
        list.add("/api/external/user.token.oauth.login/v3");
        list.add("/api/external/third/login/v3");
        list.add("/api/external/token.exchange/v3");
        list.add("/app/v2/time/heartbeat");
        HttpClientUtils.getInstance().setNeedVerifySignPaths(list);
    }

    /**
     * Sets up what the init routes report back into: attribution config, APM, toasts, and four
     * CallbackManager handlers for agreement, floating button, init result and exit. activity,
     * listener and exitCallback are captured by those handlers.
     */
    public final void registerInitCallbacks(final Activity activity, final String gameId, final InitCallbackListener listener, final ExitCallbackListener exitCallback) {
        // When the attribution config request completes, BaseSDKConnectManager refreshes its
        // report info; nothing waits on this request.
        AttriConfigHelper.getConfig("https://api.game.example", "1",
                gameId, UpDataModel.getSdk_ver(), new AttriConfigHelper.OnCompletionListener() {
                    @Override
                    public void onComplete() {
                        // 更新sdk相关上报信息
                        BaseSDKConnectManager.getInstance().update();
                    }
                });
        // APM starts here, after fetchCdnConfig was called, with whatever ApmConfig SdkConfig
        // holds by now.
        initApm(activity.getApplication());
        ToastUtils.init(activity.getApplication());
        CallbackManager.getInstance().registerCallback("key_agreement", new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle data) {
                // agreement_success is timed from initStartTime, giving the delay from initSdk to
                // the player's agreement.
                logDurationOf(GSCPubCommon.this, "agreement_success", "3");
                // A player who agreed only now gets the privacy flag and tracking switches here.
                if (TagUtils.isInitialAgreementTagExist()) {
                    DeviceUtil.getInstance().setAgreePrivacyPolicy();
                    Track.resetSwitchState(true, true, false);
                }
                // With a game-supplied agreement listener set, preloadConfig is not called from
                // this handler.
                if(getInstance().mAgreeProtocolCallbackListener != null) {
                    getInstance().mAgreeProtocolCallbackListener.onUserAgree();
                } else {
                    SdkFacade.getInstance().preloadConfig(activity);
                }
            }
        });
        // Clicks on the floating button arrive as this callback and go to SdkFacade; the Bundle is
        // ignored.
        CallbackManager.getInstance().registerCallback("key_floating", new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle data) {
                //点击浮标跳转
                SdkFacade.getInstance().onFloatingClick();
            }
        });
        CallbackManager.getInstance().registerCallback("key_init", new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle data) {
                if (listener != null) {
                    // "0" means failure; any other value, including a missing result, counts as
                    // success and preloads config before listener.onSuccess. With a null listener
                    // nothing is done.
                    String status = data.getString("result");
                    if ("0".equals(status)) {
                        //初始化失败
                        listener.onFailed();
                    } else {
                        //初始化成功
                        SdkFacade.getInstance().preloadConfig(activity);
                        listener.onSuccess();
                    }
                }
            }
        });

        CallbackManager.getInstance().registerCallback("key_exit", new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle data) {
                // Exit tracking is sent before the tracked Activities are finished, and the game's
                // exitCallback runs last.
                UserInfoUtils.trackData("sdk_offline");
                ActivityManager.getInstance().finishAllActivity();
                if (exitCallback != null) exitCallback.onExit();
            }
        });
    }

    /**
     * Static helper the agreement handler uses to call logDuration on a given instance.
     */
    private static void logDurationOf(GSCPubCommon gscPubCommon, String action, String type) {
        gscPubCommon.logDuration(action, type);
    }

    /**
     * Static helper the OAID worker Runnable uses to run activateCommonService on the enclosing
     * instance.
     */
    private static void activateInstance(GSCPubCommon gscPubCommon) {
        gscPubCommon.activateCommonService();
    }

    /**
     * Runs on every initInternal or initInternalV2 call and registers fresh handler instances each
     * time. The Gson for the native bridge is set before any handler or module is registered.
     */
    public final void registerBridgeHandlers() {
        NativeBridgeManager.setJson(new GsonBuilder().create());

        //-----------------------------------webview 内部通用-----------------------------------------
        BridgeHandlerController.registerGeneralHandler();

        // openUri is registered in two places: with BridgeHandlerController here and as a named
        // native module further down.
        BridgeHandlerController.registerBridgeHandler("openUri", new OpenUriBridgeHandler());

        //-----------------------------------register the default scheme-----------------------------
        BridgeHandlerController.registerBusinessHandler();

        //-----------------------------------native-bridge core--------------------------------------
        NativeBridgeManager.registerNativeModule("native_scheme", new NativeSchemeBridgeHandler());

        NativeBridgeManager.registerNativeModule("report_event", new ReportEventBridgeHandler());

        NativeBridgeManager.registerNativeModule("reportClickEventForGameCenter", new ReportClickEventForGameCenterBridgeHandler());

        NativeBridgeManager.registerNativeModule("toast", new ToastBridgeHandler());

        NativeBridgeManager.registerNativeModule("common_redirect", new CommonRedirectHandler());

        NativeBridgeManager.registerNativeModule("getDeviceInfo", new DeviceInfoHandler());

        NativeBridgeManager.registerNativeModule("getGameInfo", new GameInfoHandler());

        NativeBridgeManager.registerNativeModule("getUserInfo", new UserInfoHandler());

        NativeBridgeManager.registerNativeModule("openUri", new OpenUriBridgeHandler());

        //-----------------------------------native modules--------------------------------------------------
        NativeBridgeManager.registerNativeModule(new ConfigModule());
        NativeBridgeManager.registerNativeModule(new BundleModule());
        NativeBridgeManager.registerNativeModule(new DeviceModule());
        NativeBridgeManager.registerNativeModule(new UserModule());
        NativeBridgeManager.registerNativeModule(new GscNetworkModule());
        NativeBridgeManager.registerNativeModule(new ShareModule());
        NativeBridgeManager.registerNativeModule(new ToastModule());
        NativeBridgeManager.registerNativeModule(new PayModule());
        NativeBridgeManager.registerNativeModule(new CaptchaModule());
        NativeBridgeManager.registerNativeModule(new LogModule());
        NativeBridgeManager.registerNativeModule(new WebModule());
        NativeBridgeManager.registerNativeModule(new RouterModule());
        NativeBridgeManager.registerNativeModule(new TrackModule());
        NativeBridgeManager.registerNativeModule(new CommonModule());
        NativeBridgeManager.registerNativeModule(new CacheModule());
        NativeBridgeManager.registerNativeModule(new StorageModule());
    }


    //---------------------设备注册----------------------------------------------------------------//
    public final void initBuvIds() {
        // Uses the Application stored by initSdk; calling login or activate before initSdk passes
        // whatever CommonUtils holds then.
        BuvIds.initialize(CommonUtils.getApplication());
    }

    public final void initUdids() {
        Udids.initialize(CommonUtils.getApplication());
    }

    /**
     * Activation of the common service waits for OAID when the OAID switch is on and happens at
     * once otherwise. With the switch on, a pool thread waits up to getOaidTimeout milliseconds on
     * a latch: with 3000 and an OAID after 800 ms, activation runs at about 800 ms; with no
     * callback it runs after 3000 ms. An error thrown on that thread also leads to activation.
     */
    public final void fetchOaidThenActivate() {
        try {

            if (SdkConfig.getInstance().isOaidSwitchNew()) {
                RealTimeThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final CountDownLatch oaidLatch = new CountDownLatch(1);
                            DeviceUtil.getInstance().getOaid(new DeviceUtil.OAidCallBack() {
                                @Override
                                public void onResult(String oaid, long costTime) {
                                    if (oaidLatch != null) {
                                        oaidLatch.countDown();
                                    }
                                    Map<String, String> reportData = new HashMap<>();
                                    reportData.put("costTime", String.valueOf(costTime));
                                    // The cost time is reported for each OAID result, whether it
                                    // arrives before or after the wait ends.
                                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "oaid", "init", "", "1", reportData);
                                }

                            });
                            oaidLatch.await(SdkConfig.getInstance().getOaidTimeout(), TimeUnit.MILLISECONDS);
                            activateInstance(GSCPubCommon.this);
                        } catch (Throwable throwable) {
                            activateInstance(GSCPubCommon.this);
                        }
                    }
                });

            } else {
                // With the switch off, activation runs on the caller's thread without waiting for
                // an OAID.
                activateCommonService();
            }
        } catch (Throwable t) {
            // Anything thrown while reading the switch or scheduling the task still ends in a
            // direct activation.
            activateCommonService();
        }
    }

    /**
     * Runs the upload only after checkArchiveInit succeeds; gate errors pass to listener
     * unchanged.
     */
    public void uploadArchive(Activity activity, final String userid, final String openid, final long gameappid, final CallbackListener listener) {
        Log.i("GSCPubCommon", "uA");
        checkArchiveInit(activity, new CallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                internalUploadArchive(userid, openid, gameappid, listener);
            }

            @Override
            public void onError(ObraTixError error) {
                listener.onError(error);
            }

            @Override
            public void onFailed(ObraTixError error) {
                listener.onFailed(error);
            }
        });
    }


    /**
     * A logged-in tourist fails with -11001 and the tourist text; no login, or an empty uid or
     * access key, fails with -11001 and the retry text. An already registered GSCloudStorage
     * succeeds at once with an empty Bundle on the caller's thread; otherwise register runs with
     * uid and token, and its success is reduced to an empty Bundle.
     */
    public void checkArchiveInit(Activity activity, final CallbackListener listener) {
        Log.i("GSCPubCommon", "cAI");
        String uid = null, token = null;
        UserInfoModel userInfoModel = UserInfoUtils.isLogin();
        if (userInfoModel != null) {
            if (!UserInfoUtils.isNoTourist(userInfoModel.login_type)) {
                listener.onFailed(new ObraTixError(Integer.parseInt("-11001"), "游客状态暂时无法使用此服务，请升级为正式账号"));
                return;
            }
            uid = userInfoModel.uid;
            token = userInfoModel.access_key;
        }
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            listener.onFailed(new ObraTixError(Integer.parseInt("-11001"), "操作失败，请检查网络或尝试重新登录"));
            return;
        }

        //初始化storage
        if (!GSCloudStorage.getInstance().isRegistered()) {
            GSCloudStorage.getInstance().register(uid, token, null, new ICallback<Bundle>() {
                @Override
                public void onFailure(String errorMsg, String errorCode) {
                    // Registration error codes are parsed to int where possible: "403" gives 403,
                    // while null or "abc" keeps -11001.
                    int errorCodeTmp = Integer.parseInt("-11001");
                    try {
                        errorCodeTmp = Integer.parseInt(errorCode);
                    } catch (Exception e) {

                    }
                    listener.onFailed(new ObraTixError(errorCodeTmp, errorMsg));
                }

                @Override
                public void onSuccess(Bundle bundle) {
                    listener.onSuccess(new Bundle());
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            listener.onSuccess(new Bundle());
        }
    }

    /**
     * Gate first, then deletion; deleteArchive passes its userid argument in as the openid of
     * internalDeleteArchiveInfo.
     */
    public void deleteArchive(Activity activity, final String userid, final CallbackListener listener) {
        Log.i("GSCPubCommon", "delA");
        checkArchiveInit(activity, new CallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                internalDeleteArchiveInfo(userid, listener);
            }

            @Override
            public void onError(ObraTixError error) {
                listener.onError(error);
            }

            @Override
            public void onFailed(ObraTixError error) {
                listener.onFailed(error);
            }
        });
    }

    public void fetchArchiveInfo(Activity activity, final CallbackListener listener) {
        Log.i("GSCPubCommon", "fAI");
        checkArchiveInit(activity, new CallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                internalFetchArchiveInfo(listener);
            }

            @Override
            public void onError(ObraTixError error) {
                listener.onError(error);
            }

            @Override
            public void onFailed(ObraTixError error) {
                listener.onFailed(error);
            }
        });
    }

    public void downloadArchive(Activity activity, final String openid, final String localPath, final CallbackListener listener) {
        Log.i("GSCPubCommon", "dA");
        checkArchiveInit(activity, new CallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                internalDownloadArchive(openid, localPath, listener);
            }

            @Override
            public void onError(ObraTixError error) {
                listener.onError(error);
            }

            @Override
            public void onFailed(ObraTixError error) {
                listener.onFailed(error);
            }
        });
    }

    /**
     * Upload failures fall back to -11001 when the error code is not numeric, whereas download,
     * delete and fetch below fall back to 2001.
     */
    public void internalUploadArchive(String userid, String openid, long gameappid, final CallbackListener listener) {
        Log.i("GSCPubCommon", "iUA");
        GSCloudStorage.getInstance().upload(userid, openid, gameappid, new ICallback<Bundle>() {
            @Override
            public void onFailure(String errorMsg, String errorCode) {
                int errorCodeTmp = Integer.parseInt("-11001");
                try {
                    errorCodeTmp = Integer.parseInt(errorCode);
                } catch (Exception e) {

                }
                listener.onFailed(new ObraTixError(errorCodeTmp, errorMsg));
            }

            @Override
            public void onSuccess(Bundle bundle) {
                listener.onSuccess(bundle);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * filePath is the local path the caller named; success passes GSCloudStorage's Bundle through
     * unchanged.
     */
    public void internalDownloadArchive(String openid, String filePath, final CallbackListener listener) {
        Log.i("GSCPubCommon", "iDA");
        GSCloudStorage.getInstance().download(openid, filePath, new ICallback<Bundle>() {
            @Override
            public void onFailure(String errorMsg, String errorCode) {
                int errorCodeTmp = 2001;
                try {
                    errorCodeTmp = Integer.parseInt(errorCode);
                } catch (Exception e) {

                }
                listener.onFailed(new ObraTixError(errorCodeTmp, errorMsg));
            }

            @Override
            public void onSuccess(Bundle bundle) {
                listener.onSuccess(bundle);
            }

            @Override
            public void onComplete() {

            }
        });

    }

    public void internalDeleteArchiveInfo(String openid, final CallbackListener listener) {
        Log.i("GSCPubCommon", "iDelAI");
        GSCloudStorage.getInstance().delete(openid, new ICallback<Bundle>() {
            @Override
            public void onFailure(String errorMsg, String errorCode) {
                int errorCodeTmp = 2001;
                try {
                    errorCodeTmp = Integer.parseInt(errorCode);
                } catch (Exception e) {

                }
                listener.onFailed(new ObraTixError(errorCodeTmp, errorMsg));
            }

            @Override
            public void onSuccess(Bundle bundle) {
                listener.onSuccess(bundle);

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Fetches the cloud archive info; the success Bundle is forwarded as is, and non-numeric error
     * codes become 2001.
     */
    public void internalFetchArchiveInfo(final CallbackListener listener) {
        Log.i("GSCPubCommon", "iFAI");
        GSCloudStorage.getInstance().fetchCloudInfo(new ICallback<Bundle>() {
            @Override
            public void onFailure(String errorMsg, String errorCode) {
                int errorCodeTmp = 2001;
                try {
                    errorCodeTmp = Integer.parseInt(errorCode);
                } catch (Exception e) {

                }
                listener.onFailed(new ObraTixError(errorCodeTmp, errorMsg));
            }

            @Override
            public void onSuccess(Bundle bundle) {
                listener.onSuccess(bundle);
            }

            @Override
            public void onComplete() {

            }
        });

    }

    public void setAccountListener(AccountCallBackListener listener) {

    }

    public String getFingerprint() {
        return SdkFacade.getInstance().getFingerprint();
    }

    /**
     * Any Throwable from SdkFacade gives an empty string, which initRnModule then passes on to
     * checkUpdate.
     */
    public String getSdkDeviceId(Activity activity) {
        Log.i("GSCPubCommon", "gSDI");
        try {
            return SdkFacade.getInstance().getSdkDeviceId(activity);
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * No catch here, unlike getSdkDeviceId, so an exception from SdkFacade reaches the caller.
     */
    public String getChannelId(Activity activity) {
        Log.i("GSCPubCommon", "gCID");
        return SdkFacade.getInstance().getChannelId(activity);
    }

    public String getAdChannel(Context ctx) {
        Log.i("GSCPubCommon", "gADC");
        return SdkFacade.getInstance().getAdChannel(ctx);
    }

    /**
     * Accepts only a non-empty uri with the fixed portal prefix. Its query parameters become
     * string extras, e.g. ?a=1&b=x gives a="1" and b="x", and Router resolves the same uri to a
     * BaseRouteProcessService. onFinish forwards the result Bundle; onInterrupt and any exception
     * (bad prefix, failed cast, null service) give onFailed 2001 with the same text; onCancel
     * reports nothing.
     */
    public void openUri(String uri, final CallbackListener listener) {
        Log.i("GSCPubCommon", "openUri");
        try {
            if (TextUtils.isEmpty(uri) || !uri.startsWith("biligame://portal")) {
                throw new IllegalArgumentException("invalid uri");
            }
            Uri uri2 = Uri.parse(uri);
            Bundle bundle = new Bundle();
            Map<String, String> querys = com.base.router.utils.TextUtils.splitQueryParameters(uri2);
            for (String key : querys.keySet()) {
                bundle.putString(key, querys.get(key));
            }
            BaseRouteProcessService service= (BaseRouteProcessService) Router.getInstance().build(uri2).navigation();
            service.withParams(bundle)
                    .subscribe(new RouteObserver() {
                        @Override
                        public void onFinish(Bundle result) {
                            if (listener != null){
                                listener.onSuccess(result);
                            }
                        }

                        @Override
                        public void onInterrupt() {
                            if (listener != null){
                                listener.onFailed(new ObraTixError(2001, "跳转失败，uri无效"));
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        } catch (Exception exception) {
            if (listener != null) {
                listener.onFailed(new ObraTixError(2001, "跳转失败，uri无效"));
            }
        }
    }

    public boolean liveState() {
        return SdkFacade.getInstance().liveState();
    }

    /**
     * With no current Activity the call returns without touching callback. Otherwise scanning
     * starts with a default QrConfig, and before permission is requested a custom dialog asks the
     * player; its submit and cancel buttons call askPermission or quit and then dismiss. callback
     * must be non-null, as both results call it directly.
     */
    public void scanQRCode(final Callback callback) {
        if (CommonUtils.getCurrentActivity() == null) return;
        QrConfig.Builder builder = new QrConfig.Builder();
        QrWrapper.scanQRCode(CommonUtils.getCurrentActivity(), builder.build(), new QrCodeInterceptor() {
            @Override
            public boolean askPermissionBefore(final PermissionHandler handler) {
                CommonDialog.showDialog(CommonUtils.getCurrentActivity(),
                        ResourceUtil.getLayoutId(CommonUtils.getCurrentActivity(),"gsc_dialog_qr_permission"))
                        .setViewListener(new CommonDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, int position) {
                                // Button ids are looked up by resource name on each click and
                                // compared with the clicked id passed in as position.
                                if (position == ResourceUtil.getId(CommonUtils.getCurrentActivity(),"tv_gs_dialog_qr_submit")) {
                                    handler.askPermission();
                                    dialog.dismiss();
                                } else if (position == ResourceUtil.getId(CommonUtils.getCurrentActivity(),"tv_gs_dialog_qr_cancel")) {
                                    handler.quit();
                                    dialog.dismiss();
                                }
                            }
                        }, ResourceUtil.getId(CommonUtils.getCurrentActivity(),"tv_gs_dialog_qr_submit"),
                                    ResourceUtil.getId(CommonUtils.getCurrentActivity(),"tv_gs_dialog_qr_cancel"));
                return true;
            }

            @Override
            public boolean whenPermissionDenied(PermissionDeniedReason reason, PermissionHandler handler) {
                return false;
            }
        }, new IResultCallback<String>() {

            @Override
            public void onFailed(QrException error) {
                // Only the exception's message, which may be null, reaches callback.
                callback.onFailed(error.getMessage());
            }

            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }
        });
    }


    /**
     * Turns the login JSON into the game's Bundle: username and nickname both come from uname, and
     * access_token and refresh_token both from access_key. After the game's onSuccess it records
     * the login uid with BaseSDKConnectManager; a parse error instead gives onError 2001 and
     * returns before the agreement step.
     */
    private class LoginCallBackWrapper implements Callback {

        CallbackListener listener;
        LoginCallBackWrapper(CallbackListener l) {
            listener = l;
        }

        @Override
        public void onSuccess(String data) {
            if (listener != null) {
                UserInfoModel model;
                try {
                    model = new Gson().fromJson(data, UserInfoModel.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("result", 1);
                    bundle.putString("uid", model.uid);
                    bundle.putString("username", model.uname);
                    bundle.putString("nickname", model.uname);
                    bundle.putString("access_token", model.access_key);
                    bundle.putString("expire_times", model.expires);
                    bundle.putString("refresh_token", model.access_key);
                    listener.onSuccess(bundle);
                    BaseSDKConnectManager.getInstance().trackLogin(model.uid);
                } catch (Throwable t) {
                    ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                    listener.onError(error);
                    return;
                }
                // If no agreement acceptance is stored yet, the login uid is saved as having
                // accepted; any error here is swallowed since the game has already been told of
                // the login.
                try{
                    // 检查是否需要补签协议
                    if(CommonTools.isAgreementAcceptedEmpty()){
                        CommonTools.setAgreementAccepted(model.uid);
                    }
                }catch (Throwable t){}

            }
        }

        /**
         * Failure JSON with a numeric code string becomes onFailed(code, msg); bad JSON or a
         * non-numeric code gives onError 2001.
         */
        @Override
        public void onFailed(String data) {
            if (listener != null) {
                try {
                    CallBackModel model = new Gson().fromJson(data, CallBackModel.class);
                    ObraTixError error = new ObraTixError(Integer.valueOf(model.code).intValue(), model.msg);
                    listener.onFailed(error);
                } catch (Throwable t) {
                    ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                    listener.onError(error);
                }

            }

        }
    }

    /**
     * Unlike the other wrappers, result here is the server's code as a string, e.g. "0", not the
     * integer 1.
     */
    private class AccountProtectWrapper implements Callback {

        CallbackListener listener;
        AccountProtectWrapper(CallbackListener l) {
            listener = l;
        }

        @Override
        public void onSuccess(String data) {
            if (listener != null) {
                try {
                    CallBackModel model = new Gson().fromJson(data, CallBackModel.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("result", model.code);
                    listener.onSuccess(bundle);
                } catch (Throwable t) {
                    ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                    listener.onError(error);
                }

            }
        }

        @Override
        public void onFailed(String data) {
            if (listener != null) {
                try {
                    CallBackModel model = new Gson().fromJson(data, CallBackModel.class);
                    ObraTixError error = new ObraTixError(Integer.valueOf(model.code).intValue(), model.msg);
                    listener.onFailed(error);
                } catch (Throwable t) {
                    ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                    listener.onError(error);
                }

            }

        }
    }

    /**
     * result is the integer value of flag: "1" gives 1, while a null or non-numeric flag throws
     * and becomes onError 2001. Any failure string is ignored and mapped to onError 2001.
     */
    private class GetFreeUrlCallBackWrapper implements Callback {

        CallbackListener listener;
        GetFreeUrlCallBackWrapper(CallbackListener l) {
            listener = l;
        }

        @Override
        public void onSuccess(String data) {
            if (listener != null) {
                try {
                    FreeResModel model = new Gson().fromJson(data, FreeResModel.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("result", Integer.valueOf(model.flag));
                    bundle.putString("target_url", model.target_url);
                    listener.onSuccess(bundle);
                } catch (Throwable t) {
                    ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                    listener.onError(error);
                }
            }
        }

        @Override
        public void onFailed(String data) {
            if (listener != null) {
                ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                listener.onError(error);
            }
        }
    }

    /**
     * The success string is handed on raw under result for the game to parse.
     */
    private class OrderResumeCallBackWrapper implements Callback {

        CallbackListener listener;
        OrderResumeCallBackWrapper(CallbackListener l) {
            listener = l;
        }

        @Override
        public void onSuccess(String data) {
            if (listener != null) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", data);
                    listener.onSuccess(bundle);
                } catch (Throwable t) {
                    ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                    listener.onError(error);
                }

            }
        }

        @Override
        public void onFailed(String data) {
            if (listener != null) {
                try {
                    CallBackModel model = new Gson().fromJson(data, CallBackModel.class);
                    ObraTixError error = new ObraTixError(Integer.valueOf(model.code).intValue(), model.msg);
                    listener.onFailed(error);
                } catch (Throwable t) {
                    ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                    listener.onError(error);
                }

            }

        }
    }

    /**
     * Carries cp_order_no so failures can name the game's order. Success reports the server's
     * out_trade_no and bs_trade_no instead, and an empty failure message is replaced by a fixed
     * default text, e.g. code "5001" with msg "" becomes ObraTixError(5001, that text).
     */
    private class OrderCallbackWrapper implements Callback {

        private LoggingCallback loggingCallback;
        private String cp_order_no;
        OrderCallbackWrapper(LoggingCallback cb, String order_no) {
            loggingCallback = cb;
            cp_order_no = order_no;
        }

        @Override
        public void onSuccess(String data) {
            if (loggingCallback != null) {
                try {
                    CallBackModel model = new Gson().fromJson(data, CallBackModel.class);
                    loggingCallback.onSuccess(model.out_trade_no, model.bs_trade_no);
                } catch (Throwable t) {
                    ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                    loggingCallback.onError(cp_order_no, error);
                }

            }
        }

        @Override
       public void onFailed(String data) {
            if (loggingCallback != null) {
                try {
                    CallBackModel model = new Gson().fromJson(data, CallBackModel.class);
                    ObraTixError error = new ObraTixError(Integer.valueOf(model.code).intValue(), TextUtils.isEmpty(model.msg) ? "支付失败" : model.msg);
                    loggingCallback.onFailed(cp_order_no, error);
                } catch (Throwable t) {
                    ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                    loggingCallback.onError(cp_order_no, error);
                }

            }
        }
    }


    /**
     * Reports by product_id: success passes product_id with the server's bs_trade_no, and failures
     * pass the server's msg as is, with no default for an empty message.
     */
    private class OrderCallbackWrapperV2 implements Callback {

        private OrderCallbackListener listener;
        private String product_id;
        OrderCallbackWrapperV2(OrderCallbackListener l, String id) {
            listener = l;
            product_id = id;
        }

        @Override
        public void onSuccess(String data) {
            if (listener != null){
                try {
                    CallBackModel model = new Gson().fromJson(data, CallBackModel.class);
                    listener.onSuccess(product_id, model.bs_trade_no);
                } catch (Throwable t) {
                    ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                    listener.onError(product_id, error);
                }

            }
        }

        @Override
        public void onFailed(String data) {
            if (listener != null){

                try{
                    CallBackModel model = new Gson().fromJson(data,CallBackModel.class);
                    ObraTixError error = new ObraTixError(Integer.valueOf(model.code).intValue(), model.msg);
                    listener.onFailed(product_id,error);
                }catch (Throwable t){
                    ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                    listener.onError(product_id,error);
                }

            }
        }
    }

}
