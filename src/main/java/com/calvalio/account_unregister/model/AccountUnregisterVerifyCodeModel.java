package com.calvalio.account_unregister.model;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.ErrorMessageResolver;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.mvp.Base2Model;
import com.calvalio.base.mvp.ResultCallback;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;

import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class AccountUnregisterVerifyCodeModel extends Base2Model {
    /**
     * Checked at the top of every method here; when PatchProxy.proxy reports isSupported, the
     * method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The map goes unchanged to execute together with the send_otp path; any parsing of the reply
     * is left to the caller's callback.
     */
    public void getCode(Map map, ResultCallback<String> resultCallback) {
        if (PatchProxy.proxy(new Object[]{map, resultCallback}, this, changeQuickRedirect, false, 3642, new Class[]{Map.class, ResultCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        execute(map, "/api/external/account/close/send_otp", new StringCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onError(Request request, HttpException e) {
                if (!PatchProxy.proxy(new Object[]{request, e}, this, changeQuickRedirect, false, 3646, new Class[]{Request.class, HttpException.class}, Void.TYPE).isSupported) {
                    // super runs first so StringCallback's own error handling happens before the
                    // listener is told.
                    super.onError(request, e);
                    // A null resultCallback is allowed: the request still runs, but its outcome is
                    // dropped.
                    ResultCallback listener = resultCallback;
                    if (listener != null) {
                        listener.onFailure(ErrorMessageResolver.fromException(e), e.getErrorCode());
                        listener.onComplete();
                    }
                }
            }

            public void onSuccess(Request request, String response) {
                if (!PatchProxy.proxy(new Object[]{request, response}, this, changeQuickRedirect, false, 3645, new Class[]{Request.class, String.class}, Void.TYPE).isSupported) {
                    super.onSuccess(request, response);
                    ResultCallback listener = resultCallback;
                    if (listener != null) {
                        if (!CommonTools.checkIsJSONObject(response)) {
                            // Not a JSON body: flag the responding host and report a generic error
                            GSCBaseConfig.getInstance().markUrlInvalid(GSCBaseConfig.getInstance().getServerUrls(), request.url().scheme() + "://" + request.url().host());
                            // The same -10001 is given to onFailure as the code and, as a string,
                            // to resolveMessage alongside two empty strings.
                            listener.onFailure(ErrorMessageResolver.resolveMessage("", "", String.valueOf(-10001)), -10001);
                        } else {
                            // The body is handed on as the raw string; the presenters do the Gson
                            // parsing.
                            listener.onSuccess(response);
                        }
                        // Runs after either branch, so the listener sees exactly one outcome
                        // followed by one onComplete per reply.
                        listener.onComplete();
                    }
                }
            }
        });
    }

    @Override
    public List<String> getUrls() {
        // The same base URL list is handed to markUrlInvalid above, so both requests draw on
        // one shared host list.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3644, new Class[0], List.class);
        // When the hook handles the call, its list is returned instead of the configured server
        // URLs.
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        return GSCBaseConfig.getInstance().getServerUrls();
    }

    /**
     * Mirrors getCode step for step, differing only in the close/apply path and its hook indices;
     * a change to reply handling in one needs the same change in the other to keep the two calls
     * consistent.
     */
    public void unregisterApply(Map map, ResultCallback<String> resultCallback) {
        if (PatchProxy.proxy(new Object[]{map, resultCallback}, this, changeQuickRedirect, false, 3643, new Class[]{Map.class, ResultCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        execute(map, "/api/external/account/close/apply", new StringCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onError(Request request, HttpException e) {
                if (!PatchProxy.proxy(new Object[]{request, e}, this, changeQuickRedirect, false, 3649, new Class[]{Request.class, HttpException.class}, Void.TYPE).isSupported) {
                    super.onError(request, e);
                    ResultCallback listener = resultCallback;
                    if (listener != null) {
                        listener.onFailure(ErrorMessageResolver.fromException(e), e.getErrorCode());
                        listener.onComplete();
                    }
                }
            }

            public void onSuccess(Request request, String response) {
                if (!PatchProxy.proxy(new Object[]{request, response}, this, changeQuickRedirect, false, 3648, new Class[]{Request.class, String.class}, Void.TYPE).isSupported) {
                    super.onSuccess(request, response);
                    ResultCallback listener = resultCallback;
                    if (listener != null) {
                        if (!CommonTools.checkIsJSONObject(response)) {
                            // Not a JSON body: flag the responding host and report a generic error
                            GSCBaseConfig.getInstance().markUrlInvalid(GSCBaseConfig.getInstance().getServerUrls(), request.url().scheme() + "://" + request.url().host());
                            // Same handling as in getCode: the host is flagged, then the generic
                            // -10001 failure is reported.
                            listener.onFailure(ErrorMessageResolver.resolveMessage("", "", String.valueOf(-10001)), -10001);
                        } else {
                            listener.onSuccess(response);
                        }
                        listener.onComplete();
                    }
                }
            }
        });
    }
}
