/*
 * Sends float-ball WebView performance events through one shared instance. There are three kinds:
 * WebView creation with its cache hit and size, a cache size cut for memory, and page load
 * timings. Each builds a string map tagged with an "event" name, adds the common params, and
 * passes the map to sendReport. sendReport sends it to the tracking SDK under the performance
 * event ID, to the routed log service, and to the debug log. Every report method catches its own
 * exceptions and logs them, so a reporting failure never reaches the caller. The common params add
 * the WebView cache sizes only once a config has been loaded.
 */
package com.calvalio.gamecenter.floatball.tracker;

import com.base.router.launcher.Router;
import com.base.trackingdata.Track;
import com.calvalio.base.service.ILogService;
import com.calvalio.gamecenter.floatball.GameFloatManager;
import com.calvalio.gamecenter.floatball.model.GameFloatConfigResp;
import com.calvalio.gamecenter.floatball.util.FloatUrlUtil;
import com.calvalio.gamecenter.floatball.util.GameFloatWebViewCache;
import com.calvalio.gamecenter.floatball.util.Logger2;

import java.util.HashMap;

/**
 * 悬浮球性能数据上报类
 * 专门用于上报WebView创建和内存相关的性能数据
 */
public class PerfReporter {

    /**
     * Created on first use and shared by every performance report.
     */
    public static PerfReporter instance;

    public static PerfReporter getInstance() {
        if (instance == null) {
            synchronized (PerfReporter.class) {
                if (instance == null) {
                    instance = new PerfReporter();
                }
            }
        }
        return instance;
    }

    /**
     * 上报WebView创建性能数据
     * @param url WebView加载的URL
     * @param isCache 是否命中缓存
     * @param cacheSize 当前缓存大小
     */
    public void reportWebViewCreate(String url, boolean isCache, int cacheSize) {
        try {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("event", "webview_create");
            // The URL is normalized by FloatUrlUtil before it is sent.
            hashMap.put("url", FloatUrlUtil.normalizeUrl(url));
            hashMap.put("isCache", String.valueOf(isCache));
            hashMap.put("cacheSize", String.valueOf(cacheSize));
            hashMap.putAll(getCommonParams());
            sendReport(hashMap);

        } catch (Exception e) {
            Logger2.logError("GameFloatPerfReport", "trackWebViewCreate error", e);
        }
    }


    /**
     * 上报内存限制性能数据
     * @param requestedCacheSize 请求的缓存大小
     * @param actualCacheSize 实际设置的缓存大小
     * @param memoryUsage 内存使用率百分比
     */
    public void reportMemoryLimited(int requestedCacheSize, int actualCacheSize, float memoryUsage) {
        try {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("event", "memory_limited");
            hashMap.put("requested_cache_size", String.valueOf(requestedCacheSize));
            hashMap.put("actual_cache_size", String.valueOf(actualCacheSize));
            // The memory percentage is formatted to one decimal, for example 73.46f becomes
            // "73.5", in the default locale.
            hashMap.put("memory_usage_percent", String.format("%.1f", memoryUsage));
            hashMap.putAll(getCommonParams());

            sendReport(hashMap);

        } catch (Exception e) {
            Logger2.logError("GameFloatPerfReport", "trackMemoryLimited error", e);
        }
    }

    /**
     * 上报WebView加载性能数据
     * @param url WebView加载的URL
     * @param totalLoadTime 总加载耗时（ms）
     * @param loadTime 准备耗时（ms）
     * @param renderTime 渲染耗时（ms）
     * @param hasError 是否有错误
     * @param errorMessage 错误信息
     */
    public void reportWebViewLoadPerformance(String url, long totalLoadTime, long loadTime, 
                                       long renderTime, boolean hasError, String errorMessage) {
        try {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("event", "webview_load_performance");
            hashMap.put("url", FloatUrlUtil.normalizeUrl(url));
            hashMap.put("total_load_time", String.valueOf(totalLoadTime));
            // The loadTime argument is sent under the key prepare_time.
            hashMap.put("prepare_time", String.valueOf(loadTime));
            hashMap.put("render_time", String.valueOf(renderTime));
            hashMap.put("has_error", String.valueOf(hasError));
            // error_message is added only when hasError is true and the message is neither null
            // nor empty. For example, hasError false with a message "timeout" sends no
            // error_message.
            if (hasError && errorMessage != null && !errorMessage.isEmpty()) {
                hashMap.put("error_message", errorMessage);
            }
            hashMap.putAll(getCommonParams());

            sendReport(hashMap);

            // The success log runs after sendReport returns, so it does not appear when sending
            // throws. The URL is normalized again for the log text.
            Logger2.logDebug("GameFloatPerfReport", 
                    "WebView性能数据上报成功 - URL: " + FloatUrlUtil.normalizeUrl(url) + ", 总耗时: " + totalLoadTime + "ms");

        } catch (Exception e) {
            Logger2.logError("GameFloatPerfReport", "reportWebViewLoadPerformance error", e);
        }
    }

    /**
     * 发送性能上报数据
     */
    public final void sendReport(HashMap<String, String> hashMap) {
        String PERFORMANCE_EVENT_ID = "link-play.float.performance.sys";
        Track.getInstance().reportCustomEventForGameCenter(
                true,
                "FloatPerformance",
                PERFORMANCE_EVENT_ID,        // 事件ID
                "3",
                hashMap                    // 事件上报数据
        );
        ((ILogService) (Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation()))
                .logData("game_center_float", "game_float", "2", hashMap);
        Logger2.logDebug("GameFloatPerfReport", "report: " + "PERFORMANCE_EVENT_ID:" + PERFORMANCE_EVENT_ID + "   " + hashMap.toString());
    }

    /**
     * 获取通用参数
     */
    public final HashMap<String, String> getCommonParams() {
        HashMap<String, String> hashMap = new HashMap<>();
        String sourceFrom = GameFloatManager.getInstance().sourceFrom;
        GameFloatConfigResp configResp = GameFloatManager.getInstance().configResp;
        // trail, sourceFrom and both cache sizes are added only when the manager holds a config
        // with data. web_last_cache_size comes from getLastConfig and web_real_cache_size from
        // getMaxCacheSize.
        if (configResp != null && configResp.data != null) {
            hashMap.put("trail", configResp.data.trail);
            hashMap.put("sourceFrom", sourceFrom);
            hashMap.put("web_last_cache_size", String.valueOf(GameFloatWebViewCache.getInstance().getLastConfig()));
            hashMap.put("web_real_cache_size", String.valueOf(GameFloatWebViewCache.getInstance().getMaxCacheSize()));
        }
        // session is always present, even before any config is loaded.
        hashMap.put("session", FloatUrlUtil.sessionId);
        return hashMap;
    }
}
