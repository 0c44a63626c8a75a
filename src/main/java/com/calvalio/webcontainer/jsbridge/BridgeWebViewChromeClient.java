/*
 * Passes the WebView's JavaScript dialogs, progress and title on to an optional
 * WebChromeClientCallback. For alert, confirm and prompt the callback may claim the event by
 * returning true, and otherwise the default WebChromeClient handling runs. For progress and title
 * the default handling always runs first, and then the callback is told.
 */
package com.calvalio.webcontainer.jsbridge;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of a bridge web view: dialogs, progress and title go to the screen's
 * WebChromeClientCallback when one is set.
 */
public class BridgeWebViewChromeClient extends WebChromeClient {
    public BridgeWebView webView;
    public BridgeTiny bridgeTiny;
    /**
     * Null until setWebChromeClientCallback is called, so every override checks it before use.
     */
    public WebChromeClientCallback chromeClientCallback;

    public BridgeWebViewChromeClient(BridgeWebView webView, BridgeTiny bridgeTiny) {
        this.webView = webView;
        this.bridgeTiny = bridgeTiny;
    }

    public void setWebChromeClientCallback(WebChromeClientCallback callback) {
        this.chromeClientCallback = callback;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Returning true tells WebView the dialog is handled, so a callback that claims it must
        // then confirm or cancel the JsResult itself.
        if (chromeClientCallback != null && chromeClientCallback.onJsAlert(view, url, message, result)) {
            return true;
        }
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        if (chromeClientCallback != null && chromeClientCallback.onJsConfirm(view, url, message, result)) {
            return true;
        }
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (chromeClientCallback != null && chromeClientCallback.onJsPrompt(view, url, message, defaultValue, result)) {
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Told after the default handling, and with nothing to return, so it cannot stop that
        // handling.
        if (chromeClientCallback != null) {
            chromeClientCallback.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (chromeClientCallback != null) {
            chromeClientCallback.onReceivedTitle(view, title);
        }
    }
}
