package com.obratix.android.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Process;
import android.webkit.WebView;

import com.calvalio.base.SdkConfig;
import com.obratix.android.model.CaptchModel;

/**
 * Captcha web page. In CAPTCHA_PUBLIC mode the bridge hands the page's answer to onCaptchaResult;
 * in any other mode it returns it to the opener as an activity result.
 */
public class CaptchaWebActivity extends BaseActivity implements CaptchaJSBridge.OnBackListener {

    public static final String CAPTCHA_PUBLIC = "captcha_public";

    public WebView webView;
    public CaptchaJSBridge bridge;

    /**
     * Bridge mode: CAPTCHA_PUBLIC, or the activity-result mode of the opener.
     */
    public String bridgeType() {
        return getIntent().getStringExtra("bridge_type");
    }

    public String captchaUrl() {
        String url = getIntent().getStringExtra("captcha_url");
        return url != null ? url : SdkConfig.getInstance().getCaptchaUrl();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId("obratix_activity_captch_web"));
        webView = (WebView) findViewById(viewId("wv_obratix_captcha"));
        webView.getSettings().setJavaScriptEnabled(true);
        bridge = new CaptchaJSBridge(this, Process.myPid(), null, bridgeType(), this);
        webView.addJavascriptInterface(bridge, "CaptchaJSBridge");
        if (captchaUrl() != null) {
            webView.loadUrl(captchaUrl());
        }
    }

    /**
     * The page's answer in public mode: model is null unless the page reported status 1.
     */
    @Override
    public void onClick(CaptchModel captchModel, String result) {
        finish();
    }
}
