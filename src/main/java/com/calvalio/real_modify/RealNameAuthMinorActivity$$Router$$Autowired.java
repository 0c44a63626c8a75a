/*
 * Injects a RealNameAuthMinorActivity passed as target: the user model comes from the launching
 * intent's "model" extra and the user-info service from its router path, so the screen holds both
 * the passed user and the service's user.
 */
package com.calvalio.real_modify;

import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.UserInfoService;

public class RealNameAuthMinorActivity$$Router$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().navigation(SerializationService.class);
    RealNameAuthMinorActivity substitute = (RealNameAuthMinorActivity)target;
    substitute.userInfo = (UserInfoModel)substitute.getIntent().getParcelableExtra("model");
    substitute.userInfoService = (UserInfoService)Router.getInstance().build("/auth/user_info_service").navigation();
  }
}
