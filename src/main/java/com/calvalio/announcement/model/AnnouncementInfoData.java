/*
 * Builds one announcement request. isLogin, fixed at construction, decides both whether the stored
 * access key is sent and which of CommonInterface's two paths is used. Base2Model's execute sends
 * to the servers from getUrls. The body goes to the ResultCallback unparsed on success, and the
 * error's message and code go to it on failure, each followed by onComplete.
 */
package com.calvalio.announcement.model;

import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.interfaces.CommonInterface;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.mvp.Base2Model;
import com.calvalio.base.mvp.ResultCallback;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * Requests the announcement list: a logged-in player's list carries the access key and uses the
 * login path. The body goes to the callback as a String, then onComplete.
 */
public class AnnouncementInfoData extends Base2Model {
    /**
     * Fixed for the object's lifetime; requests for the other state need a new instance.
     */
    public boolean isLogin;

    public AnnouncementInfoData(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public void request(final ResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        if (isLogin) {
            // The key is read when the request is made, so it matches whoever is logged in at that
            // moment.
            params.put("access_key", UpDataModel.getAccess_key());
        }
        // The login path is used only together with the access key, and the plain path never sends
        // one.
        String path = isLogin ? CommonInterface.ANNOUNCEMENT_LOGIN_PATH : CommonInterface.ANNOUNCEMENT_PATH;
        execute(params, path, new StringCallback() {
            @Override
            public void onSuccess(Request request, String response) {
                super.onSuccess(request, response);
                callback.onSuccess(response);
                callback.onComplete();
            }

            @Override
            public void onError(Request request, HttpException e) {
                super.onError(request, e);
                // The HttpException's message and code go through as they are, then onComplete.
                callback.onFailure(e.getMessage(), e.getErrorCode());
                callback.onComplete();
            }
        });
    }

    @Override
    public List<String> getUrls() {
        // The server list comes from the shared GSCBaseConfig.
        return GSCBaseConfig.getInstance().getServerUrls();
    }
}
