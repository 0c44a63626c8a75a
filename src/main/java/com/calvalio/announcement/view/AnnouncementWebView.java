/*
 * Reports the page-load life cycle of a CommonWebView to AnnouncementTracker under the
 * "notice_web" event, tagging each report with the announcement given to setAnnouncementMode. Each
 * callback passes the call to the superclass first, then tracks a start, a finish or a failure.
 * The three failure callbacks append the error's string form to the "load_web_fail" label. Until
 * setAnnouncementMode is called, every report carries a null announcement.
 */
package com.calvalio.announcement.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.announcement.model.AnnouncementResModel;
import com.calvalio.announcement.model.AnnouncementTracker;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.webcontainer.CommonWebView;

public class AnnouncementWebView extends CommonWebView {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Passed unchanged with every tracking call, and set only through setAnnouncementMode.
     */
    public AnnouncementResModel announcement;

    public void setFragment(AnnouncementFragment fragment) {
    }

    public AnnouncementWebView(Context context) {
        super(context);
    }

    public AnnouncementWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnnouncementWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        if (PatchProxy.proxy(new Object[]{webView, str, bitmap}, this, changeQuickRedirect, false, 3757, new Class[]{WebView.class, String.class, Bitmap.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onPageStarted(webView, str, bitmap);
        AnnouncementTracker.track("notice_web", "1", this.announcement, "start_load_web");
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        if (PatchProxy.proxy(new Object[]{webView, str}, this, changeQuickRedirect, false, 3758, new Class[]{WebView.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onPageFinished(webView, str);
        // Every finish call is tracked as load_web_success; the code does not check whether an
        // error callback fired for the same load.
        AnnouncementTracker.track("notice_web", "1", this.announcement, "load_web_success");
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        if (PatchProxy.proxy(new Object[]{webView, webResourceRequest, webResourceError}, this, changeQuickRedirect, false, 3759, new Class[]{WebView.class, WebResourceRequest.class, WebResourceError.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        // All three failure reports use status "1", like the success reports, so only the label
        // and the appended error text tell them apart.
        AnnouncementTracker.track("notice_web", "1", this.announcement, "load_web_fail, " + webResourceError.toString());
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        if (PatchProxy.proxy(new Object[]{webView, webResourceRequest, webResourceResponse}, this, changeQuickRedirect, false, 3760, new Class[]{WebView.class, WebResourceRequest.class, WebResourceResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        AnnouncementTracker.track("notice_web", "1", this.announcement, "load_web_fail, " + webResourceResponse.toString());
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        if (PatchProxy.proxy(new Object[]{webView, sslErrorHandler, sslError}, this, changeQuickRedirect, false, 3761, new Class[]{WebView.class, SslErrorHandler.class, SslError.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
        // The SSL error is tracked after the superclass has handled it; this class neither
        // proceeds nor cancels the handler itself.
        AnnouncementTracker.track("notice_web", "1", this.announcement, "load_web_fail, " + sslError.toString());
    }

    public void setAnnouncementMode(AnnouncementResModel announcementResModel) {
        // The start event carries this model only if this is called before a URL is loaded.
        this.announcement = announcementResModel;
    }
}
