/*
 * Collects analytics events from the host app, turns each into a TrackModel and hands it to
 * TrackActions, or holds it in a shared cache until setup finishes. The delegate overload of init
 * stores the delegate and forwards its values to a private init. That init stores ids and URLs in
 * static fields, loads the persisted remote config and starts a remote config fetch, then sets
 * isInit and replays the cache. Most report methods differ only in the type tag and extra map
 * entries they add, then funnel through one of four toTrack overloads and formatData. Most state
 * is static and shared by every caller, so init must run before events leave the cache.
 */
package com.base.trackingdata;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.base.trackingdata.api.TrackApi;
import com.base.trackingdata.common.TrackBaseInfoDelegate;
import com.base.trackingdata.config.TrackConfig;
import com.base.trackingdata.config.TrackConfigHelper;
import com.base.trackingdata.constants.GlobeContext;
import com.base.trackingdata.constants.LogLevel;
import com.base.trackingdata.constants.TrackConstants;
import com.base.trackingdata.constants.TrackType;
import com.base.trackingdata.dispather.BaseAPI;
import com.base.trackingdata.dispather.TrackActions;
import com.base.trackingdata.model.TrackModel;
import com.base.trackingdata.mq.EventMessage;
import com.base.trackingdata.mq.EventMessageLooper;
import com.base.trackingdata.mq.EventMessageQueue;
import com.base.trackingdata.report.ReportTrackInfo;
import com.base.trackingdata.storage.database.BaseBean;
import com.base.trackingdata.storage.database.DbDataHelper;
import com.base.trackingdata.storage.presistent.RemoteSDKConfig;
import com.base.trackingdata.storage.presistent.config.PersistentLoader;
import com.base.trackingdata.utils.NetworkUtils;
import com.base.trackingdata.utils.TestPrintCallback;
import com.base.trackingdata.utils.TrackId;
import com.http.lib.HttpClientUtils;
import com.http.lib.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * <p>
 * 打点SDK Track 单例类
 */
public class Track implements BaseAPI {
    /**
     * Set together with user_id by the two-argument trackLogin; stays "0" until then.
     */
    public static String open_id = "0";
    /**
     * Replaced by trackLogin and sent as the user field of each remote config request made by
     * getTrackConfig.
     */
    public static String user_id = "0";
    public static String track_id = "";
    /**
     * Holds events raised before init finishes or while trackActions is null; toTrack adds to it,
     * and reportCacheTrack replays it and then empties it. The synchronized wrapper locks on the
     * list itself, so adds from other threads wait while a replay holds that lock.
     */
    public static List<TrackModel> cacheTrack = Collections.synchronizedList(new ArrayList<TrackModel>());
    public static Class<?> trackClazz;
    public static TrackConfig trackConfig;
    /**
     * Singleton created lazily by either getInstance overload; both are synchronized on the class,
     * so only one instance is built through them.
     */
    public static Track track;
    public static TrackBaseInfoDelegate mDelegate;

    public static TrackActions trackActions;

    /**
     * Set only by the private init, and only when local tracking is enabled. While false, toTrack
     * caches every event instead of dispatching it. Once true, any further init call returns
     * early.
     */
    public static boolean isInit = false;

    /**
     * Device map attached to each model by formatData; formatCommonDeviceInfo swaps in a fresh
     * empty map, so models built earlier keep the map that was current when they were made.
     */
    public static Map<String, String> commonSystemDevice;
    /**
     * 本地配置开关，如果此开关关闭，则本地采集以及上报数据全部关闭
     */
    public static boolean isOpenLocal = true;

    /**
     * 远程配置开关
     */
    public static boolean isOpenRemote = false;

    /**
     * remote configuration
     */
    public static RemoteSDKConfig remoteSDKConfig;

    /**
     * 加密开关
     */
    public static boolean isEncrypt = false;

    /**
     * Log level switches, all on by default; the setLogLevel setters below can only turn one off,
     * on the value "0".
     */
    public static boolean logLevelDispensable = true;
    public static boolean logLevelNormal = true;
    public static boolean logLevelImportant = true;
    public static boolean logLevelFull = true;
    /**
     * Turned on by setWhiteList when the delegate's udid is found inside the given list text;
     * nothing in this class turns it off again.
     */
    public static boolean logWhiteList = false;

    /**
     * Device reporting switches, replaced together only by resetDeviceState.
     */
    public static boolean reportDeviceInfo = true;
    public static boolean reportCustomDeviceInfo = true;
    public static boolean reportDeviceInfoOnlyInit = true;

    /**
     * 是否调用过初始化方法
     */
    public boolean contentProviderInitFlag;

    /**
     * 打点API 服务器地址
     */
    public static String reportUrl;

    /**
     * 远程加载配置地址
     */
    public static String trackConfigUrl;

    /**
     * 当前环境网络情况
     */
    public static String networkType = "";

    /**
     * Epoch milliseconds of the first construction; getEventTags reports each product event's
     * "time" as the offset from it.
     */
    public static long start_time = 0;

    public static boolean isSample = true;

    public static String WHITE_EVENT_ID = "";

    public static String biReportUrl = "";
    public static String biConfigUrl = "";
    public static String gameCenterReportUrl = "";

    public static TestPrintCallback mPrintCallback;

    public Object object;

    public static Application mContext;

    /**
     * Start time in epoch milliseconds per stage name, written when a stage start event is seen
     * and read by later events of that stage to compute stage_time.
     */
    public static HashMap<String, Long> stage_times = new HashMap<>();
    /**
     * Per-instance extras from setProperty and setProperties; only the start/end-time toTrack
     * overload merges them, so they reach native and Flutter exposure events and no other kinds.
     */
    public HashMap<String, String> properties = new HashMap<>();

