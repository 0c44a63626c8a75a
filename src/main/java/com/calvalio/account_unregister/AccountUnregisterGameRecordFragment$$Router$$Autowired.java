/*
 * Injects the game-record dialog's state before use. inject casts the target and reads three
 * values from its arguments Bundle under the keys "model", "game_role" and
 * "account_unregister_init_model". It also resolves routeProcessService from the
 * "/auth/close_account" route. The fragment's click handler forwards the first three values to the
 * next screen under the same keys.
 */
package com.calvalio.account_unregister;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.account_unregister.model.AccountUnregisterInitResModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.cobbler.patch.PatchProxy;

public class AccountUnregisterGameRecordFragment$$Router$$Autowired implements ISyringe {

    public static ChangeQuickRedirect changeQuickRedirect;
    public SerializationService serializationService;

    @Override
    public void inject(Object target) {
        // When the proxy reports the call as supported, injection is skipped and the target's
        // fields keep their current values.
        if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 3559, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        serializationService = Router.getInstance().navigation(SerializationService.class);
        // The target must be an AccountUnregisterGameRecordFragment with a non-null arguments
        // Bundle, because both the cast and getArguments() are used without checks.
        AccountUnregisterGameRecordFragment substitute = (AccountUnregisterGameRecordFragment) target;
        substitute.userInfoModel = (UserInfoModel) substitute.getArguments().getParcelable("model");

        substitute.gameRole = substitute.getArguments().getString("game_role");

        substitute.routeProcessService = (RouteProcessService) Router.getInstance().build("/auth/close_account").navigation();

        substitute.initResModel = (AccountUnregisterInitResModel) substitute.getArguments().getParcelable("account_unregister_init_model");
    }
}
