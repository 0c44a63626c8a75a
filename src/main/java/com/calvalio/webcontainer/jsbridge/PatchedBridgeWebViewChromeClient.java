package com.calvalio.webcontainer.jsbridge;

import android.os.Message;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The chrome client an inflated bridge web view uses. The view allows multiple windows, so a page's
 * window.open or target=_blank link asks for a new window; this opens its URL in the same view.
 */
public class PatchedBridgeWebViewChromeClient extends BridgeWebViewChromeClient {

    public PatchedBridgeWebViewChromeClient(BridgeWebView webView, BridgeTiny bridgeTiny) {
        super(webView, bridgeTiny);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        final WebView target = view;
        WebView popup = new WebView(view.getContext());
        popup.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView popupView, WebResourceRequest request) {
                target.loadUrl(request.getUrl().toString());
                popupView.destroy();
                return true;
            }
        });
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(popup);
        resultMsg.sendToTarget();
        return true;
    }
}
