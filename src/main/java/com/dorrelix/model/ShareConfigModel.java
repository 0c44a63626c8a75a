/*
 * Requests the share panel config from the common business host with no parameters and forwards
 * the raw response to a ResultCallback. The JSON is not parsed here.
 */
package com.dorrelix.model;

import com.calvalio.base.interfaces.CommonInterface;
import com.calvalio.base.mvp.Base2Model;
import com.calvalio.base.mvp.ResultCallback;
import com.dorrelix.net.ShareConstant;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

/**
 * Loads the share panel config (ShareResModel JSON).
 */
public class ShareConfigModel extends Base2Model {

    @Override
    public List<String> getUrls() {
        return Arrays.asList(CommonInterface.HOST_COMMON_BUSINESS);
    }

    public void execute(final ResultCallback<String> callback) {
        // Calls Base2Model's own execute overload with an empty parameter map. The request method
        // is whatever that overload uses.
        execute(new HashMap<String, Object>(), ShareConstant.SHARE_CONFIG, new StringCallback() {
            @Override
            public void onSuccess(Request request, String response) {
                callback.onSuccess(response);
                // onComplete always comes after onSuccess or onFailure, so callers can clean up in
                // one place.
                callback.onComplete();
            }

            @Override
            public void onError(Request request, HttpException e) {
                // The error code and message are passed through from the HttpException unchanged.
                callback.onFailure(e.getMessage(), e.getErrorCode());
                callback.onComplete();
            }

            // Line switches are ignored here.
            @Override
            public void switchLines(List<String> urlLists, SwitchState switchState) {
            }
        });
    }
}
