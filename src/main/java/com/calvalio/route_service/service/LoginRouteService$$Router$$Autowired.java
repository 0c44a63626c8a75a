/*
 * Fills a LoginRouteService's userInfoService from the "/auth/user_info_service" route after
 * looking up the serialization service. generatePostcardByType depends on that field.
 */
package com.calvalio.route_service.service;

import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.service.UserInfoService;

public class LoginRouteService$$Router$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().navigation(SerializationService.class);
    // Any target that is not a LoginRouteService fails this cast.
    LoginRouteService substitute = (LoginRouteService)target;
    substitute.userInfoService = (com.calvalio.base.service.UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
  }
}
