package com.calvalio.config.interfaces;

import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.interfaces.CommonInterface;
import com.calvalio.base.mvp.ResultCallback;
import com.http.lib.callback.StringCallback;

import java.util.Map;

/**
 * Requests the server config (/api/external/config/v3) from the API hosts; the answer reaches
 * the callback as its JSON text.
 */
public class ConfigModel {

    public void execute(Map<String, Object> params, final ResultCallback callback) {
        CommonInterface.requestPost(params, GSCBaseConfig.getInstance().getServerUrls(), CommonInterface.CONFIG, new JsonCallback(callback));
    }

    /**
     * Hands a request's body or error on to a ResultCallback, then onComplete.
     */
    static class JsonCallback extends StringCallback {
        final ResultCallback callback;

        JsonCallback(ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(String response) {
            callback.onSuccess(response);
        }

        @Override
        public void onError(Exception exception) {
            callback.onFailure(exception == null ? "" : String.valueOf(exception.getMessage()), -1);
        }

        @Override
        public void onFinish() {
            callback.onComplete();
        }
    }
}
