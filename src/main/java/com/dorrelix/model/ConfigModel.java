/*
 * Fetches a config file by GET from the CDN host and hands the raw response text to a
 * ResultCallback, followed by onComplete.
 */
package com.dorrelix.model;

import com.calvalio.base.interfaces.CommonInterface;
import com.calvalio.base.mvp.Base2Model;
import com.calvalio.base.mvp.ResultCallback;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * Loads the share CDN config (line lists) from the CDN host.
 */
public class ConfigModel extends Base2Model {

    @Override
    public List<String> getUrls() {
        // Only the CDN host is given, so Base2Model has no other line to try.
        return Arrays.asList(CommonInterface.CDN_HOST);
    }

    public void execute(String path, Map<String, Object> params, final ResultCallback<String> callback) {
        executeGet(params, path, new StringCallback() {
            @Override
            public void onSuccess(Request request, String response) {
                // onComplete always follows the single onSuccess or onFailure call, on both paths.
                callback.onSuccess(response);
                callback.onComplete();
            }

            @Override
            public void onError(Request request, HttpException e) {
                // The failure carries the HttpException's message and error code unchanged.
                callback.onFailure(e.getMessage(), e.getErrorCode());
                callback.onComplete();
            }

            // Line switches from the HTTP layer are ignored.
            @Override
            public void switchLines(List<String> urlLists, SwitchState switchState) {
            }
        });
    }
}
