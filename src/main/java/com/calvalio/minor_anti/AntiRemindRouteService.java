package com.calvalio.minor_anti;

import android.text.TextUtils;

import com.base.router.launcher.Router;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.BaseRouteProcessService;
import com.calvalio.base.service.UserInfoService;

/**
 * Login step "/auth/anti_remind": a signed-in minor with a friendly reminder sees it first; the
 * screen's submit finishes this step. Without a reminder the step finishes at once.
 */
public class AntiRemindRouteService extends BaseRouteProcessService {

    @Override
    public String name() {
        return "/auth/anti_remind";
    }

    @Override
    public void process() {
        UserInfoModel user = ((UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation()).getUserInfo();
        if (user != null && !TextUtils.isEmpty(user.friendly_reminder)) {
            Router.getInstance().build("/gsc_minor_anti_library/MinorAntiActivity")
                    .withParcelable("model", user)
                    .withString("anti_msg", user.friendly_reminder)
                    .withString("anti_type", "anti_remind")
                    .navigation();
            return;
        }
        notifyFinish();
    }
}
