/*
 * Fills an OAuthLoginActivity's three public service fields by looking each one up through the
 * Router by path and casting it to the field's type. The serialization service is fetched by class
 * and kept on this injector. The target must be an OAuthLoginActivity, or the cast throws
 * ClassCastException.
 */
package com.calvalio.oauth_login;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.service.ICommonService;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.cobbler.patch.PatchProxy;

public class OAuthLoginActivity$$Router$$Autowired implements ISyringe {
    public static ChangeQuickRedirect changeQuickRedirect;
    public SerializationService serializationService;

    @Override
    public void inject(Object target) {
        // When the patch proxy reports this call as supported, the call counts as handled and no
        // field is set.
        if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 6750, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        this.serializationService = Router.getInstance().navigation(SerializationService.class);
        OAuthLoginActivity activity = (OAuthLoginActivity) target;
        activity.commonService = (ICommonService) Router.getInstance().build("/gsc_common_interface_library/CommonInterface").navigation();
        activity.routeProcessService = (RouteProcessService) Router.getInstance().build("/auth/login").navigation();
        activity.userInfoService = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
    }
}
