/*
 * Field injector for CompatibleFormerJSBridge. inject fetches a SerializationService from the
 * Router, then fills the target's containerService by navigating to the "/common/web" route.
 */
package com.calvalio.webcontainer.bridgehandler;

import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.service.RouteProcessService;

public class CompatibleFormerJSBridge$$Router$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().navigation(SerializationService.class);
    // target must be a CompatibleFormerJSBridge, otherwise the cast throws ClassCastException.
    CompatibleFormerJSBridge substitute = (CompatibleFormerJSBridge)target;
    substitute.containerService = (RouteProcessService) Router.getInstance().build("/common/web").navigation();
  }
}
