/*
 * Measures how long a WebView page takes to load and passes the timings to PerfReporter. Callers
 * call beginLoad before loading; it resets state and stamps the start time. onPageStarted stamps
 * the render start, and the WebResourceRequest error callback records main-frame failures.
 * onPageFinished stamps the end and calls reportPerformance, which sends the url, total, prepare
 * and render durations plus the error flag and message. The reported flag allows at most one
 * report until beginLoad clears it. All times are wall-clock milliseconds from
 * System.currentTimeMillis.
 */
package com.calvalio.gamecenter.floatball.webview;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.gamecenter.floatball.tracker.PerfReporter;
import com.calvalio.gamecenter.floatball.util.Logger2;

/**
 * WebView 页面性能监控 Client
 */
public class PerformanceWebViewClient extends WebViewClient {

    public static ChangeQuickRedirect changeQuickRedirect;

    // 页面开始加载时间戳
    public long startTime;
    // 页面开始渲染时间
    public long renderStartTime;
    // 页面渲染完成时间
    public long renderEndTime;
    // 当前加载的 URL
    public String url;
    // 是否有错误
    public boolean hasMainFrameError = false;
    // 错误信息
    public String errorMessage = "";
    // 防止重复上报
    public boolean reported = false;

    /**
     * 在 WebView.loadUrl() 之前调用，用于记录开始时间
     */
    public void beginLoad(String targetUrl) {
        if (PatchProxy.proxy(new Object[]{targetUrl}, this, changeQuickRedirect, false, 6441, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        // Resets every per-load field so that values from an earlier page cannot leak into this
        // report; if reported were left true, the next page would send nothing.
        this.url = targetUrl;
        startTime = System.currentTimeMillis();
        hasMainFrameError = false;
        reported = false;
        errorMessage = "";
        renderStartTime = 0;
        renderEndTime = 0;
        Logger2.logDebug("WebViewPerformance", "准备加载URL: " + targetUrl);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (PatchProxy.proxy(new Object[]{view, url, favicon}, this, changeQuickRedirect, false, 6442, new Class[]{WebView.class, String.class, Bitmap.class}, Void.TYPE).isSupported) {
            return;
        }

        super.onPageStarted(view, url, favicon);
        renderStartTime = System.currentTimeMillis();
        if (startTime > 0) {
            // 记录从 loadUrl 到开始渲染的时间
            long prepareDuration = renderStartTime - startTime;
            Logger2.logDebug("WebViewPerformance", "页面开始加载 - URL: " + url + ", 准备耗时: " + prepareDuration + "ms");
        } else {
            // 如果没有调用 beginLoad，使用当前时间作为开始时间
            startTime = renderStartTime;
            Logger2.logDebug("WebViewPerformance", "页面开始加载 - URL: " + url);
        }
        // Replaces the beginLoad target with the URL the page actually started on, and that URL is
        // the one reported.
        this.url = url;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 6443, new Class[]{WebView.class, String.class}, Void.TYPE).isSupported) {
            return;
        }

        super.onPageFinished(view, url);
        renderEndTime = System.currentTimeMillis();

        // startTime is still 0 only when neither beginLoad nor an earlier onPageStarted set it on
        // this instance; in that case nothing is reported.
        if (startTime > 0) {
            // 总耗时（从 beginLoad 到 onPageFinished）
            long totalDuration = renderEndTime - startTime;
            // 渲染耗时（从 onPageStarted 到 onPageFinished）
            long renderDuration = renderStartTime > 0 ? renderEndTime - renderStartTime : 0;

            Logger2.logDebug("WebViewPerformance", "页面加载完成 - URL: " + url + ", 总耗时: " + totalDuration + "ms, 渲染耗时: " + renderDuration + "ms");

            // 上报性能数据
            reportPerformance(totalDuration);
        } else {
            Logger2.logWarn("WebViewPerformance", "页面加载完成，但未记录开始时间 - URL: " + url);
        }
    }

    @Override
    public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
        if (PatchProxy.proxy(new Object[]{view, request, error}, this, changeQuickRedirect, false, 6445, new Class[]{WebView.class, WebResourceRequest.class, WebResourceError.class}, Void.TYPE).isSupported) {
            return;
        }

        super.onReceivedError(view, request, error);
        // Only main-frame failures are kept, so a failed subresource leaves the page counted as
        // successful; a later main-frame error overwrites errorMessage.
        if (request.isForMainFrame()) {
            hasMainFrameError = true;
            errorMessage = "ErrorCode: " + error.getErrorCode() + ", Description: " + error.getDescription();
            Logger2.logError("WebViewPerformance", "页面加载错误 - URL: " + request.getUrl() + ", " + errorMessage);
        }
    }

    @Override
    public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
        if (PatchProxy.proxy(new Object[]{view, errorCode, description, failingUrl}, this, changeQuickRedirect, false, 6446, new Class[]{WebView.class, int.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }

        // This overload only defers to super, so errors that arrive through it set no flag and no
        // message.
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * 上报性能数据到 PerfReporter
     */
    public final void reportPerformance(long totalDuration) {
        if (PatchProxy.proxy(new Object[]{totalDuration}, this, changeQuickRedirect, false, 6444, new Class[]{long.class}, Void.TYPE).isSupported) {
            return;
        }

        // 防止重复上报
        if (reported) {
            return;
        }
        // Set before sending, so a load whose report throws still counts as reported and is not
        // retried.
        reported = true;

        try {
            long prepareDuration = 0L;
            long renderDuration = 0L;

            // Each duration stays 0 when one of its stamps is missing. Example: begin at 1000,
            // started at 1200, finished at 1700 gives prepare 200, render 500 and total 700.
            if (renderStartTime > 0 && startTime > 0) {
                prepareDuration = renderStartTime - startTime;
            }
            if (renderEndTime > 0 && renderStartTime > 0) {
                renderDuration = renderEndTime - renderStartTime;
            }
            // 上报 WebView 页面加载性能数据
            PerfReporter.getInstance().reportWebViewLoadPerformance(url, totalDuration, prepareDuration, renderDuration, hasMainFrameError, errorMessage);

            Logger2.logDebug("WebViewPerformance", "性能数据上报完成 - 总耗时: " + totalDuration + "ms, " + "准备耗时: " + prepareDuration + "ms, " + "渲染耗时: " + renderDuration + "ms");
        } catch (Exception e) {
            // Any exception from the reporter is caught here, so it does not propagate out of the
            // WebView callback.
            Logger2.logError("WebViewPerformance", "上报性能数据失败: " + e.getMessage(), e);
        }
    }
}
