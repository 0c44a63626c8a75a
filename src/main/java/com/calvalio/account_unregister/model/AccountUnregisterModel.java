/*
 * Sends the two deletion requests, each with a fresh random request_id and an access key. Init
 * takes the key stored in UpDataModel, while cancel takes the one its caller passes. Base2Model's
 * execute sends to the servers that getUrls returns. forward adapts the HTTP StringCallback to a
 * ResultCallback: the raw body on success, or the error's message and code on failure, followed by
 * onComplete in both cases.
 */
package com.calvalio.account_unregister.model;

import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.mvp.Base2Model;
import com.calvalio.base.mvp.ResultCallback;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Request;

/**
 * Starts a deletion and withdraws one; the body reaches the callback as a String, then onComplete.
 */
public class AccountUnregisterModel extends Base2Model {
    public static final String PATH_INIT = "/api/external/account/close/init";
    public static final String PATH_CANCEL = "/api/external/account/close/cancel";

    public void executeInit(ResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // A new UUID on every call, so even a repeated request carries its own id.
        params.put("request_id", UUID.randomUUID().toString());
        // The stored key is read when the request is built, so it belongs to whoever is logged in
        // at that moment.
        params.put("access_key", UpDataModel.getAccess_key());
        execute(params, PATH_INIT, forward(callback));
    }

    public void executeCancelUnregister(String accessKey, ResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("request_id", UUID.randomUUID().toString());
        params.put("access_key", accessKey);
        execute(params, PATH_CANCEL, forward(callback));
    }

    /**
     * The caller receives the body unparsed; turning it into a model is the caller's job.
     */
    private static StringCallback forward(final ResultCallback callback) {
        return new StringCallback() {
            @Override
            public void onSuccess(Request request, String response) {
                super.onSuccess(request, response);
                callback.onSuccess(response);
                // onComplete always follows the result, so cleanup placed there runs after
                // onSuccess or onFailure.
                callback.onComplete();
            }

            @Override
            public void onError(Request request, HttpException e) {
                super.onError(request, e);
                callback.onFailure(e.getMessage(), e.getErrorCode());
                // Same order on failure: the message and code first, then onComplete.
                callback.onComplete();
            }
        };
    }

    @Override
    public List<String> getUrls() {
        // The server list comes from the shared GSCBaseConfig.
        return GSCBaseConfig.getInstance().getServerUrls();
    }
}
