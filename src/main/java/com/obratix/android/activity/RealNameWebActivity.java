package com.obratix.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.calvalio.base.SdkConfig;

/**
 * Real-name verification web page. The page answers through JSBridge, which returns the result to
 * the opener with result code JSBridge.JSBRIDGE_FINISH.
 */
public class RealNameWebActivity extends BaseActivity {

    public WebView webView;

    /**
     * Opens the page for the account uid/token; the answer comes back under requestCode.
     */
    public static void goWebActivity(Activity activity, Bundle extras, int requestCode, String type, String uid, String accessToken) {
        Intent intent = new Intent(activity, RealNameWebActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("type", type);
        intent.putExtra("uid", uid);
        intent.putExtra("access_token", accessToken);
        activity.startActivityForResult(intent, requestCode);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId("obratix_activity_real_name_web"));
        webView = (WebView) findViewById(viewId("wv_obratix_real_name"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JSBridge(this, getIntent().getStringExtra("type"), null), "JSBridge");
        // Without a page in the config the screen closes, and its opener goes on.
        if (TextUtils.isEmpty(SdkConfig.getInstance().getRealNameUrl())) {
            finish();
            return;
        }
        String url = Uri.parse(SdkConfig.getInstance().getRealNameUrl()).buildUpon()
                .appendQueryParameter("uid", getIntent().getStringExtra("uid"))
                .appendQueryParameter("access_key", getIntent().getStringExtra("access_token"))
                .build().toString();
        webView.loadUrl(url);
    }
}
