/*
 * Holds CommonWebView instances for the floating ball in one of three modes chosen by applyConfig:
 * nothing cached, one fixed view shared by every URL, or a pool keyed by URL that drops the least
 * recently used view. Callers run applyConfig, then obtainWebView for a URL, then loadUrl for the
 * same URL; loadUrl works only on views already pooled and does nothing in mode 0. The pool, the
 * set of loaded URLs, the map from each view to its PerformanceWebViewClient and currentUrl are
 * shared state that eviction, trimming and clearAll keep in step. Java heap use above 75% turns a
 * request for a larger pool into the single-view mode.
 */
package com.calvalio.gamecenter.floatball.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.calvalio.gamecenter.floatball.tracker.PerfReporter;
import com.calvalio.gamecenter.floatball.webview.PerformanceWebViewClient;
import com.calvalio.webcontainer.CommonWebView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * WebView缓存管理器 - 支持动态配置更新
 */
public class GameFloatWebViewCache {
    public static ChangeQuickRedirect changeQuickRedirect;
    
    public static GameFloatWebViewCache instance;
    
    // 缓存配置
    public int maxCacheSize = 5;   //当前缓存大小
    /**
     * applyConfig compares new counts against this to skip repeat calls; -1 means applyConfig has
     * not run yet.
     */
    public int lastConfig = -1;    //上次配置
    
    /**
     * Starts at 0, so until applyConfig runs obtainWebView creates an uncached view every time,
     * even though maxCacheSize starts at 5.
     */
    public int cacheMode = 0;  // 0-不缓存, 1-单WebView复用, 2-LRU缓存
    /**
     * Rewritten by resolveCacheSize on each memory check; applyConfig reads it only for a log
     * line.
     */
    public boolean memoryLimited = false;
    /**
     * Pool key for the single shared view in mode 1, so clearAll destroys that view like any other
     * entry.
     */
    private static final String FIXED_WEBVIEW_KEY = "__FIXED_WEBVIEW__";

    // 记录当前 URL（用于单WebView复用模式）
    public String currentUrl = null;
    
    // LRU缓存池
    public LinkedHashMap<String, CommonWebView> webViewPool;
    
    // 记录每个URL是否已经load过
    public HashSet<String> loadedUrls;
    
    // 性能监控
    public HashMap<CommonWebView, PerformanceWebViewClient> webViewClients;
    
