/*
 * Copies the fragment's argument bundle entries and three services looked up by route path into
 * the public fields of a MinorAntiFragment.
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

public class MinorAntiFragment$$Router$$Autowired implements ISyringe {
    public static ChangeQuickRedirect changeQuickRedirect;
    public SerializationService serializationService;

    @Override
    public void inject(Object target) {
        // If the patch proxy reports this call as supported, inject returns at once and no field
        // is set.
        if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 6697, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        serializationService = Router.getInstance().navigation(SerializationService.class);
        MinorAntiFragment minorAntiFragment = (MinorAntiFragment) target;
        // There is no null check or default here. Arguments must have been set, or
        // getArguments().getString throws NullPointerException, and a missing key stores null.
        minorAntiFragment.antiMessage = minorAntiFragment.getArguments().getString("anti_msg");
        minorAntiFragment.antiType = minorAntiFragment.getArguments().getString("anti_type");
        // The list and model are cast without checks, so a value of another type stored under
        // these keys would fail at the cast.
        minorAntiFragment.heartEvents = (ArrayList) minorAntiFragment.getArguments().getSerializable("heart_event");
        minorAntiFragment.userInfo = (UserInfoModel) minorAntiFragment.getArguments().getParcelable("model");
        minorAntiFragment.interruptService = (RouteProcessService) Router.getInstance().build("/auth/anti").navigation();
        minorAntiFragment.remindService = (RouteProcessService) Router.getInstance().build("/auth/anti_remind").navigation();
        minorAntiFragment.userInfoService = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
    }
}