    public static String appId;//游戏ID

    public static String proid;//产品ID

    public static String serverId;//区服信息/

    public static String channelId;//渠道 ID/

    public static String sdkType;

    public static String sdkVer;

    /**
     * app start time
     */
    public static String appStartTime = "";

    public static String merchatId;//商户号

    public static void setAppStartTime(String startTime) {
        appStartTime = startTime;
    }

    public static String getAppStartTime() {
        return appStartTime;
    }

    /**
     * Event ids that count as stage starts in getEventTags, in addition to ids beginning with the
     * stage name plus ".start"; replaced as a whole by setStageStartEvents.
     */
    public ArrayList<String> stageStartEvents = new ArrayList<>();

    /**
     * 获取配置远程 SDK配置
     *
     * @return {@link RemoteSDKConfig}
     */
    public static RemoteSDKConfig getRemoteSDKConfig() {
        return remoteSDKConfig;
    }

    /**
     * start_time is kept from the first construction only. The event message looper is started
     * before any init. trackConfig is reset to a default TrackConfig until init loads the
     * persisted one.
     */
    public Track() {
        if (start_time == 0) {
            start_time = System.currentTimeMillis();
        }
        TrackId.buildTrackId();

        // 启动消息队列
        EventMessageLooper.getInstance().startLooper();
        trackConfig = new TrackConfig();
        trackActions = TrackActions.getInstance();
    }

    /**
     * 设置设备信息，初始化调用
     */
    public static void formatCommonDeviceInfo() {
        // Only replaces the shared map with a new empty one; it is called from init and update, so
        // new events no longer see entries put into the old map.
        commonSystemDevice = new HashMap<>();
    }

    /**
     * 获取打点配置实体
     *
     * @return {@link TrackConfig}
     */
    public static TrackConfig getTrackConfig() {
        return trackConfig;
    }

    /**
     * 设置打点配置实体对象
     *
     * @param trackConfig {@link TrackConfig}
     */
    public static void setTrackConfig(TrackConfig trackConfig) {
        // Also called with the fetched settings from getTrackConfig's callback once the request
        // completes, which can be after init has returned.
        Track.trackConfig = trackConfig;
    }

    /**
     * 格式化跟踪并返回其对象{@link TrackModel}
     *
     * @param isProduct  是否为产品事件
     * @param pageName   页面名字
     * @param modelName  模块名字
     * @param eventName  事件名字
     * @param logLevel   日志等级
     * @param extensions 扩展字段{@link Map}
     * @param trackType  打点协议类型
     * @return {@link TrackModel}
     */
    public static synchronized TrackModel formatData(boolean isProduct,
                                                     String pageName, String modelName, String eventName,
                                                     String logLevel, Map<String, String> extensions, String trackType) {

        // Synchronized on the Track class, so model building from different threads is serialized.
        // The second argument is stored as the page name and the fourth as the event id, exactly
        // as passed; callers decide which strings go in each position.
        TrackModel model = new TrackModel();
        model.setForce(isProduct);
        model.setEvent_id(eventName);
        // A null map becomes an empty HashMap, so the model gets a map even when the caller passed
        // none.
        if (extensions == null) {
            extensions = new HashMap<String, String>();
        }
        model.setExtension(extensions);
        model.setPage_name(pageName);
        model.setModel_name(modelName);
        model.setTrackType(trackType);
        model.setLogLevel(logLevel);
        // Attaches whichever device map is current at this call.
        model.setCommonDeviceInfo(commonSystemDevice);
        // Event time in epoch milliseconds, taken when the model is built; for cached events this
        // is earlier than dispatch.
        model.setLogTime(System.currentTimeMillis());

        return model;
    }

    /**
     * Only the call that creates the instance stores the context. If the no-argument overload
     * created it first, this overload sets neither GlobeContext nor mContext.
     */
    public static synchronized Track getInstance(Application context) {
        if (track == null) {
            GlobeContext.setGlobeContext(context);
            track = new Track();
            mContext = context;
        }
        return track;

    }

    /**
     * Creates the instance without any context; an init overload must supply it later.
     */
    public static synchronized Track getInstance() {
        if (track == null) {
            track = new Track();
        }
        return track;

    }

    public void setTestPrintCallback(TestPrintCallback printCallback) {
        mPrintCallback = printCallback;
    }

    /**
     * 初始化 Track
     *
     * @param delegate {@link TrackBaseInfoDelegate}
     */
    public void init(Application context, TrackBaseInfoDelegate delegate) {
        // Both the context and the delegate are required; with either one null, nothing is stored
        // and no setup runs.
        if (context == null || delegate == null) {
            return;
        }
        mContext = context;
        // The delegate is saved before forwarding because the private init reads the BI and game
        // center URLs from mDelegate. setWhiteList and the product event paths also read it later.
        mDelegate = delegate;
        // Local tracking follows delegate.enableReport(), while the encryption flag is the current
        // static isEncrypt value rather than anything from the delegate.
        init(delegate.enableReport(), context, delegate.getConfigUrl(), delegate.getReportUrl(),
                delegate.getProductId(), delegate.getBuvid(), delegate.getGameId(), delegate.getUdid(),
                delegate.getServerId(), delegate.getChannelId(), delegate.getMerchantId(),
                delegate.getSdkType(), delegate.getSdkVer(), isEncrypt, delegate.getLogAppId(), delegate.getLogTopicId());
    }

