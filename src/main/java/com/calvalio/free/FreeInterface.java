/*
 * Posts the game, zone and role ids with the common user params to the free-url endpoint and
 * unwraps the reply. The data object goes on as a JSON string. A reply without one, or one that
 * cannot be parsed, becomes onFailed with the raw reply. Request failure and completion are
 * forwarded unchanged.
 */
package com.calvalio.free;

import android.content.Context;

import com.base.router.facade.template.IProvider;
import com.calvalio.base.interfaces.CommonInterface;
import com.calvalio.base.interfaces.In2Callback;
import com.calvalio.common_interface.interfaces.CommonPresenter;

import org.json.JSONObject;

import java.util.Map;

/**
 * Free-traffic provider at /gsc_free_library/FreeInterface: asks for the free url of a role in
 * a zone; success carries the answer's data (FreeResModel: flag, target_url).
 */
public class FreeInterface implements IProvider {

    @Override
    public void init(Context context) {
    }

    public void getFreeUrl(String gameId, String zoneId, String roleId, final In2Callback callback) {
        Map<String, Object> params = CommonPresenter.userParams();
        params.put("game_id", gameId);
        // The zone id is sent under the server_id key.
        params.put("server_id", zoneId);
        params.put("role_id", roleId);
        CommonPresenter.post(CommonInterface.GET_FREE_URL, params, new In2Callback() {
            @Override
            public void onSuccess(String data) {
                JSONObject free = null;
                try {
                    // A parse error is swallowed and leaves free null, which turns into onFailed
                    // below.
                    free = new JSONObject(data).optJSONObject("data");
                } catch (Exception ignored) {
                }
                if (free == null) {
                    callback.onFailed(data);
                } else {
                    // Only the data object, re-serialised, is passed on, not the whole reply.
                    callback.onSuccess(free.toString());
                }
            }

            @Override
            public void onFailed(String msg) {
                callback.onFailed(msg);
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }
        });
    }
}
