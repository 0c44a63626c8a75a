/*
 * Serves as the abstract base for payment channels that finish inside a WebView. The constructor
 * prepares the given WebView and installs an H5PayWebViewClient. That client relays WebView
 * callbacks to the same-named hook methods on this task before letting the default WebViewClient
 * handling run. Each hook is empty by default and shouldOverrideUrlLoading returns false, so a
 * subclass overrides only the events it needs. parseRedirectUrl fills redirectUrl from the submit
 * model or from a page URL, for subclasses to use afterwards.
 */
package com.calvalio.cashier_native.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.utils.WebViewUtils;
import com.calvalio.cashier_native.model.PayOrderModel;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

public abstract class H5PayTask extends BasePayTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Holds the redirect target chosen by parseRedirectUrl. It stays null until that method is
     * called, is null when the parsed URL has no redirect_url query parameter, and is empty when
     * parsing threw.
     */
    public String redirectUrl;
    /**
     * The WebView whose client this task installs; anything that later replaces its WebViewClient
     * cuts off all the hooks below.
     */
    public final WebView webView;
    public H5PayTask(Activity activity, WebView webView, OrderReqModel orderReq, PayOrderModel payOrder) {
        super(activity, orderReq, payOrder);
        // Cookie clearing runs once per task construction, before the settings and the client are
        // applied to the view.
        WebViewUtils.clearCookies(activity);
        this.webView = webView;
        // Reads this.activity, which the super constructor assigns, so this step cannot move above
        // the super call.
        WebViewUtils.setPayH5WebSetting(webView, this.activity);
        // The client keeps a reference to this task, so the hooks run on the same instance that
        // holds the order and the submit model.
        webView.setWebViewClient(new H5PayWebViewClient(this));
    }

    /**
     * Prefers a non-empty redirect_url from the submitted pay params and only falls back to the
     * redirect_url query parameter of the given URL. For example, when the model carries none, a
     * URL whose query holds redirect_url=abc gives abc.
     */
    public void parseRedirectUrl(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 5662, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        try {
            if (submitModel != null && submitModel.pay_params != null && !TextUtils.isEmpty(submitModel.pay_params.redirect_url)) {
                redirectUrl = submitModel.pay_params.redirect_url;
            } else {
                redirectUrl = Uri.parse(url).getQueryParameter("redirect_url");
            }
        } catch (Throwable ignore) {
            redirectUrl = "";
        }
    }

    /**
     * Static nested client that reaches its task only through the payTask field. Each relaying
     * override checks the proxy, calls the task hook if payTask is non-null, then calls super, so
     * default WebViewClient behavior still follows the hook.
     */
    public static class H5PayWebViewClient extends WebViewClient {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Set once in the constructor; every relay still checks it for null, and in that case only
         * the default handling runs.
         */
        public final H5PayTask payTask;

        public H5PayWebViewClient(H5PayTask payTask) {
            this.payTask = payTask;
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            // The boolean isReload travels to the proxy boxed as a Byte of 1 or 0, while the
            // declared type array still lists boolean.class.
            if (PatchProxy.proxy(new Object[]{view, url, new Byte(isReload ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                    false, 5675, new Class[]{WebView.class, String.class, boolean.class}, void.class).isSupported) {
                return;
            }
            if (payTask != null) {
                payTask.doUpdateVisitedHistory(view, url, isReload);
            }
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            // After the hook, super applies the default WebViewClient handling, which sends
            // dontResend.
            if (PatchProxy.proxy(new Object[]{view, dontResend, resend}, this, changeQuickRedirect, false, 5674,
                    new Class[]{WebView.class, Message.class, Message.class}, void.class).isSupported) {
                return;
            }
            if (payTask != null) {
                payTask.onFormResubmission(view, dontResend, resend);
            }
            super.onFormResubmission(view, dontResend, resend);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 5666,
                    new Class[]{WebView.class, String.class}, void.class).isSupported) {
                return;
            }
            // onLoadResource fires for each resource the page loads, so work in this hook runs
            // many times per page.
            if (payTask != null) {
                payTask.onLoadResource(view, url);
            }
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 5667,
                    new Class[]{WebView.class, String.class}, void.class).isSupported) {
                return;
            }
            // WebView invokes onPageCommitVisible only from API 23 on, so this hook never runs on
            // older devices.
            if (payTask != null) {
                payTask.onPageCommitVisible(view, url);
            }
            super.onPageCommitVisible(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 5665,
                    new Class[]{WebView.class, String.class}, void.class).isSupported) {
                return;
            }
            // For a main-frame navigation, the onPageStarted hook runs before this one.
            if (payTask != null) {
                payTask.onPageFinished(view, url);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (PatchProxy.proxy(new Object[]{view, url, favicon}, this, changeQuickRedirect, false, 5664,
                    new Class[]{WebView.class, String.class, Bitmap.class}, void.class).isSupported) {
                return;
            }
            if (payTask != null) {
                payTask.onPageStarted(view, url, favicon);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            if (PatchProxy.proxy(new Object[]{view, request}, this, changeQuickRedirect, false, 5677,
                    new Class[]{WebView.class, ClientCertRequest.class}, void.class).isSupported) {
                return;
            }
            // After the hook, the default client handling cancels the certificate request.
            if (payTask != null) {
                payTask.onReceivedClientCertRequest(view, request);
            }
            super.onReceivedClientCertRequest(view, request);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // errorCode is boxed as an Integer for the proxy's argument array.
            if (PatchProxy.proxy(new Object[]{view, new Integer(errorCode), description, failingUrl}, this, changeQuickRedirect, false, 5671,
                    new Class[]{WebView.class, int.class, String.class, String.class}, void.class).isSupported) {
                return;
            }
            // This older error callback also runs when the newer overload's super call forwards a
            // main-frame error, as traced at the newer onReceivedError below.
            if (payTask != null) {
                payTask.onReceivedError(view, errorCode, description, failingUrl);
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            if (PatchProxy.proxy(new Object[]{view, handler, host, realm}, this, changeQuickRedirect, false, 5678,
                    new Class[]{WebView.class, HttpAuthHandler.class, String.class, String.class}, void.class).isSupported) {
                return;
            }
            // After the hook, the default handling cancels the authentication request.
            if (payTask != null) {
                payTask.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (PatchProxy.proxy(new Object[]{view, request, errorResponse}, this, changeQuickRedirect, false, 5673,
                    new Class[]{WebView.class, WebResourceRequest.class, WebResourceResponse.class}, void.class).isSupported) {
                return;
            }
            // Called for HTTP error responses of any resource the page requests, not only the main
            // document.
            if (payTask != null) {
                payTask.onReceivedHttpError(view, request, errorResponse);
            }
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (PatchProxy.proxy(new Object[]{view, handler, error}, this, changeQuickRedirect, false, 5676,
                    new Class[]{WebView.class, SslErrorHandler.class, SslError.class}, void.class).isSupported) {
                return;
            }
            // The default WebViewClient handling cancels the load on an SSL error, and it runs
            // after the hook.
            if (payTask != null) {
                payTask.onReceivedSslError(view, handler, error);
            }
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            // The float scales are boxed as Float objects for the proxy argument array.
            if (PatchProxy.proxy(new Object[]{view, new Float(oldScale), new Float(newScale)}, this, changeQuickRedirect, false, 5680,
                    new Class[]{WebView.class, float.class, float.class}, void.class).isSupported) {
                return;
            }
            if (payTask != null) {
                payTask.onScaleChanged(view, oldScale, newScale);
            }
            super.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
            if (PatchProxy.proxy(new Object[]{view, cancelMsg, continueMsg}, this, changeQuickRedirect, false, 5670,
                    new Class[]{WebView.class, Message.class, Message.class}, void.class).isSupported) {
                return;
            }
            // No task hook exists for too many redirects; only the default handling runs.
            super.onTooManyRedirects(view, cancelMsg, continueMsg);
        }

        @Override
        public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
            if (PatchProxy.proxy(new Object[]{view, event}, this, changeQuickRedirect, false, 5679,
                    new Class[]{WebView.class, KeyEvent.class}, void.class).isSupported) {
                return;
            }
            if (payTask != null) {
                // A key event the WebView did not consume reaches the task hook before the default
                // handling.
                payTask.onUnhandledKeyEvent(view, event);
            }
            super.onUnhandledKeyEvent(view, event);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 5668,
                    new Class[]{WebView.class, String.class}, WebResourceResponse.class);
            if (result.isSupported) {
                return (WebResourceResponse) result.result;
            }
            // There is no task hook here; the default returns null, so the WebView loads the
            // resource itself.
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 5663,
                    new Class[]{WebView.class, String.class}, boolean.class);
            if (result.isSupported) {
                // The proxy result is unboxed from Boolean and returned as it is.
                return (Boolean) result.result;
            }
            // A true from the task hook claims the URL and stops the WebView from loading it.
            // False leaves the decision to the default handling, which also returns false, so the
            // WebView loads it.
            if (payTask != null && payTask.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{view, request}, this, changeQuickRedirect, false,
                    5669, new Class[]{WebView.class, WebResourceRequest.class}, WebResourceResponse.class);
            if (result.isSupported) {
                return (WebResourceResponse) result.result;
            }
            // Like the String overload, this request-based overload has no hook and defers to the
            // default.
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (PatchProxy.proxy(new Object[]{view, request, error}, this, changeQuickRedirect, false, 5672,
                    new Class[]{WebView.class, WebResourceRequest.class, WebResourceError.class}, void.class).isSupported) {
                return;
            }
            if (payTask != null) {
                // The task's newer hook runs first. Then, for a main-frame request, super calls
                // the older four-argument onReceivedError on this client, which relays to the
                // task's older hook. So one main-frame failure reaches both hooks in that order,
                // while a subresource failure reaches only this one.
                payTask.onReceivedError(view, request, error);
            }
            super.onReceivedError(view, request, error);
        }
    }

    /**
     * Default hook: returning false lets the client fall through to the default URL handling.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    /**
     * The empty hooks from here down are opt-in callbacks for subclasses; each gets the same
     * arguments the client received and runs before the default WebViewClient handling.
     */
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {

    }

    public void onFormResubmission(WebView view, Message dontResend, Message resend) {

    }

    public void onLoadResource(WebView view, String url) {

    }

    public void onPageCommitVisible(WebView view, String url) {

    }

    public void onPageFinished(WebView view, String url) {

    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
    }

    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

    }

    public void onScaleChanged(WebView view, float oldScale, float newScale) {
    }

    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
    }

    /**
     * The newer error hook; on a main-frame failure it runs before the older four-argument hook.
     */
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

    }
}