    public void init(boolean openLocal, Application context, String configUrl, String reportUrl,
                      String proid, String buvid, String gameId, String Udid,
                      String serverId, String channelId, String merchatId,
                      String sdkType, String sdkVer, boolean isEncrypt) {
        // Forwards the current TrackConstants log app and topic ids as the log ids. The private
        // init then writes them back, with the topic suffixed by proid when one is given.
        init(openLocal, context, configUrl, reportUrl, proid, buvid, gameId, Udid, serverId, channelId,
                merchatId, sdkType, sdkVer, isEncrypt, TrackConstants.APPID, TrackConstants.TOPICID);
    }

    private void init(boolean isOpenLocal, Application context, String configUrl, String reportUrl,
                      String proid, String buvid, String gameId, String Udid,
                      String serverId, String channelId, String merchatId,
                      String sdkType, String sdkVer, boolean isEncrypt, String logAppId, String logTopicId) {
        // A null context is ignored. Once isInit is true, every further call returns at once, so
        // the first completed setup wins.
        if (context == null) {
            return;
        }
        if (isInit) {
            return;
        }

        mContext = context;

        // Each id and URL is normalized, so null and empty both become an empty string.
        appId = TextUtils.isEmpty(gameId) ? "" : gameId;

        Track.serverId = TextUtils.isEmpty(serverId) ? "" : serverId;

        Track.channelId = TextUtils.isEmpty(channelId) ? "" : channelId;

        Track.merchatId = TextUtils.isEmpty(merchatId) ? "" : merchatId;

        Track.sdkType = TextUtils.isEmpty(sdkType) ? "" : sdkType;

        Track.sdkVer = TextUtils.isEmpty(sdkVer) ? "" : sdkVer;

        Track.proid = TextUtils.isEmpty(proid) ? "" : proid;

        Track.trackConfigUrl = TextUtils.isEmpty(configUrl) ? "" : configUrl;

        Track.reportUrl = TextUtils.isEmpty(reportUrl) ? "" : reportUrl;
        // BI and game center URLs come only from a delegate; the overload without one leaves them
        // at their defaults.
        if (mDelegate != null) {
            Track.biReportUrl = mDelegate.getBIReportUrl();
            Track.biConfigUrl = mDelegate.getBIConfigUrl();
            Track.gameCenterReportUrl = mDelegate.getReportUrlForGameCenter();
        }

        TrackConstants.APPID = logAppId;
        // Example: log topic "t1" with proid "9" gives "t1-9"; with an empty proid the topic stays
        // "t1".
        TrackConstants.TOPICID = logTopicId + (!TextUtils.isEmpty(proid) ? ("-" + proid) : "");

        Track.isEncrypt = isEncrypt;

        Track.isOpenLocal = isOpenLocal;

        // With local tracking off, none of the setup below runs and isInit stays false. Events
        // keep accumulating in cacheTrack, and a later init call can still proceed.
        if (isOpenLocal) {
            // Skipped when init(Application, String) has already done this setup, since that
            // method sets contentProviderInitFlag.
            if (!contentProviderInitFlag) {
                HttpClientUtils.getInstance().init();
                PersistentLoader.initLoader(context);
                // The persisted remote config is loaded under the key TRACK_CONFIG and converted
                // into the active TrackConfig before any event is dispatched.
                remoteSDKConfig = (RemoteSDKConfig) PersistentLoader.loadPersistent("TRACK_CONFIG");
                Track.trackConfig = TrackConfigHelper.toJsonConfig(remoteSDKConfig.get());
                GlobeContext.setGlobeContext(context);
                formatCommonDeviceInfo();
            }
            // 拉取远程打点配置
            if (!TextUtils.isEmpty(configUrl)) {
                // Starts a request for the remote config, with an empty device serial. The
                // persisted config stays active until the response replaces it, and the response
                // is also applied to remoteSDKConfig.
                getTrackConfig(configUrl, gameId, proid, buvid, Udid, "", remoteSDKConfig);
            }
            // Read only here; getBsGameDeviceInfo later reuses this value.
            networkType = NetworkUtils.getNetworkType(context);

            // isInit is set before the replay, so an event raised meanwhile is sent directly
            // instead of being left in cacheTrack.
            isInit = true;
            // 上报缓存数据
            reportCacheTrack();
        }
    }

    /**
     * 初始化方法
     *
     * @param context 上下文
     */
    public void init(Application context, String reportUrl) {
        // A lighter setup that prepares storage, config, the device map and the HTTP client and
        // stores the report URL. It does not set isInit, so events still go to cacheTrack until
        // the full init runs. The flag set at the end makes that later init skip repeating this
        // work.
        mContext = context;

        PersistentLoader.initLoader(context);
        remoteSDKConfig = (RemoteSDKConfig) PersistentLoader.loadPersistent("TRACK_CONFIG");
        Track.trackConfig = TrackConfigHelper.toJsonConfig(remoteSDKConfig.get());
        GlobeContext.setGlobeContext(context);

        formatCommonDeviceInfo();

        HttpClientUtils.getInstance().init();

        // Forces local tracking on, whatever the earlier switch state was.
        isOpenLocal = true;
        Track.reportUrl = TextUtils.isEmpty(reportUrl) ? "" : reportUrl;
        contentProviderInitFlag = true;
    }


