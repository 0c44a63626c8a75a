/*
 * Copies a fragment's launch arguments into its fields by hand. inject casts the target to
 * AccountUnregisterVerifySubmitFragment and reads three values from its argument Bundle by key. It
 * also looks up a SerializationService through Router.
 */
package com.calvalio.account_unregister;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.account_unregister.model.AccountUnregisterInitResModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.cobbler.patch.PatchProxy;

public class AccountUnregisterVerifySubmitFragment$$Router$$Autowired implements ISyringe {
  public static ChangeQuickRedirect changeQuickRedirect;

  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // When PatchProxy.proxy reports the call as supported, inject returns at once and none of the
    // fields below are set.
    if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 3576, new Class[]{Object.class}, Void.TYPE).isSupported) {
          return;
    }
    serializationService = Router.getInstance().navigation(SerializationService.class);
    AccountUnregisterVerifySubmitFragment substitute = (AccountUnregisterVerifySubmitFragment)target;
    // The keys "model", "game_role" and "account_unregister_init_model" must match those the
    // sender put in the Bundle; a missing key leaves the field null.
    substitute.userInfoModel = (UserInfoModel) substitute.getArguments().getParcelable("model");
    substitute.gameRole = substitute.getArguments().getString("game_role");
    substitute.initResModel = (AccountUnregisterInitResModel) substitute.getArguments().getParcelable("account_unregister_init_model");
  }
}
