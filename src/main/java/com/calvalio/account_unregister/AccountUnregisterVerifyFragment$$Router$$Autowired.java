/*
 * Injects the verify dialog's state. inject casts the target and reads the user model, the role
 * JSON string and the init result from its arguments Bundle under the keys "model", "game_role"
 * and "account_unregister_init_model". The fragment later forwards these values unchanged to
 * whichever screen it opens.
 */
package com.calvalio.account_unregister;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.account_unregister.model.AccountUnregisterInitResModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.cobbler.patch.PatchProxy;

public class AccountUnregisterVerifyFragment$$Router$$Autowired implements ISyringe {

    public static ChangeQuickRedirect changeQuickRedirect;
    public SerializationService serializationService;

    @Override
    public void inject(Object target) {
        // A supported proxy result skips injection entirely, leaving the fields as they were.
        if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 3565, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        serializationService = Router.getInstance().navigation(SerializationService.class);
        AccountUnregisterVerifyFragment substitute = (AccountUnregisterVerifyFragment) target;
        // The arguments Bundle must be present. A value under "model" that is not a UserInfoModel
        // fails the cast with ClassCastException.
        substitute.userInfoModel = (UserInfoModel) substitute.getArguments().getParcelable("model");

        substitute.gameRole = substitute.getArguments().getString("game_role");

        substitute.initResModel = (AccountUnregisterInitResModel) substitute.getArguments().getParcelable("account_unregister_init_model");
    }
}
