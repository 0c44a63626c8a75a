/*
 * Fills the fields that Router injection supplies to a FloatingMenuFragment. It reads the two
 * initial margins from the fragment's argument Bundle and looks up the SerializationService and
 * IFloatingService through the Router singleton.
 */
package com.calvalio.floatball.activity;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.floatball.api.IFloatingService;

public class FloatingMenuFragment$$Router$$Autowired implements ISyringe {
  public static ChangeQuickRedirect changeQuickRedirect;
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // When PatchProxy reports the call as supported, inject returns before any field is set.
    if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 6026, new Class[]{Object.class}, Void.TYPE).isSupported) {
      return;
    }
    serializationService = Router.getInstance().navigation(SerializationService.class);
    FloatingMenuFragment substitute = (FloatingMenuFragment)target;
    // getArguments must be non-null here, and getInt yields 0 for a missing key.
    substitute.marginL = substitute.getArguments().getInt("key_floating_margin_left");
    substitute.marginT = substitute.getArguments().getInt("key_floating_margin_top");
    substitute.floatingService = Router.getInstance().navigation(IFloatingService.class);
  }
}
