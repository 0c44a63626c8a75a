/*
 * Copies the launching Intent's extras and three services looked up by route path into the public
 * fields of a MinorAntiActivity. The activity's later setup steps read these fields.
 */
package com.calvalio.minor_anti;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.cobbler.patch.PatchProxy;

import java.util.ArrayList;

public class MinorAntiActivity$$Router$$Autowired implements ISyringe {
    public static ChangeQuickRedirect changeQuickRedirect;
    public SerializationService serializationService;

    @Override
    public void inject(Object target) {
        // If the patch proxy reports this call as supported, inject returns at once and no field
        // of the target is set.
        if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 6686, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        serializationService = Router.getInstance().navigation(SerializationService.class);
        // The target must be a MinorAntiActivity; any other object throws ClassCastException here.
        MinorAntiActivity minorAntiActivity = (MinorAntiActivity) target;
        // With no extras bundle the field keeps its current value, and a missing key keeps it too
        // through getString's default. antiType below follows the same rule.
        minorAntiActivity.antiMessage = minorAntiActivity.getIntent().getExtras() == null ? minorAntiActivity.antiMessage : minorAntiActivity.getIntent().getExtras().getString("anti_msg", minorAntiActivity.antiMessage);
        minorAntiActivity.antiType = minorAntiActivity.getIntent().getExtras() == null ? minorAntiActivity.antiType : minorAntiActivity.getIntent().getExtras().getString("anti_type", minorAntiActivity.antiType);
        // Unlike the two strings above, a missing extra here sets the field to null.
        minorAntiActivity.heartEvents = (ArrayList) minorAntiActivity.getIntent().getSerializableExtra("heart_event");
        minorAntiActivity.userInfo = (UserInfoModel) minorAntiActivity.getIntent().getParcelableExtra("model");
        // The activity calls notifyInterrupt on this service for "anti_ban" and notifyFinish on
        // remindService for other non-empty types.
        minorAntiActivity.interruptService = (RouteProcessService) Router.getInstance().build("/auth/anti").navigation();
        minorAntiActivity.remindService = (RouteProcessService) Router.getInstance().build("/auth/anti_remind").navigation();
        minorAntiActivity.userInfoService = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
    }
}