    public GameFloatWebViewCache() {
        loadedUrls = new HashSet<>();
        webViewClients = new HashMap<>();
        
        // The third argument true selects access order: each get or put moves that key to the end,
        // so iteration begins at the least recently used entry, which eviction and the trimming
        // loop in applyConfig both rely on. Capacity 5 and load factor 0.75 only size the table
        // and do not limit entries.
        webViewPool = new LinkedHashMap<String, CommonWebView>(5, 0.75f, true) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean removeEldestEntry(Map.Entry<String, CommonWebView> eldest) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{eldest}, this, changeQuickRedirect, false, 6434, new Class[]{Map.Entry.class}, Boolean.TYPE);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                // The map calls this after a put adds a new key; when that pushes size past
                // maxCacheSize, e.g. a fourth URL with size 3, the oldest entry's loaded flag and
                // client are dropped and its view destroyed, and returning true lets the map
                // remove it. At most one entry goes per put.
                if (size() > maxCacheSize) {
                    Logger2.logDebug("GameFloatWebViewCache", 
                        "LRU缓存已满，销毁最老的WebView（URL）: " + eldest.getKey());
                    loadedUrls.remove(eldest.getKey());
                    webViewClients.remove(eldest.getValue());
                    destroyWebView(eldest.getValue(), "lru_evict");
                    return true;
                }
                return false;
            }
        };
    }

    public int getMaxCacheSize() {
        return maxCacheSize;
    }

    /**
     * Also true before the first applyConfig, since cacheMode starts at 0.
     */
    public boolean isNoCacheMode() {
        return cacheMode == 0;
    }
    
    /**
     * 是否为不缓存模式，与 isNoCacheMode() 相同
     */
    public boolean isCacheDisabled() {
        return cacheMode == 0;
    }

    public static GameFloatWebViewCache getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6418, new Class[0], GameFloatWebViewCache.class);
        if (result.isSupported) {
            return (GameFloatWebViewCache) result.result;
        }
        if (instance == null) {
            synchronized (GameFloatWebViewCache.class) {
                if (instance == null) {
                    instance = new GameFloatWebViewCache();
                }
            }
        }
        return instance;
    }
    
    /**
     * 动态应用配置（可在运行时调用）
     * 
     * @param configMaxCount 配置的最大缓存数量
     *                       0 - 不缓存
     *                       1 - 单WebView复用
     *                       >1 - LRU缓存，缓存大小
     */
    public void applyConfig(int configMaxCount, Context context) {
        if (PatchProxy.proxy(new Object[]{configMaxCount, context}, this, changeQuickRedirect, false, 6419, new Class[]{int.class, Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // Compares with the requested count, not the size in use: if a count of 4 was downgraded
        // to mode 1 for memory, calling again with 4 returns here without checking memory again.
        if (configMaxCount == this.lastConfig) {
            Logger2.logDebug("GameFloatWebViewCache", 
                "配置未改变（" + configMaxCount + "），跳过重新配置，当前缓存数量: " + webViewPool.size());
            return;
        }
        int oldSize = lastConfig;
        this.lastConfig = configMaxCount;
        // Set before the branches, so it ends equal to the count in every mode; in the memory
        // downgrade it keeps the requested count while cacheMode becomes 1.
        this.maxCacheSize = configMaxCount;
        
        Logger2.logDebug("GameFloatWebViewCache", 
            "配置改变：" + oldSize + " -> " + configMaxCount + "，开始重新配置");
        
        if (configMaxCount == 0) {
            // 模式0：完全不缓存
            cacheMode = 0;
            Logger2.logDebug("GameFloatWebViewCache", "配置为【完全不缓存】模式");
            // Mode 0 never reads the pool again, so every pooled view, including a fixed one from
            // mode 1, is destroyed.
            clearAll();
            
        } else if (configMaxCount == 1) {
            // 模式1：单WebView复用
            cacheMode = 1;
            Logger2.logDebug("GameFloatWebViewCache", "配置为【单WebView复用】模式");
            
            // 清理现有缓存
            clearAll();
            // The fixed view is created up front so obtainWebView in mode 1 can normally return it
            // without creating one.
            if (!webViewPool.containsKey(FIXED_WEBVIEW_KEY)) {
                Logger2.logDebug("GameFloatWebViewCache", "创建固定WebView");
                CommonWebView fixedWebView = createWebView(context);
                webViewPool.put(FIXED_WEBVIEW_KEY, fixedWebView);
            }
            
        } else {
            // 模式2：LRU缓存
            // 先评估是否因为内存不足导致只能降级为单WebView复用
            Logger2.logDebug("GameFloatWebViewCache", 
                "配置为【LRU缓存】模式，缓存大小: " + configMaxCount);

            // 评估内存（low => 1，否则使用配置值）
            int effectiveSize = resolveCacheSize(configMaxCount, context);

            // For example, a count of 4 with the heap at 80% gives 1, so the pool is cleared and a
            // fixed view set up just as for a count of 1.
            if (effectiveSize == 1) {
                // 内存不足，直接走单WebView模式
                cacheMode = 1;
                Logger2.logWarn("GameFloatWebViewCache", "内存不足，降级为【单WebView复用】模式");
                clearAll();
                if (!webViewPool.containsKey(FIXED_WEBVIEW_KEY)) {
                    CommonWebView fixedWebView = createWebView(context);
                    webViewPool.put(FIXED_WEBVIEW_KEY, fixedWebView);
                }
            } else {
                cacheMode = 2;
                int oldMaxSize = maxCacheSize;
                this.maxCacheSize = effectiveSize;
                Logger2.logDebug("GameFloatWebViewCache", "最终缓存大小: " + maxCacheSize + (memoryLimited ? " (受内存限制)" : " (正常)"));

                // 如果新缓存大小小于当前缓存数量，需要清理最老的WebView
                if (maxCacheSize < webViewPool.size()) {
                    Logger2.logDebug("GameFloatWebViewCache", 
                        "缓存大小从 " + oldMaxSize + " 减小到 " + maxCacheSize + "，需要清理多余的WebView");

                    while (webViewPool.size() > maxCacheSize) {
                        // 获取最老的entry（LinkedHashMap的第一个）
                        Map.Entry<String, CommonWebView> oldestEntry = webViewPool.entrySet().iterator().next();
                        String oldestUrl = oldestEntry.getKey();
                        CommonWebView oldestWebView = oldestEntry.getValue();
                        // 手动移除最老的
                        webViewPool.remove(oldestUrl);
                        loadedUrls.remove(oldestUrl);
                        webViewClients.remove(oldestWebView);
                        destroyWebView(oldestWebView, "cache_size_reduced");

                        Logger2.logDebug("GameFloatWebViewCache", "移除最老的WebView: " + oldestUrl);
                    }
                }
            }
        }
    }

    /**
     * 根据 Java 堆内存使用率约束缓存大小。
     * 当使用率超过 75% 时，强制使用单WebView复用模式(返回1)。否则返回配置值。
     */
    public final int resolveCacheSize(int configuredSize, Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{configuredSize, context}, this, changeQuickRedirect, false, 6420, new Class[]{int.class, Context.class}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        try {
            // 使用 Java 堆内存的使用率
            float usedMem = MemoryUtil.getUsedMemoryMb();
            float maxMem = MemoryUtil.getMaxMemoryMb();
            // Percent of the Java heap in use: 150 MB used of 192 MB gives 78.1, over 75, which
            // forces size 1; 96 of 192 gives 50 and keeps the requested size.
            float usagePercent = usedMem / maxMem * 100;

            Logger2.logDebug("GameFloatWebViewCache", 
                String.format("内存状态 - Java堆: %.2f/%.2f MB (%.1f%%)", 
                    usedMem, maxMem, usagePercent));

            // 如果 Java 堆使用率超过 75%，进入低内存模式
            if (usagePercent > 75.0F) {
                memoryLimited = true; // 标记进入降级状态
                Logger2.logWarn("GameFloatWebViewCache", 
                    String.format("内存使用率过高(%.1f%% > %.1f%%)，将缓存降级为 %d", 
                        usagePercent, 75.0F, 1));
                // 上报内存限制事件
                PerfReporter.getInstance().reportMemoryLimited(configuredSize, 1, usagePercent);
                return 1;
            } else {
                memoryLimited = false;
                return configuredSize;
            }
        } catch (Exception e) {
            Logger2.logError("GameFloatWebViewCache", "检查内存状态失败，使用默认缓存大小", e);
            memoryLimited = false;
            return configuredSize;
        }
    }
    
    /**
     * 创建WebView实例
     */
    public final CommonWebView createWebView(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 6421, new Class[]{Context.class}, CommonWebView.class);
        if (result.isSupported) {
            return (CommonWebView) result.result;
        }
        // The view is built from the application context, so a pooled view does not keep the
        // caller's Context.
        Context appContext = context.getApplicationContext();
        // A null root with attachToRoot false returns the view unattached; callers add it to their
        // own container.
        CommonWebView webView = (CommonWebView) LayoutInflater.from(appContext).inflate(
            ResourceUtil.getLayoutId(appContext, "gsc_game_webview_item"), null, false);
        
        // 基础配置
        webView.showToolbar(false);
        // A color of all zero bits, alpha included, makes the WebView background fully
        // transparent.
        webView.getWebView().setBackgroundColor(0x00000000);
        
        // 关键：配置性能WebViewClient（每个WebView单独配置）
        PerformanceWebViewClient client = new PerformanceWebViewClient();
        webView.getWebView().setWebViewClient(client);
        // Each view gets its own client, recorded so loadUrl can call beginLoad on it and eviction
        // or clearAll can drop the entry.
        webViewClients.put(webView, client);
        
        Logger2.logDebug("GameFloatWebViewCache", "WebView创建完成，已设置性能监控");
        return webView;
    }
    
    /**
     * 获取WebView（支持多种缓存模式）
     * 
     * @param context Context
     * @param url 目标URL
     * @return WebView实例
     */
    public CommonWebView obtainWebView(Context context, String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, url}, this, changeQuickRedirect, false, 6422, new Class[]{Context.class, String.class}, CommonWebView.class);
        if (result.isSupported) {
            return (CommonWebView) result.result;
        }
        // 模式0：完全不缓存 - 每次创建新实例，不放入缓存
        if (cacheMode == 0) {
            Logger2.logDebug("GameFloatWebViewCache", "【完全不缓存】模式：创建新WebView");
            CommonWebView webView = createWebView(context);
            // The view is not pooled in mode 0, so its client entry is dropped at once rather than
            // kept in webViewClients; the client stays set on the WebView, but loadUrl in this
            // mode never calls beginLoad.
            webViewClients.remove(webView);
            // 上报WebView创建事件（不命中）
            PerfReporter.getInstance().reportWebViewCreate(url, false, 0);
            return webView;
        }
        
        // 模式1：单WebView复用 - 返回固定的WebView
        if (cacheMode == 1) {
            Logger2.logDebug("GameFloatWebViewCache", "【单WebView复用】模式：返回固定WebView");
            // The URL is ignored: every URL gets this one view, and loadUrl decides whether to
            // reload it by comparing with currentUrl.
            CommonWebView webView = webViewPool.get(FIXED_WEBVIEW_KEY);
            // Rebuilds the fixed view when the pool lacks it, for instance after clearAll was
            // called directly.
            if (webView == null) {
                Logger2.logWarn("GameFloatWebViewCache", "固定WebView不存在，创建新的");
                webView = createWebView(context);
                webViewPool.put(FIXED_WEBVIEW_KEY, webView);
            }
            // 上报WebView创建事件（命中单WebView复用）
            PerfReporter.getInstance().reportWebViewCreate(url, true, 1);
            return webView;
        }
        
        // 模式2：LRU缓存
        CommonWebView webView = webViewPool.get(url);
        if (webView != null) {
            Logger2.logDebug("GameFloatWebViewCache", 
                "【LRU缓存】模式：缓存命中 " + url + " 当前缓存数量: " + webViewPool.size());
            // 上报WebView创建事件（LRU命中）
            PerfReporter.getInstance().reportWebViewCreate(url, true, webViewPool.size());
            return webView;
        }
        
        // 缓存不命中，创建新的WebView
        Logger2.logDebug("GameFloatWebViewCache", "【LRU缓存】模式：缓存未命中，创建新WebView " + url);
        webView = createWebView(context);
        // Putting a new key may evict the least recently used view through removeEldestEntry, e.g.
        // a fourth URL with size 3 destroys the oldest, so the size reported below is counted
        // after any eviction.
        webViewPool.put(url, webView);
        // 上报WebView创建事件（LRU未命中）
        PerfReporter.getInstance().reportWebViewCreate(url, false, webViewPool.size());
        Logger2.logDebug("GameFloatWebViewCache", "新WebView创建完成，当前缓存数量: " + webViewPool.size());
        return webView;
    }
    
    /**
     * 获取当前配置
     */
    public int getLastConfig() {
        // Reported as web_last_cache_size by GameFloatReporter.
        return lastConfig;
    }

    /**
     * 加载URL
     * 
     * @param url 目标URL
     */
    public void loadUrl(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 6423, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // 模式0：完全不缓存 - WebView不在cache中，直接loadUrl
        if (cacheMode == 0) {
            Logger2.logDebug("GameFloatWebViewCache", "【完全不缓存】模式：WebView不在cache中，需要在Activity中直接loadUrl");
            return;
        }
        
        // 模式1：单WebView复用 - 检查URL是否变化
        if (cacheMode == 1) {
            CommonWebView webView = webViewPool.get(FIXED_WEBVIEW_KEY);
            if (webView == null || webView.getWebView() == null) {
                Logger2.logWarn("GameFloatWebViewCache", "【单WebView复用】模式：固定WebView不存在");
                return;
            }
            
            // 判断URL是否变化
            if (url.equals(currentUrl)) {
                Logger2.logDebug("GameFloatWebViewCache", "【单WebView复用】模式：URL相同，跳过加载 " + url);
                return;
            }
            
            Logger2.logDebug("GameFloatWebViewCache", "【单WebView复用】模式：加载新URL " + url);
            // Set before loading, so a repeat call with the same URL is skipped even while the
            // first load is still running.
            currentUrl = url;
            // 开始性能监控
            PerformanceWebViewClient client = webViewClients.get(webView);
            if (client != null) {
                client.beginLoad(url);
            }
            webView.loadUrl(url);
            return;
        }
        
        // 模式2：LRU缓存 - 检查是否已经load过
        if (loadedUrls.contains(url)) {
            Logger2.logDebug("GameFloatWebViewCache", "【LRU缓存】模式：WebView已加载URL，跳过 " + url);
            return;
        }
        
        // Needs obtainWebView(url) to have pooled the view first; otherwise the call only logs a
        // warning.
        CommonWebView webView = webViewPool.get(url);
        if (webView == null || webView.getWebView() == null) {
            Logger2.logWarn("GameFloatWebViewCache", "【LRU缓存】模式：WebView不存在或未初始化，无法加载URL " + url);
            return;
        }
        
        PerformanceWebViewClient client = webViewClients.get(webView);
        // 开始性能监控
        if (client != null) {
            client.beginLoad(url);
        }
        
        webView.loadUrl(url);
        // Marked only after loadUrl is issued, so a call that returned early above leaves the URL
        // unmarked.
        loadedUrls.add(url);
        Logger2.logDebug("GameFloatWebViewCache", "【LRU缓存】模式：WebView加载URL完成 " + url);
    }

    /**
     * 将WebView从现有布局中移除（但不销毁缓存）
     */
    public void detachWebView(CommonWebView webView, ViewGroup container) {
        if (PatchProxy.proxy(new Object[]{webView, container}, this, changeQuickRedirect, false, 6425, new Class[]{CommonWebView.class, ViewGroup.class}, Void.TYPE).isSupported) {
            return;
        } else if (webView != null && container != null) {
            // Removes the view only when its parent is this container; the view stays pooled
            // either way.
            if (webView.getParent() == container) {
                container.removeView(webView);
                Logger2.logDebug("GameFloatWebViewCache", "WebView已从容器移除（保留在缓存中）");
            }
        }
    }

    /**
     * 销毁单个WebView
     */
    public final void destroyWebView(CommonWebView webView, String reason) {
        if (PatchProxy.proxy(new Object[]{webView, reason}, this, changeQuickRedirect, false, 6426, new Class[]{CommonWebView.class, String.class}, Void.TYPE).isSupported) {
            return;
        } else if (webView != null) {
            try {
                // The view leaves its parent before the WebView is destroyed, so no layout keeps
                // holding a destroyed view.
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                if (webView.getWebView() != null) {
                    webView.getWebView().destroy();
                }
                Logger2.logDebug("GameFloatWebViewCache", "WebView已销毁并释放资源，原因: " + reason);
            } catch (Exception e) {
                Logger2.logError("GameFloatWebViewCache", "销毁WebView时出错: " + e.getMessage());
            }
        }
    }
    
    /**
     * 清空所有缓存
     */
    public void clearAll() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6430, new Class[0], Void.TYPE).isSupported) {
            return;
        } else if (!webViewPool.isEmpty()) {
            Logger2.logDebug("GameFloatWebViewCache", "开始清空所有WebView缓存，当前数量: " + webViewPool.size());
            // destroyWebView does not modify the pool, so iterating the entry set while destroying
            // does not change the map; the map is cleared only after the loop.
            for (Map.Entry<String, CommonWebView> entry : webViewPool.entrySet()) {
                String cacheKey = entry.getKey();
                CommonWebView webView = entry.getValue();
                Logger2.logDebug("GameFloatWebViewCache", "销毁WebView（URL）: " + cacheKey);
                destroyWebView(webView, "clear_all");
            }
            webViewPool.clear();
            loadedUrls.clear();
            webViewClients.clear();
            currentUrl = null; // 清空当前URL记录
            Logger2.logDebug("GameFloatWebViewCache", "WebView缓存清空完成");
        }
    }

}
