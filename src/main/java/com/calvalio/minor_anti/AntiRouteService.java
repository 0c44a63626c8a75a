package com.calvalio.minor_anti;

import android.text.TextUtils;

import com.base.router.launcher.Router;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.BaseRouteProcessService;
import com.calvalio.base.service.UserInfoService;

/**
 * Login step "/auth/anti": a signed-in minor outside the allowed hours (code 500051 with the
 * server's message) gets the stop screen, whose submit interrupts the chain; anyone else passes.
 */
public class AntiRouteService extends BaseRouteProcessService {

    @Override
    public String name() {
        return "/auth/anti";
    }

    @Override
    public void process() {
        UserInfoModel user = ((UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation()).getUserInfo();
        if (user != null && TextUtils.equals(String.valueOf(500051), user.code) && !TextUtils.isEmpty(user.message)) {
            Router.getInstance().build("/gsc_minor_anti_library/MinorAntiActivity")
                    .withString("anti_msg", user.message)
                    .withString("anti_type", "anti_ban")
                    .navigation();
            return;
        }
        notifyFinish();
    }
}
