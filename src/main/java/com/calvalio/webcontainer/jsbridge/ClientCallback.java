/*
 * Receives page-load events from BridgeWebViewClient after the screen's own client, or the default
 * handling, has seen them.
 */
package com.calvalio.webcontainer.jsbridge;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Page-load events the bridge client passes on to the view that shows the page.
 */
public interface ClientCallback {

    void onPageStarted(WebView view, String url, Bitmap favicon);

    /**
     * By this call BridgeTiny has already sent its queued startup calls to the page.
     */
    void onPageFinished(WebView view, String url);

    void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);

    void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);

    /**
     * The screen's client gets the handler first and may already have proceeded or cancelled.
     */
    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);
}
