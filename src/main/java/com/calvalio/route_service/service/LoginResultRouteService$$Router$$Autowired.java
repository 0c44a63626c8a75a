/*
 * Injects dependencies into a LoginResultRouteService. It first looks up the serialization
 * service, then sets the target's userInfoService from the "/auth/user_info_service" route.
 */
package com.calvalio.route_service.service;

import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.service.UserInfoService;

public class LoginResultRouteService$$Router$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException for any other target type, so inject must receive a
    // LoginResultRouteService.
    LoginResultRouteService substitute = (LoginResultRouteService)target;
    substitute.userInfoService = (com.calvalio.base.service.UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
  }
}
