/*
 * Sends the game's session events to the server. Each method starts from
 * CommonPresenter.userParams, which holds uid and access_key only when someone is signed in. It
 * then adds its own fields and posts to one path of the base CommonInterface constants through
 * CommonPresenter.post. The callback gets the raw JSON on code "0" and a failure model otherwise.
 * activate passes no callback, so its answer is not seen. init is empty, so the methods need no
 * setup here.
 */
package com.calvalio.common_interface;

import android.content.Context;

import com.base.commonlib.buvid.BuvIds;
import com.base.commonlib.udid.Udids;
import com.calvalio.base.interfaces.In2Callback;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.service.ICommonService;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.common_interface.interfaces.CommonPresenter;

import java.util.Map;

/**
 * Common provider at /gsc_common_interface_library/CommonInterface: activation and the session
 * reports of the game.
 */
public class CommonInterface implements ICommonService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void activate() {
        Map<String, Object> params = CommonPresenter.userParams();
        // Device ids come from the application held by CommonUtils, not the context given to init.
        params.put("buvid", BuvIds.get(CommonUtils.getApplication()));
        params.put("udid", Udids.get(CommonUtils.getApplication()));
        params.put("game_id", UpDataModel.getGame_id());
        CommonPresenter.post(com.calvalio.base.interfaces.CommonInterface.ACTIVATE, params, null);
    }

    /**
     * The zone is sent as server_id and server_name.
     */
    public void notifyZone(String zoneId, String zoneName, String roleId, String gameExtra, In2Callback callback) {
        Map<String, Object> params = CommonPresenter.userParams();
        params.put("server_id", zoneId);
        params.put("server_name", zoneName);
        params.put("role_id", roleId);
        params.put("game_extra", gameExtra);
        CommonPresenter.post(com.calvalio.base.interfaces.CommonInterface.NOTIFY_ZONE, params, callback);
    }

    public void createRole(String roleId, String roleName, In2Callback callback) {
        Map<String, Object> params = CommonPresenter.userParams();
        params.put("role_id", roleId);
        params.put("role_name", roleName);
        CommonPresenter.post(com.calvalio.base.interfaces.CommonInterface.CREATE_ROLE, params, callback);
    }

    public void heartbeat(In2Callback callback) {
        // Carries only the user fields, which are empty if nobody is signed in.
        CommonPresenter.post(com.calvalio.base.interfaces.CommonInterface.TIME_HEARTBEAT, CommonPresenter.userParams(), callback);
    }

    public void orderResume(String originUid, String orderId, In2Callback callback) {
        Map<String, Object> params = CommonPresenter.userParams();
        params.put("origin_uid", originUid);
        // The caller's orderId is sent under the key order_no.
        params.put("order_no", orderId);
        CommonPresenter.post(com.calvalio.base.interfaces.CommonInterface.PURCHASE_RESUME, params, callback);
    }

    /**
     * Binds the signed-in account to this device's protection (seal).
     */
    public void accountProtect(In2Callback callback) {
        CommonPresenter.post(com.calvalio.base.interfaces.CommonInterface.SEAL_BIND, CommonPresenter.userParams(), callback);
    }
}
