package com.calvalio.floatball.authorization;

import android.content.Context;

import com.base.router.facade.template.IProvider;
import com.calvalio.base.interfaces.In2Callback;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.floatball.model.FriendsAuthModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The player's grant of the friends relationship to the game ("/gsc_float_ball_library/
 * BiliAppFriendsAuthInterface"): grant, query and revoke for the logged-in player.
 */
public class BiliAppFriendsAuthInterface implements IProvider {
    public static final String SCOPE = "USER_RELATION";

    public FriendsAuthModel model;

    @Override
    public void init(Context context) {
        model = new FriendsAuthModel();
    }

    private Map<String, Object> params() {
        Map<String, Object> params = new HashMap<>();
        params.put("access_key", UpDataModel.getAccess_key());
        params.put("scope", SCOPE);
        return params;
    }

    /**
     * On success the callback gets the backend's message (the game's open id).
     */
    public void friendsAuth(In2Callback callback) {
        model.friendsAuth(params(), callback);
    }

    /**
     * On success the callback gets the granted scope, USER_RELATION.
     */
    public void friendsAuthQuery(In2Callback callback) {
        model.friendsAuthQuery(params(), callback);
    }

    public void friendsAuthCancel(In2Callback callback) {
        model.friendsAuthCancel(params(), callback);
    }
}
