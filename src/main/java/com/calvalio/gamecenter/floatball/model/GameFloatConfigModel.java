/*
 * Fetches the float ball configuration with a GET to /sdk_game/float/config, using the server URLs
 * from the shared base config, and passes the raw response text to a ResultCallback. A body that
 * fails the JSON-object check becomes a failure with code -10001. HTTP errors pass on the
 * exception's own message and code. Both paths call onComplete after the success or failure call,
 * so callers get exactly one completion signal.
 */
package com.calvalio.gamecenter.floatball.model;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.ErrorMessageResolver;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.mvp.Base2Model;
import com.calvalio.base.mvp.ResultCallback;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.cobbler.patch.PatchProxy;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class GameFloatConfigModel extends Base2Model {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public List<String> getUrls() {
        return GSCBaseConfig.getInstance().getServerUrls();
    }

    public void execute(Map<String, Object> params, final ResultCallback<String> callback) {
        // hot-patch redirect hook
        if (PatchProxy.proxy(new Object[]{params, callback}, this, changeQuickRedirect, false, 6342,
                new Class[]{Map.class, ResultCallback.class}, void.class).isSupported) {
            return;
        }
        executeGet(params, "/sdk_game/float/config", new StringCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onSuccess(Request request, String str) {
                if (PatchProxy.proxy(new Object[]{request, str}, this, changeQuickRedirect, false, 6343,
                        new Class[]{Request.class, String.class}, void.class).isSupported) {
                    return;
                }
                // Only text that passes the JSON-object check reaches onSuccess; anything else is
                // reported with the fixed code -10001, resolved to a message from empty inputs.
                if (!CommonTools.checkIsJSONObject(str)) {
                    callback.onFailure(ErrorMessageResolver.resolveMessage("", "", String.valueOf(-10001)), -10001);
                } else {
                    callback.onSuccess(str);
                }
                // This runs after either branch, so cleanup placed in onComplete happens once per
                // response.
                callback.onComplete();
            }

            // Line-switch notices are ignored, so the callback hears nothing about them.
            public void switchLines(List<String> list, SwitchState switchState) {
            }

            public void onError(Request request, HttpException e) {
                if (PatchProxy.proxy(new Object[]{request, e}, this, changeQuickRedirect, false, 6344,
                        new Class[]{Request.class, HttpException.class}, void.class).isSupported) {
                    return;
                }
                // Unlike the -10001 used for bad bodies, both the message and the code here come
                // from the exception.
                callback.onFailure(ErrorMessageResolver.fromException(e), e.getErrorCode());
                callback.onComplete();
            }
        });
    }
}
