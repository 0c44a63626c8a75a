package com.calvalio.pub.modules;

import com.base.bridge.BaseBridgeHandler;
import com.base.bridge.annotations.GscModule;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.UserInfoUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in player for pages.
 */
@GscModule(name = UserModule.NAME)
public class UserModule extends BaseBridgeHandler {

    public static final String NAME = "GscUserModule";

    public boolean isLogin() {
        return UserInfoUtils.isLogin() != null;
    }

    /**
     * uid, name and token of the signed-in player; empty when nobody is signed in.
     */
    public Map<String, String> getUserInfo() {
        Map<String, String> info = new HashMap<>();
        UserInfoModel user = UserInfoUtils.isLogin();
        if (user != null) {
            info.put("uid", user.uid);
            info.put("uname", user.uname);
            info.put("access_key", user.access_key);
        }
        return info;
    }
}
