/*
 * Copies one boolean fragment argument into FloatingOpenLiveFragment when the router injects it,
 * after looking up a SerializationService.
 */
package com.calvalio.floatball.activity;

import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;

public class FloatingOpenLiveFragment$$Router$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().navigation(SerializationService.class);
    FloatingOpenLiveFragment substitute = (FloatingOpenLiveFragment)target;
    // getArguments() must be non-null here; Bundle.getBoolean yields false when the key is absent.
    substitute.showBallAfterFinsh = substitute.getArguments().getBoolean("key_floating_openlive_status");
  }
}
