/*
 * init inflates the layout, keeps the web view, tool bar, close button and loading mark, and wires
 * the tool bar buttons. It also registers this view as the web view's client callback, so page
 * load events toggle the loading mark. Closing is only a notice: close calls the listener, and the
 * host decides what happens. The setters store options that loadUrl reads, so autoParams and
 * urlWithExtraParams must be set before loading.
 */
package com.calvalio.webcontainer;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.webcontainer.bridgehandler.CompatibleFormerJSBridge;
import com.calvalio.webcontainer.bridgehandler.FinishWithJsonJSBridge;
import com.calvalio.webcontainer.jsbridge.BridgeWebView;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.ClientCallback;

/**
 * A bridge web view with the container's tool bar (back, forward, refresh, close) and a loading
 * mark. The layout gsc_common_web_view holds the views.
 */
public class CommonWebView extends RelativeLayout implements ClientCallback {

    /**
     * Told when the page or the close button closes the container.
     */
    public interface OnCommonWebViewCloseListener {
        void onClose();
    }

    public BridgeWebView webView;
    public View toolbar;
    public View closeBtn;
    public View loadingView;
    /**
     * When true and urlWithExtraParams is not empty, loadUrl loads that URL instead of the one
     * passed in.
     */
    public boolean autoParams;
    public boolean matchingWhiteUrl;
    public String urlWithExtraParams;
    public String route;
    /**
     * The URL that loadUrl last passed to the web view; null until loadUrl has run.
     */
    public String assembledUrl;
    public OnCommonWebViewCloseListener closeListener;

    public CommonWebView(Context context) {
        super(context);
        init(context);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "gsc_common_web_view"), this, true);
        webView = findViewById(ResourceUtil.getId(context, "gsc_common_web_view_web"));
        toolbar = findViewById(ResourceUtil.getId(context, "rl_gsc_web_container_top"));
        closeBtn = findViewById(ResourceUtil.getId(context, "gsc_common_web_view_close"));
        loadingView = findViewById(ResourceUtil.getId(context, "iv_web_container_loading"));
        // This must come after webView is found, because the page events handled below arrive
        // through this callback.
        webView.setClientCallback(this);

        findViewById(ResourceUtil.getId(context, "gsc_common_web_view_back")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the start or end of history, the back and forward buttons do nothing.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        findViewById(ResourceUtil.getId(context, "gsc_common_web_view_forward")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            }
        });
        findViewById(ResourceUtil.getId(context, "gsc_common_web_view_refresh")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        // Pages written for the former interface call BiliJsObject.finishWithJson: the page's JSON
        // goes to this view's own finishWithJson handler (the container's), else the view closes.
        CompatibleFormerJSBridge formerJSBridge = new CompatibleFormerJSBridge(null) {
            @Override
            @JavascriptInterface
            public void finishWithJson(final String json) {
                // JavaScript interface methods run off the UI thread, so the work is posted to
                // this view's thread before it touches the web view.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The handler is looked up on every call, so a handler registered after
                        // init is still found.
                        JSBridgeHandler handler = webView.getLocalMessageHandlers().get(FinishWithJsonJSBridge.FINISH_WITH_JSON);
                        if (handler != null) {
                            handler.handler(getContext(), json, null);
                        } else {
                            close();
                        }
                    }
                });
            }
        };
        // Registered under the former interface name so that older pages find the object by that
        // name.
        webView.addJavascriptInterface(formerJSBridge, BridgeHandlerController.FormerJavascriptInterfaceName);
    }

    public void close() {
        // With no listener set, close does nothing and the view stays.
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    public BridgeWebView getWebView() {
        return webView;
    }

    public void showCloseBtn(boolean show) {
        // GONE rather than INVISIBLE, so the hidden button takes no layout space.
        closeBtn.setVisibility(show ? VISIBLE : GONE);
    }

    public void showToolbar(boolean show) {
        toolbar.setVisibility(show ? VISIBLE : GONE);
    }

    public void setAutoParams(boolean autoParams) {
        this.autoParams = autoParams;
    }

    public void setMatchingWhiteUrl(boolean matchingWhiteUrl) {
        this.matchingWhiteUrl = matchingWhiteUrl;
    }

    public void setUrlWithExtraParams(String urlWithExtraParams) {
        this.urlWithExtraParams = urlWithExtraParams;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setCommonWebViewCloseListener(OnCommonWebViewCloseListener listener) {
        this.closeListener = listener;
    }

    public void setFileChooserTypes(String type) {
        webView.setFileChooserType(type);
    }

    /**
     * Rounds the container's corners (all but full-screen mode).
     */
    public void setWebViewCornerRadius() {
        int corner = ResourceUtil.getDrawableId(getContext(), "gsc_web_container_corner12_full");
        // An id of 0 is skipped and the current background is kept. Clipping to the outline is
        // turned on either way.
        if (corner != 0) {
            setBackgroundResource(corner);
        }
        setClipToOutline(true);
    }

    /**
     * Loads url, or the URL carrying the extra params when auto params is on.
     */
    public void loadUrl(String url) {
        // Example: with autoParams true and urlWithExtraParams "a?x=1", "a?x=1" is loaded whatever
        // url is. With autoParams false or no extras, url itself is loaded.
        assembledUrl = autoParams && !TextUtils.isEmpty(urlWithExtraParams) ? urlWithExtraParams : url;
        webView.loadUrl(assembledUrl);
    }

    public String getAssembledUrl() {
        return assembledUrl;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The mark is shown at each page start and hidden on finish, load error or SSL error, so
        // it follows the current load.
        loadingView.setVisibility(VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        loadingView.setVisibility(GONE);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        loadingView.setVisibility(GONE);
    }

    /**
     * HTTP error responses leave the loading mark as it is.
     */
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // An SSL error hides the mark, the same as any other load error.
        loadingView.setVisibility(GONE);
    }
}
