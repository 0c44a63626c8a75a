/*
 * Screen that shows an agreement page in a web view. url must be set before initData runs.
 * initData records the agreement type when the URL maps to one, then loads the page. A result from
 * the page closes the screen, clears the saved agreement state and forwards the result to the
 * shared callback. Back presses only move within the web history and never reach the default
 * handler, so they do not close the screen.
 */
package com.base.gsc_agreement_library;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.callback.CallbackManager;
import com.base.gsc_agreement_library.base.BaseWebViewActivity;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.base.utils.AgreementUtils;
import com.calvalio.base.utils.TagUtils;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

public class AgreementWebActivity extends BaseWebViewActivity {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String url;

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2070, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.initData();
        int type = AgreementUtils.getAgreementTypeByUrl(this.url);
        // Only a non-negative type is saved. A type of -1 leaves the stored state untouched, and
        // the page still loads.
        if (type >= 0) {
            TagUtils.saveAgreementState(type);
        }
        loadUrl(this.url);
    }

    @Override
    public void initEvent() {
    }

    @Override
    public void initTitle() {
    }

    @Override
    public int initLayout() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2073, new Class[0], Integer.TYPE);
        // The layout id is looked up by resource name at runtime rather than through a generated
        // constant.
        return patchProxyResult.isSupported ? ((Integer) patchProxyResult.result).intValue() : ResourceUtil.getLayoutId(this, "activity_base_webview_layout");
    }

    @Override
    public void loadUrl(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 2071, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        super.loadUrl(str);
    }

    @Override
    public void onCallBack(String result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 2072, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCallBack(result);
        // finish only schedules the close, so the state is still cleared and the result is still
        // sent under "cb_web" with the key "bundle_web_value" in this same call.
        finish();
        TagUtils.clearAgreementState();
        Bundle bundle = new Bundle();
        bundle.putString("bundle_web_value", result);
        CallbackManager.getInstance().getCallback().callback("cb_web", bundle);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (PatchProxy.proxy(new Object[]{newConfig}, this, changeQuickRedirect, false, 2074, new Class[]{Configuration.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onConfigurationChanged(newConfig);
        // The layout is recomputed after the base class has applied the new configuration.
        updateLayout();
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2075, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // With no web view or no history, the press is ignored.
        if (getWebView() == null || !getWebView().canGoBack()) {
            return;
        }
        // Any exception, such as a null URL or a URL with no host, is caught and the press is
        // ignored.
        try {
            WebView webView = getWebView();
            Uri uri = Uri.parse(webView.getUrl());
            // Only navigate back when the current page is outside the vendor's own hosts
            if (!uri.getHost().contains("examplemain") && !uri.getHost().contains("exampleplay")) {
                webView.goBack();
            }
        } catch (Exception e) {
        }
    }
}
