/*
 * Posts the login parameters to the token exchange endpoint on the configured server URLs and
 * turns the raw reply into ResultCallback calls. A reply that is not a JSON object counts as a
 * failure with code -10001 and marks the answering host invalid, while transport errors pass
 * through ErrorMessageResolver. In each path onComplete follows onSuccess or onFailure, and line
 * switching is handed to GSCBaseConfig.
 */
package com.calvalio.oauth_login.mvp;

import com.calvalio.base.ErrorMessageResolver;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.mvp.Base2Model;
import com.calvalio.base.mvp.ResultCallback;
import com.calvalio.base.utils.CommonTools;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class OAuthLoginModel extends Base2Model {

    @Override
    public List<String> getUrls() {
        return GSCBaseConfig.getInstance().getServerUrls();
    }

    public void execute(Map<String, Object> params, final ResultCallback<String> callback) {
        execute(params, "/api/external/token.exchange/v3", new StringCallback() {
            @Override
            public void onSuccess(Request req, String data) {
                if (!CommonTools.checkIsJSONObject(data)) {
                    // The key marked invalid is the scheme, "://" and the host, with no port or
                    // path.
                    GSCBaseConfig.getInstance().markUrlInvalid(GSCBaseConfig.getInstance().getServerUrls(), req.url().scheme() + "://" + req.url().host());
                    callback.onFailure(ErrorMessageResolver.resolveMessage("", "", String.valueOf(-10001)), -10001);
                } else {
                    callback.onSuccess(data);
                }
                callback.onComplete();
            }

            @Override
            public void onError(Request request, HttpException error) {
                callback.onFailure(ErrorMessageResolver.fromException(error), error.getErrorCode());
                callback.onComplete();
            }

            @Override
            public void switchLines(List<String> failedLines, SwitchState switchState) {
                // failedLines is copied into a new LinkedList before it is handed over.
                GSCBaseConfig.getInstance().switchLines(GSCBaseConfig.getInstance().getServerUrls(), new LinkedList<String>(failedLines));
            }
        });
    }
}
