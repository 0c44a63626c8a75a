package com.base.gsc_agreement_library.base;

import android.annotation.SuppressLint;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvalio.base.BaseActivity;
import com.calvalio.base.mvp.BasePresenter;
import com.calvalio.base.utils.ResourceUtil;

/**
 * A screen holding one web page. The page answers through its bridge object (finishWithJson or
 * goBackNativeWithJson), which reaches onCallBack on the main thread.
 */
public abstract class BaseWebViewActivity extends BaseActivity<BasePresenter> {
    /**
     * Name of the bridge object the pages call, as in the web container.
     */
    public static final String JS_INTERFACE_NAME = "BiliJsObject";

    public WebView mWebView;
    public ViewGroup mWebLayout;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void initView() {
        mWebLayout = (ViewGroup) findViewById(ResourceUtil.getId(this, "base_web_layout"));
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.addJavascriptInterface(new WebBridge(), JS_INTERFACE_NAME);
        mWebLayout.addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        updateLayout();
        initData();
    }

    /**
     * Runs once the page's view exists.
     */
    public void initData() {
    }

    public void loadUrl(String url) {
        if (mWebView != null && url != null) {
            mWebView.loadUrl(url);
        }
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * The page's answer.
     */
    public void onCallBack(String result) {
    }

    /**
     * Fits the page to the window after a size or orientation change.
     */
    public void updateLayout() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebLayout.removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    /**
     * The bridge object of the page.
     */
    public class WebBridge {
        @JavascriptInterface
        public void finishWithJson(final String json) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onCallBack(json);
                }
            });
        }

        @JavascriptInterface
        public void goBackNativeWithJson(String json) {
            finishWithJson(json);
        }
    }
}