    /**
     * 打点 SDK ，获取远程配置
     */
    public static void getTrackConfig(String url, String GameId, String ProductID, String buvid,
                                      String Udid, String DeviceSn, RemoteSDKConfig config) {
        // Request timestamp in epoch milliseconds, sent as a string.
        String timestamp = System.currentTimeMillis() + "";
        // 构架Config配置配置订阅器
        TrackApi.getConfig(url, GameId, ProductID, buvid, user_id, DeviceSn, Udid, timestamp, new StringCallback() {
            @Override
            public void onSuccess(String response) {
                // A null body is ignored and the current config stays.
                if (response == null) {
                    return;
                }
                try {
                    JSONObject root = new JSONObject(response);
                    TrackConfig mTrackConfig = new TrackConfig();
                    // "data" is read as a string and parsed again, so it may hold a nested object
                    // or JSON text. A missing key gives an empty string, the parse throws, and the
                    // catch leaves the config unchanged.
                    JSONObject dataConfig = new JSONObject(root.optString("data"));

                    // optString returns an empty string for absent keys, so missing settings reach
                    // TrackConfig as empty strings.
                    mTrackConfig.setBatch_count(dataConfig.optString("batchCount"));
                    mTrackConfig.setCache_threshold(dataConfig.optString("cacheThreshold"));
                    mTrackConfig.setInterval(dataConfig.optString("interval"));
                    mTrackConfig.setLocal_factor(dataConfig.optString("localFactor"));
                    mTrackConfig.setLog_enable(dataConfig.optString("logEnable"));
                    mTrackConfig.setLog_stale(dataConfig.optString("logStale"));
                    mTrackConfig.setLocal_max_count(dataConfig.optString("localMaxCount"));
                    mTrackConfig.setWifi_only(dataConfig.optString("wifiOnly"));
                    mTrackConfig.setCache_threshold(dataConfig.optString("cacheThreshold"));
                    mTrackConfig.setLog_level(dataConfig.optString("logLevel"));
                    mTrackConfig.setMaxinterval(dataConfig.optString("maxinterval"));

                    // 更新本地配置
                    TrackConfigHelper.updateLocalConfig(TrackConfigHelper.getRemoteTrackConfig(mTrackConfig), config);

                    setTrackConfig(TrackConfigHelper.getRemoteTrackConfig(mTrackConfig));
                } catch (Exception ignored) {
                }
            }

            // Request failures are ignored; the previous config remains active.
            @Override
            public void onError(Exception exception) {

            }
        });
    }


    /**
     * Null or empty input gives false. Otherwise true when the second argument splits on dots into
     * exactly three parts, or the first equals "product" ignoring case, equals "hot_update", or
     * starts with "game". Example: "login.submit.api" has three parts and qualifies, while
     * "login.submit" does not. split drops trailing empty parts, so "a.b." counts as two.
     */
    public boolean isProductEvent(String pageName, String eventid) {
        if (TextUtils.isEmpty(pageName) || TextUtils.isEmpty(eventid)) {
            return false;
        }
        return eventid.split("\\.").length == 3
                || pageName.equalsIgnoreCase("product")
                || "hot_update".equals(pageName)
                || pageName.startsWith("game");
    }

    /**
     * Only "0" changes anything. Any other value, including "1", leaves the flag as it is, so
     * these setters cannot turn a level back on.
     */
    public void setLogLevelDispensable(String status) {
        if (status == null) {
            return;
        }
        if (status.equals("0")) {
            logLevelDispensable = false;
        }
    }

    /**
     * Follows the same "0"-only rule as setLogLevelDispensable.
     */
    public void setLogLevelNormal(String status) {
        if (status == null) {
            return;
        }
        if (status.equals("0")) {
            logLevelNormal = false;
        }
    }

    public void setLogLevelImportant(String status) {
        if (status == null) {
            return;
        }
        if (status.equals("0")) {
            logLevelImportant = false;
        }
    }

    public void setLogLevelFull(String status) {
        if (status == null) {
            return;
        }
        if (status.equals("0")) {
            logLevelFull = false;
        }
    }

    /**
     * Requires mDelegate from the delegate-based init; without it, the udid lookup throws
     * NullPointerException. The match is a plain substring test, so a udid appearing anywhere
     * inside the list text turns logWhiteList on.
     */
    public void setWhiteList(String whiteList) {
        if (mDelegate.getUdid() == null || TextUtils.isEmpty(mDelegate.getUdid())) {
            return;
        }

        if (whiteList == null) {
            return;
        }
        if (whiteList.contains(mDelegate.getUdid())) {
            logWhiteList = true;
        }
    }

    /**
     * The argument must not be null. Old entries are cleared before the new ones are copied in.
     */
    public void setStageStartEvents(ArrayList<String> mStageStartEvents) {
        stageStartEvents.clear();
        stageStartEvents.addAll(mStageStartEvents);
    }

    /**
     * Only exact ids from setStageStartEvents count; with an empty list, no id qualifies here.
     */
    private boolean isStartEvent(String event_id) {
        if (stageStartEvents != null && stageStartEvents.size() > 0) {
            return stageStartEvents.contains(event_id);
        }
        return false;
    }

    /**
     * For the "product" page, the stage name is the first dot segment of the event id: page
     * "product" with event "pay.start.api" gives "pay". Any other page name is returned unchanged.
     */
    private String getRealEventPageName(String pageName, String eventId) {
        if ("product".equals(pageName) && eventId.contains(".")) {
            String[] split = eventId.split("\\.");
            if (split.length > 0) {
                return split[0];
            } else {
                return pageName;
            }
        } else {
            return pageName;
        }
    }

    /**
     * Replays in insertion order while holding the list's own lock, so concurrent toTrack adds
     * wait until the list has been cleared. Because isInit is already true when this runs, new
     * events from other threads bypass the cache.
     */
    private void reportCacheTrack() {
        if (cacheTrack == null || cacheTrack.size() <= 0) {
            return;
        }
        synchronized (cacheTrack) {
            for (int i = 0; i < cacheTrack.size(); i++) {
                if (trackActions != null)
                    trackActions.acceptInfo(cacheTrack.get(i));
            }
            cacheTrack.clear();
        }
    }

