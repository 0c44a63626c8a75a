/*
 * Fills the waiting-period activity's fields from its launching intent. inject resolves a
 * SerializationService through the router, casts the target to the activity and stores the
 * intent's parcelable extra under key "model" in userInfoModel.
 */
package com.calvalio.account_unregister;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.cobbler.patch.PatchProxy;

public class AccountUnregisterWaitingPeriodActivity$$Router$$Autowired implements ISyringe {

    public static ChangeQuickRedirect changeQuickRedirect;

    public SerializationService serializationService;

    @Override
    public void inject(Object target) {
        // When the proxy result reports isSupported, injection is skipped and userInfoModel is
        // left unset.
        if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect,
                false, 3600, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        serializationService = Router.getInstance().navigation(SerializationService.class);
        // The target must be the activity, or the cast throws ClassCastException.
        AccountUnregisterWaitingPeriodActivity substitute = (AccountUnregisterWaitingPeriodActivity) target;
        substitute.userInfoModel = (UserInfoModel) substitute.getIntent().getParcelableExtra("model");
    }
}
