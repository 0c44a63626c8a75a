package com.calvalio.webcontainer.jsbridge;

/**
 * Holds the bridge web view a client is built for.
 */
public class BridgeWebViewHolder {

    private BridgeWebView webView;

    public void setWebView(BridgeWebView webView) {
        this.webView = webView;
    }

    public BridgeWebView getWebView() {
        return webView;
    }
}