    /**
     * Overwrites all three switches at once. Turning remote on also enqueues EventMessage(2), and
     * any failure while enqueuing is ignored. Turning isOpenLocal off after init makes toTrack
     * drop events rather than cache them.
     */
    public static void resetSwitchState(boolean isOpenLocal, boolean isOpenRemote, boolean isEncrypt) {
        Track.isOpenLocal = isOpenLocal;
        Track.isOpenRemote = isOpenRemote;
        Track.isEncrypt = isEncrypt;
        if (Track.isOpenRemote) {
            try {
                EventMessageQueue.getInstance().put(new EventMessage(2));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Replaces the three device reporting switches together; no other method in this class writes
     * them.
     */
    public static void resetDeviceState(boolean reportDeviceInfo, boolean reportCustomDeviceInfo, boolean reportDeviceInfoOnlyInit) {
        Track.reportDeviceInfo = reportDeviceInfo;
        Track.reportCustomDeviceInfo = reportCustomDeviceInfo;
        Track.reportDeviceInfoOnlyInit = reportDeviceInfoOnlyInit;
    }

    /**
     * A repeated key replaces the earlier value.
     */
    public void setProperty(String key, String value) {
        properties.put(key, value);
    }

    /**
     * The map must not be null; its entries override existing keys.
     */
    public void setProperties(HashMap<String, String> properties) {
        this.properties.putAll(properties);
    }

    /**
     * Builds timing tags for product events. "time" is milliseconds since start_time. For dotted
     * ids, a stage start records the current time, and a later event of a recorded stage adds
     * "stage_time". Example: "pay.start.api" records pay, and "pay.done.api" 1500 ms later gets
     * stage_time "1500". Any throwable yields an empty map, so a tagging failure does not stop the
     * event.
     */
    private HashMap<String, String> getEventTags(String pageName, String eventId) {
        try {
            HashMap<String, String> eventProperties = new HashMap<>();
            eventProperties.put("time", String.valueOf(System.currentTimeMillis() - start_time));
            String realEventPageName = getRealEventPageName(pageName, eventId);
            if (eventId.contains(".")) {
                // A repeated start overwrites the recorded time, so later events measure from the
                // latest start.
                if (isStartEvent(eventId) || (eventId.startsWith(realEventPageName + ".start"))) {
                    stage_times.put(realEventPageName, System.currentTimeMillis());
                } else {
                    if (stage_times != null && stage_times.containsKey(realEventPageName)) {
                        long stage_time = System.currentTimeMillis() - stage_times.get(realEventPageName);
                        eventProperties.put("stage_time", String.valueOf(stage_time));
                    }
                }
            }
            return eventProperties;
        } catch (Throwable throwable) {
            return new HashMap<>();
        }
    }

    ///////////////////////////////////////// 公共api方法///////////////////////////////////////////
    @Override
    public void trackLogin(String user_id) {
        // Only the user id changes; open_id keeps its previous value.
        Track.user_id = user_id;
    }

    @Override
    public void trackLogin(String user_id, String open_id) {
        Track.open_id = open_id;
        Track.user_id = user_id;
    }

    /**
     * Replaces the shared device map with a new empty one when local tracking is on; otherwise
     * does nothing.
     */
    public void update() {
        if (isOpenLocal) {
            formatCommonDeviceInfo();
        }
    }

    @Override
    @Deprecated
    public void reportEvent(String event_id, final Map<String, String> properties) {
        // Sends the event at once through ReportTrackInfo, skipping TrackModel, the cache and the
        // isInit and isOpenLocal checks. With null properties, no detail is set, and any exception
        // is swallowed.
        BaseBean bean = new BaseBean();
        bean.setEventId(event_id);
        try {
            if(properties !=null){
                JSONObject t_detail = new JSONObject();
                for (Map.Entry<String, String> entry : properties.entrySet()) {
                    t_detail.put(entry.getKey(), entry.getValue());
                }
                bean.setTrackDetail(t_detail.toString());
            }
            ReportTrackInfo.getInstance(GlobeContext.getGlobeContext()).reportQuickInfo(bean);
        } catch (Exception e) {
        }


    }

    @Override
    public void reportCustomEvent(String eventId, String gameName, String pageName, Map<String, String> properties, StringCallback callback) {
        // Delegates with isSync set to 0.
        reportCustomEvent(eventId, gameName, pageName, properties, 0, callback);
    }

    @Override
    public void reportCustomEvent(String eventId, String gameName, String pageName, Map<String, String> properties,
                                  int isSync, StringCallback callback) {
        // Always marked as product, at important level with the CUSTOM type. The event is sent at
        // once through ReportTrackInfo with the caller's sync flag and callback, skipping the
        // cache and the isInit and isOpenLocal checks. formatData receives eventId in its page
        // position, gameName as the model and pageName as the event name.
        boolean isProduct = true;
        String logLevel = LogLevel.important.getLevel();
        String eventName = pageName;
        String modelName = gameName;
        String eventId_tmp = eventId;
        TrackModel model = formatData(isProduct, eventId_tmp, modelName, eventName, logLevel, properties,
                TrackType.CUSTOM.getType());
        ReportTrackInfo.getInstance(GlobeContext.getGlobeContext()).reportQuickInfo(TrackActions.getInstance()
                .formatBaseBean(model), isSync, callback);
    }


    @Override
    public void reportClickEvent(boolean isProduct, String eventId, String pageName, String modelName,
                                 String logLevel, Map<String, String> extensions) {

        // An empty event id or page name drops the event.
        if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(pageName)) {
            return;
        }

        if (extensions == null) {
            extensions = new HashMap<>();
        }
        // Passes the event id as isProductEvent's first argument. Product-like events are rerouted
        // as product events at important level, whatever logLevel was passed.
        if (isProductEvent(eventId, pageName)) {
            reportProductEvent(isProduct, eventId, pageName, modelName, LogLevel.important.getLevel(), extensions);
            return;
        }

        toTrack(isProduct, eventId, modelName, pageName, logLevel, extensions,
                trackActions, TrackType.CLICK.getType());
    }

    @Override
    public void reportClickH5Event(boolean isProduct, String eventId, String pageName, String modelName,
                                   String logLevel, Map<String, String> extensions) {

        // Unlike reportClickEvent, this does no empty check or product rerouting.
        toTrack(isProduct, eventId, modelName, pageName, logLevel, extensions,
                trackActions, TrackType.H5CLICK.getType());
    }

    public void reportClickEventForGameCenter(boolean isProduct, String eventId, String pageName,
                                              String modelName, Map<String, String> extensions) {

        // When the caller passes a map, the "event_type" entry below is added to that same map.
        if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(pageName)) {
            return;
        }

        if (extensions == null) {
            extensions = new HashMap<>();
        }
        extensions.put("event_type", "click");
        toTrack(isProduct, eventId, "", pageName, modelName, extensions,
                trackActions, TrackType.GAME_CENTER.getType());
    }

    @Override
    public void reportCustomEvent(boolean isProduct, String eventId, String pageName, String modelName,
                                  String logLevel, Map<String, String> extensions) {
        if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(pageName)) {
            return;
        }

        // Copies the extensions, so the fields added on the product path do not touch the caller's
        // map.
        HashMap<String, String> properties = new HashMap<>();
        if (extensions != null) {
            properties.putAll(extensions);
        }
        if (isProductEvent(eventId, pageName)) {
            // 产品事件
            try {
                // Network type and operator are added only when pageName equals one of these two
                // ids. A delegate failure, including a missing delegate, is ignored and the event
                // still goes out.
                if ("hot_update.get_server_version_info.api".equals(pageName) || "hot_update.get_script_res_info.api".equals(pageName)) {
                    properties.put("net", mDelegate.getNetworkType());
                    properties.put("operator", mDelegate.getOperator());
                }
            } catch (Throwable ignore) {
            }
            reportProductEvent(isProduct, eventId, pageName, modelName, logLevel, properties);
        } else {
            toTrack(isProduct, eventId, modelName, pageName, logLevel, properties,
                    trackActions, TrackType.CUSTOM.getType());
        }

    }

