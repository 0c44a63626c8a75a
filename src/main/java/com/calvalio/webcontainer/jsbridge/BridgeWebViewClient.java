/*
 * Wraps an optional WebViewClient supplied by the screen and an optional ClientCallback. For each
 * page event, the screen's client runs in place of the default handling when it is set, and then
 * the callback is told. shouldOverrideUrlLoading is the exception: it returns the screen's
 * client's answer, and the callback never hears of it. onPageFinished also sends BridgeTiny's
 * queued native calls before the callback is told.
 */
package com.calvalio.webcontainer.jsbridge;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The client a bridge web view always keeps: it hands each event to the screen's own client (set
 * through BridgeWebView.setWebViewClient) and to the view's ClientCallback.
 */
public class BridgeWebViewClient extends WebViewClient {
    public BridgeWebView webView;
    public BridgeTiny bridgeTiny;
    /**
     * Null means the WebViewClient defaults apply.
     */
    public WebViewClient webViewClient;
    public ClientCallback clientCallback;

    public BridgeWebViewClient(BridgeWebView webView, BridgeTiny bridgeTiny) {
        this.webView = webView;
        this.bridgeTiny = bridgeTiny;
    }

    public void setWebViewClientCallback(ClientCallback callback) {
        this.clientCallback = callback;
    }

    public void setWebViewClient(WebViewClient client) {
        this.webViewClient = client;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (webViewClient != null) {
            // The screen's client decides alone. With none set, the default answer lets WebView
            // load the URL itself.
            return webViewClient.shouldOverrideUrlLoading(view, request);
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (webViewClient != null) {
            webViewClient.onPageStarted(view, url, favicon);
        } else {
            super.onPageStarted(view, url, favicon);
        }
        if (clientCallback != null) {
            clientCallback.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (webViewClient != null) {
            webViewClient.onPageFinished(view, url);
        } else {
            super.onPageFinished(view, url);
        }
        // Runs for every finished page. After the first, the queue is null, so nothing is sent
        // twice, and later native calls go straight to the page.
        bridgeTiny.onPageFinished();
        if (clientCallback != null) {
            clientCallback.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (webViewClient != null) {
            webViewClient.onReceivedError(view, request, error);
        } else {
            super.onReceivedError(view, request, error);
        }
        if (clientCallback != null) {
            clientCallback.onReceivedError(view, request, error);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (webViewClient != null) {
            webViewClient.onReceivedHttpError(view, request, errorResponse);
        } else {
            super.onReceivedHttpError(view, request, errorResponse);
        }
        if (clientCallback != null) {
            clientCallback.onReceivedHttpError(view, request, errorResponse);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // When the screen's client is set, the default (which cancels the load) is skipped, so
        // that client must proceed or cancel through the handler.
        if (webViewClient != null) {
            webViewClient.onReceivedSslError(view, handler, error);
        } else {
            super.onReceivedSslError(view, handler, error);
        }
        if (clientCallback != null) {
            clientCallback.onReceivedSslError(view, handler, error);
        }
    }
}
