package com.calvalio.force_update;

import android.content.Context;

import com.base.router.launcher.Router;
import com.calvalio.base.interfaces.CommonInterface;
import com.calvalio.base.interfaces.In2Callback;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.service.IFroceService;
import com.calvalio.common_interface.interfaces.CommonPresenter;

import org.json.JSONObject;

import java.util.Map;

/**
 * Force-update provider at /gsc_force_update_library/ForceUpdateInterface: asks whether this
 * version of the game must be updated. When it must, the update screen opens and the callback
 * hears onFailed, so the game does not go on; otherwise, and when the question fails, onSuccess.
 */
public class ForceServiceImpl implements IFroceService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void getForceUpData(final In2Callback callback) {
        Map<String, Object> params = CommonPresenter.userParams();
        params.put("version", UpDataModel.versionName());
        CommonPresenter.post(CommonInterface.FORCE_UPDATE, params, new In2Callback() {
            @Override
            public void onSuccess(String data) {
                JSONObject update = null;
                try {
                    update = new JSONObject(data).optJSONObject("data");
                } catch (Exception ignored) {
                }
                if (update == null || update.optInt("force_update") != 1) {
                    callback.onSuccess(data);
                    return;
                }
                Router.getInstance().build("/gsc_force_update/ForceUpDateActivity")
                        .withString("version", update.optString("version"))
                        .withString("size", update.optString("size"))
                        .withString("content", update.optString("content"))
                        .withString("url", update.optString("download_url"))
                        .navigation();
                callback.onFailed(data);
            }

            @Override
            public void onFailed(String msg) {
                // A failed question does not keep the player out of the game.
                callback.onSuccess(msg);
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }
        });
    }
}