    public void reportCustomEventForGameCenter(boolean isProduct, String eventId, String pageName, String modelName, Map<String, String> extensions) {
        if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(pageName)) {
            return;
        }
        if (extensions == null) {
            extensions = new HashMap<>();
        }
        // event_type separates the kinds that share the GAME_CENTER type.
        extensions.put("event_type", "custom");
        toTrack(isProduct, eventId, "", pageName, modelName, extensions,
                trackActions, TrackType.GAME_CENTER.getType());
    }


    @Override
    public void reportSystemEvent(boolean isProduct, String eventId, String pageName, String modelName,
                                  String logLevel, Map<String, String> extensions) {
        // No empty check here; toTrack replaces null extensions with an empty map.
        toTrack(isProduct, eventId, modelName, pageName, logLevel, extensions,
                trackActions, TrackType.SYSTEM.getType());
    }


    @Override
    public void reportPageViewEvent(boolean isProduct, String eventId, String pageName, String modelName,
                                    String logLevel, Map<String, String> extensions) {

        // No empty check here; isProductEvent returns false for empty input, so such events go to
        // toTrack as PV.
        if (isProductEvent(eventId, pageName)) {
            reportProductEvent(isProduct, eventId, pageName, modelName, LogLevel.important.getLevel(), extensions);
            return;
        }

        toTrack(isProduct, eventId, modelName, pageName, logLevel, extensions,
                trackActions, TrackType.PV.getType());
    }

    public void reportPageViewEventForGameCenter(boolean isProduct, String eventId, String pageName,
                                                 String modelName, Map<String, String> extensions) {

        if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(pageName)) {
            return;
        }

        if (extensions == null) {
            extensions = new HashMap<>();
        }
        extensions.put("event_type", "pv");
        toTrack(isProduct, eventId, "", pageName, modelName, extensions,
                trackActions, TrackType.GAME_CENTER.getType());
    }

    @Override
    public void reportPageViewH5Event(boolean isProduct, String eventId, String pageName, String modelName,
                                      String logLevel, String title, String url, Map<String, String> extensions) {
        toTrack(isProduct, eventId, modelName, pageName, logLevel, extensions,
                trackActions, TrackType.H5PV.getType(), title, url);
    }

    @Override
    public void reportExposureH5Event(boolean isProduct, String eventId, String pageName, String modelName,
                                      String logLevel, String title, String url, Map<String, String> extensions,
                                      long startTime, long endTime) {

        toTrack(isProduct, eventId, modelName, pageName, logLevel, extensions,
                trackActions, TrackType.H5EXPOSURE.getType(), startTime, endTime, title, url);
    }

    @Override
    public void reportExposureEvent(boolean isProduct, String eventId, String pageName, String modelName,
                                    String logLevel, Map<String, String> extensions, long startTime, long endTime) {

        toTrack(isProduct, eventId, modelName, pageName, logLevel, extensions,
                trackActions, TrackType.EXPOSURE.getType(), startTime, endTime);

    }

    public void reportExposureEventForGameCenter(boolean isProduct, String eventId, String pageName, String modelName, Map<String, String> extensions) {
        if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(pageName)) {
            return;
        }
        if (extensions == null) {
            extensions = new HashMap<>();
        }
        extensions.put("event_type", "exposure");
        toTrack(isProduct, eventId, "", pageName, modelName, extensions,
                trackActions, TrackType.GAME_CENTER.getType());
    }

    @Override
    public void reportBIEvent(boolean isProduct, String eventId, String modelName, Map<String, String> extensions) {
        // Always important level and the BI type, with an empty module name.
        String logLevel = LogLevel.important.getLevel();
        toTrack(isProduct, eventId, "", modelName, logLevel, extensions,
                trackActions, TrackType.BI.getType());
    }

    public void reportProductEvent(boolean isForce, String pageName, String eventId, String modelName,
                                   String logLevel, Map<String, String> extensions) {

        if (TextUtils.isEmpty(pageName) || TextUtils.isEmpty(eventId)) {
            return;
        }

        if (extensions == null) {
            extensions = new HashMap<>();
        }
        // An id without a dot is expanded: page "login" with id "submit" becomes
        // "login.submit.api". Timing tags are then merged into the caller's map.
        if (!eventId.contains(".")) {
            String event_id = pageName + "." + eventId + ".api";
            eventId = event_id;
        }
        HashMap<String, String> tags = getEventTags(pageName, eventId);
        extensions.putAll(tags);
        // When a delegate exists and its SDK type is neither "1" nor "4", the page slot holds the
        // literal "product". Otherwise, including when there is no delegate, the given page name
        // is used.
        if (mDelegate != null && !"1".equals(mDelegate.getSdkType())
                && !"4".equals(mDelegate.getSdkType())) {
            toTrack(isForce, "product", modelName, eventId, logLevel, extensions,
                    trackActions, TrackType.PRODUCT.getType());
            return;
        }
        toTrack(isForce, pageName, modelName, eventId, logLevel, extensions,
                trackActions, TrackType.PRODUCT.getType());
    }

    @Override
    public void reportProductEvent(String pageName, String eventId, Map<String, String> extensions) {

        // Always forced, at important level with the given page name. All preparation sits in one
        // try block, so a failure such as a null eventId skips the expansion and tags while the
        // event is still tracked. Here the hot_update check compares the expanded event id.
        if (extensions == null) {
            extensions = new HashMap<>();
        }
        try {
            if (!eventId.contains(".")) {
                String event_id = pageName + "." + eventId + ".api";
                eventId = event_id;
            }
            try {
                if ("hot_update.get_server_version_info.api".equals(eventId) || "hot_update.get_script_res_info.api".equals(eventId)) {
                    extensions.put("net", mDelegate.getNetworkType());
                    extensions.put("operator", mDelegate.getOperator());
                }
            } catch (Throwable ignore) {
            }
            extensions.putAll(getEventTags(pageName, eventId));
        } catch (Exception e) {
        }
        toTrack(true, pageName, "", eventId, LogLevel.important.getLevel(), extensions,
                trackActions, TrackType.PRODUCT.getType());
    }

    @Override
    public void autoTrack(String eventName, JSONObject properties) {

    }

    @Override
    public boolean isAutoTrackEnabled() {
        return false;
    }

    @Override
    public void reportNetwork(Request request, String startTs, String message) {

    }

    @Override
    public void reportFlutterClickEvent(boolean isProduct, String eventId, String pageName,
                                        String modelName, String logLevel, Map<String, String> extensions) {
        toTrack(isProduct, eventId, modelName, pageName, logLevel, extensions,
                trackActions, TrackType.FLUTTER_CLICK.getType());

    }

    @Override
    public void reportFlutterCustomEvent(boolean isProduct, String eventId, String pageName,
                                         String modelName, String logLevel, Map<String, String> extensions) {
        toTrack(isProduct, eventId, modelName, pageName, logLevel, extensions,
                trackActions, TrackType.FLUTTER_CUSTOM.getType());
    }

    @Override
    public void reportFlutterSystemEvent(boolean isProduct, String eventId, String pageName,
                                         String modelName, String logLevel, Map<String, String> extensions) {
        toTrack(isProduct, eventId, modelName, pageName, logLevel, extensions,
                trackActions, TrackType.FLUTTER_SYSTEM.getType());
    }

    @Override
    public void reportFlutterPvEvent(boolean isProduct, String eventId, String pageName,
                                     String modelName, String logLevel, Map<String, String> extensions) {
        toTrack(isProduct, eventId, modelName, pageName, logLevel, extensions,
                trackActions, TrackType.FLUTTER_PV.getType());
    }

    @Override
    public void reportFlutterExposureEvent(boolean isProduct, String eventId, String pageName,
                                           String modelName, String logLevel, Map<String, String> extensions,
                                           long startTime, long endTime) {

        toTrack(isProduct, eventId, modelName, pageName, logLevel, extensions,
                trackActions, TrackType.FLUTTER_EXPOSURE.getType(), startTime, endTime);
    }

    /**
     * Turns remote on and enqueues EventMessage(2), as resetSwitchState does, but does not catch
     * exceptions from put.
     */
    public static void reportLocal() {
        isOpenRemote = true;
        EventMessage eventMessage = new EventMessage(2);
        EventMessageQueue.getInstance().put(eventMessage);
    }

    /**
     * @param isProduct  是否为产品事件
     * @param pageName   页面名字
     * @param modelName  模块名字
     * @param eventName  事件名字
     * @param logLevel   日志等级
     * @param extensions 扩展字段{@link Map}
     * @param trackType  打点协议类型
     */
    private void toTrack(boolean isProduct, String pageName, String modelName, String eventName,
                         String logLevel, Map<String, String> extensions, TrackActions trackActions, String trackType) {
        // Common end of most report methods. The model is built first, then cached while init is
        // unfinished or trackActions is missing. It is dispatched when local tracking is on and
        // otherwise dropped. Example: before init a click lands in cacheTrack, while after init
        // with isOpenLocal off it is discarded.
        if (extensions == null) {
            extensions = new HashMap<>();
        }
        TrackModel model = formatData(isProduct, pageName, modelName, eventName, logLevel, extensions,
                trackType);

        if (!isInit || trackActions == null) {
            cacheTrack.add(model);
            return;
        }
        if (isOpenLocal) {
            trackActions.acceptInfo(model);
        }

    }

    private void toTrack(boolean isForce, String pageName, String moduleName, String eventID, String logLevel,
                         Map<String, String> extensionMap, TrackActions trackActions, String type, String title, String url) {
        // Copies the extensions, so adding url and title leaves the caller's map alone; both
        // values are also set on the model directly. A null url or title is stored as a null map
        // value, which HashMap allows.
        Map<String, String> map = new HashMap<>();
        if (extensionMap != null) {
            map.putAll(extensionMap);
        }
        map.put("url", url);
        map.put("title", title);

        TrackModel model = formatData(isForce, pageName, moduleName, eventID, logLevel, map,
                type);
        model.setTitle(title);
        model.setUrl(url);

        if (!isInit || trackActions == null) {
            cacheTrack.add(model);
            return;
        }
        if (isOpenLocal) {
            trackActions.acceptInfo(model);
        }

    }

    private void toTrack(boolean isForce, String pageName, String moduleName, String eventID, String logLevel,
                         Map<String, String> extensionMap, TrackActions trackActions, String type, long startTime, long endTime) {


        // Merges the instance properties after the extensions, so they override keys of the same
        // name. Start and end are written last as decimal strings: startTime 1000 and endTime 2500
        // give "1000" and "2500".
        Map<String, String> map = new HashMap<>();
        if (extensionMap != null) {
            map.putAll(extensionMap);
        }

        if (properties != null && properties.size() > 0) {
            map.putAll(properties);
        }
        map.put("start", startTime + "");
        map.put("end", endTime + "");

        TrackModel model = formatData(isForce, pageName, moduleName, eventID, logLevel, map,
                type);
        if (!isInit || trackActions == null) {
            cacheTrack.add(model);
            return;
        }
        if (isOpenLocal) {
            trackActions.acceptInfo(model);
        }

    }

    private void toTrack(boolean isForce, String pageName, String moduleName, String eventID, String logLevel,
                         Map<String, String> extensionMap, TrackActions trackActions, String type,
                         long startTime, long endTime, String title, String url) {
        // H5 exposure variant: start, end, title and url override extension keys of the same name,
        // and instance properties are not merged here.
        Map<String, String> map = new HashMap<>();
        if (extensionMap != null) {
            map.putAll(extensionMap);
        }
        map.put("start", startTime + "");
        map.put("end", endTime + "");

        map.put("title", title);
        map.put("url", url);

        TrackModel model = formatData(isForce, pageName, moduleName, eventID, logLevel, map,
                type);
        model.setUrl(url);
        model.setTitle(title);

        if (!isInit || trackActions == null) {
            cacheTrack.add(model);
            return;
        }
        if (isOpenLocal) {
            trackActions.acceptInfo(model);
        }
    }

    /**
     * Device fields asked for by BaseSDKConnectManager.getBsDeviceInfo, taken from the delegate.
     */
    public Map<String, Object> getBsGameDeviceInfo(String gameId) {
        // game_id and net are always present, and the delegate's device fields only when a
        // delegate is set. net is an empty string until init has read it.
        Map<String, Object> map = new HashMap<>();
        map.put("game_id", gameId);
        if (mDelegate != null) {
            map.put("buvid", mDelegate.getBuvid());
            map.put("udid", mDelegate.getUdid());
            map.put("model", mDelegate.getModel());
            map.put("brand", mDelegate.getBrand());
            map.put("pf_ver", mDelegate.getOSVersion());
        }
        map.put("net", networkType);
        return map;
    }

    public String queryLatestBean(Context context, String where) {
        // Serializes the newest stored record matching the where clause into a JSON string of its
        // columns. Any exception, including a null record reaching the field reads, yields null.
        try {
            BaseBean bean = DbDataHelper.getInstance().queryLatestBean(context, where);
            JSONObject jo = new JSONObject();
            jo.put("logid", bean.logid);
            jo.put("trackDetail", bean.trackDetail);
            jo.put("eventId", bean.eventId);
            jo.put("pageName", bean.pageName);
            jo.put("logType", bean.logType);
            jo.put("user_id", bean.user_id);
            jo.put("deviceInfo", bean.deviceInfo);
            jo.put("logLevel", bean.logLevel);
            jo.put("trace_id", bean.trace_id);
            jo.put("server_id", bean.server_id);
            jo.put("game_id", bean.game_id);
            jo.put("sdk_ver", bean.sdk_ver);
            jo.put("app_id", bean.app_id);
            jo.put("model_name", bean.model_name);
            jo.put("is_focus", bean.is_focus);
            jo.put("trackSn", bean.trackSn);
            jo.put("Uploaded", bean.Uploaded);
            jo.put("isWrite", bean.isWrite);
            return jo.toString();
        } catch (Exception e) {
        }
        return null;
    }
}
