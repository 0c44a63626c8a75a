/*
 * Base for phone login requests: a subclass gives path(), and execute posts the params there
 * through Base2Model, using the server URL list from GSCBaseConfig. A reply that is not a JSON
 * object marks its host invalid and fails with code -10001, with the message resolved from that
 * code alone. Line switching reported by the HTTP layer is passed on to GSCBaseConfig.
 */
package com.calvalio.phone_login.mvp;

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

/**
 * Posts the params of one phone login step to its path on the account servers. The callback gets
 * one onSuccess (the raw JSON) or onFailure, then always onComplete.
 */
public abstract class LoginPostModel extends Base2Model {

    /**
     * Path of this step, e.g. "/api/external/otp/send/v3".
     */
    public abstract String path();

    @Override
    public List<String> getUrls() {
        return GSCBaseConfig.getInstance().getServerUrls();
    }

    public void execute(Map<String, Object> params, final ResultCallback callback) {
        execute(params, path(), new StringCallback() {
            @Override
            public void onSuccess(Request req, String data) {
                if (!CommonTools.checkIsJSONObject(data)) {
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
