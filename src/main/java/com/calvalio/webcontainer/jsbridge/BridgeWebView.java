/*
 * A WebView that sets itself up as the page side of a JavaScript bridge. Each constructor calls
 * init, which enables JavaScript, storage, zoom and wide viewport, adjusts zoom to the screen, and
 * builds a BridgeTiny bound to this view. That BridgeTiny is shared by the page client and the
 * chrome client, which are installed through super. Native handlers sit in a map keyed by name,
 * and native-to-page calls go through BridgeTiny. After layout inflation, default kvRead and
 * kvWrite handlers are added if absent and the chrome client is replaced.
 */
package com.calvalio.webcontainer.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvalio.base.utils.CommonUtils;
import com.calvalio.webcontainer.bridgehandler.KVReadBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.KVWriteBridgeHandler;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView implements IWebView {
    public String TAG = "BridgeWebView";
    public Context mContext;

    public BridgeWebViewClient mClient;
    public BridgeWebViewChromeClient mChromeClient;
    //文件上传类型
    public String fileChooserType;
    public BridgeTiny bridgeTiny;

    /**
     * Keyed by handler name, so registering the same name again replaces the earlier handler.
     */
    public Map<String, JSBridgeHandler> mLocalMessageHandlers = new HashMap<>();

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        this.init();
    }

    public BridgeWebView(Context context) {
        super(context);
        this.mContext = context;
        this.init();
    }

    private void init() {
        this.getSettings().setSupportZoom(true);
        this.getSettings().setBuiltInZoomControls(true);
        this.getSettings().setDisplayZoomControls(false);
        this.getSettings().setUseWideViewPort(true);
        this.getSettings().setJavaScriptEnabled(true);
        this.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.getSettings().setSupportMultipleWindows(true);
        this.getSettings().setLoadWithOverviewMode(true);

        this.getSettings().setDatabaseEnabled(true);
        this.getSettings().setDomStorageEnabled(true);
        this.getSettings().setAppCacheEnabled(true);
        this.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        if (JSBridge.INSTANCE.getDEBUG()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // add mixed content mode
        this.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        //媒体自动播放
        this.getSettings().setMediaPlaybackRequiresUserGesture(false);
        this.setHorizontalScrollBarEnabled(false);
        // BridgeTiny must exist before the two clients, because both are built with it.
        bridgeTiny = new BridgeTiny(this);
        mClient = new BridgeWebViewClient(this, bridgeTiny);
        mChromeClient = new BridgeWebViewChromeClient(this, bridgeTiny);
        this.setWebScale(this, this.getSettings());
        // Goes through super because this class overrides setWebViewClient to forward into
        // mClient; calling the override here would hand mClient to itself instead of installing
        // it.
        super.setWebViewClient(mClient);
        super.setWebChromeClient(mChromeClient);

    }

    private void setWebScale(WebView webview, WebSettings webSettings) {

        DisplayMetrics dm = new DisplayMetrics();

        // Without a live current activity, the method returns here and leaves default zoom, layout
        // algorithm, text zoom and initial scale untouched.
        if (CommonUtils.getCurrentActivity() == null || CommonUtils.getCurrentActivity().isDestroyed()) {
            return;
        }

        CommonUtils.getCurrentActivity().getWindowManager()
                .getDefaultDisplay().getMetrics(dm);

        int density = dm.densityDpi;

        // 240, 320 and 213 dpi map to FAR, 160 to MEDIUM, 120 to CLOSE, and any other density,
        // e.g. 480, falls through to MEDIUM.
        if (density == 240) {

            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);

        } else if (density == 160) {

            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        } else if (density == 120) {

            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);

        } else if (density == 320) {

            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);

        } else if (density == 213) {

            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);

        } else {

            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        }

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 隐藏页面超出屏幕的部分
        // Pins text at 100 percent so the page's text size does not follow the system font scale.
        webSettings.setTextZoom(100);

        try {
            // Pixel width comes from mContext's window manager rather than the activity's. For
            // example, a width of 1080 gives an initial scale of 190, and 400 gives 120.
            int width = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay()
                    .getWidth();
            if (width > 650) {
                webview.setInitialScale(190);
            } else if (width > 520) {
                webview.setInitialScale(160);
            } else if (width > 450) {
                webview.setInitialScale(140);
            } else if (width > 300) {
                webview.setInitialScale(120);
            } else {
                webview.setInitialScale(100);
            }

        } catch (Throwable e) {
            // 忽略，保持默认缩放
        }

    }

    /**
     * Both callback setters act on whichever client is current. onFinishInflate swaps in a new
     * chrome client, so a chrome callback set before inflation finishes stays on the discarded
     * one.
     */
    public void setClientCallback(ClientCallback callback) {
        mClient.setWebViewClientCallback(callback);
    }

    public void setWebChromeClientCallback(WebChromeClientCallback callback) {
        mChromeClient.setWebChromeClientCallback(callback);
    }

    public void setFileChooserType(String type) {
        this.fileChooserType = type;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        mClient.setWebViewClient(client);
    }

    @Override
    public void addHandlerLocal(String handlerName, JSBridgeHandler handler) {
        mLocalMessageHandlers.put(handlerName, handler);
    }

    @Override
    public void evaluateJavascript(String script, Object resultCallback) {
        // Unchecked cast, so a resultCallback that is not a ValueCallback throws
        // ClassCastException.
        super.evaluateJavascript(script, (ValueCallback<String>) resultCallback);
    }

    @Override
    public void callHandler(String handlerName, Object data, OnBridgeCallback callback) {
        bridgeTiny.callHandler(handlerName, data, callback);
    }

    @Override
    public void destroy() {
        super.destroy();
        // The bridge is freed only after the WebView itself is destroyed.
        bridgeTiny.freeMemory();
    }

    @Override
    public Map<String, JSBridgeHandler> getLocalMessageHandlers() {
        return mLocalMessageHandlers;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // 未注册时使用默认的 kvRead 实现
        if (!getLocalMessageHandlers().containsKey("kvRead")) {
            getLocalMessageHandlers().put("kvRead", new KVReadBridgeHandler());
        }
        // 未注册时使用默认的 kvWrite 实现
        if (!getLocalMessageHandlers().containsKey("kvWrite")) {
            getLocalMessageHandlers().put("kvWrite", new KVWriteBridgeHandler());
        }

        // The chrome client below is built from the view the holder returns.
        BridgeWebViewHolder bridgeWebViewHolder = new BridgeWebViewHolder();
        bridgeWebViewHolder.setWebView(this);

        // Replaces the chrome client from init, built with the BridgeTiny that init created.
        mChromeClient = new PatchedBridgeWebViewChromeClient(bridgeWebViewHolder.getWebView(), bridgeTiny);
        super.setWebChromeClient(mChromeClient);
    }
}
