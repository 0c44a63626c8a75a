/*
 * Injects a RealNameAuthInvalidActivity passed as target with the user-info service, looked up by
 * router path; no intent extra is read, so this screen gets its user only from that service.
 */
package com.calvalio.real_modify;

import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.service.UserInfoService;

public class RealNameAuthInvalidActivity$$Router$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().navigation(SerializationService.class);
    RealNameAuthInvalidActivity substitute = (RealNameAuthInvalidActivity)target;
    substitute.userInfoService = (UserInfoService)Router.getInstance().build("/auth/user_info_service").navigation();
  }
}
