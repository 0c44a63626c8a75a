/*
 * Injects a RealNameAuthActivity passed as target. The security service is looked up through the
 * router by its path, and the user model is read from the launching intent's parcelable "model"
 * extra, which is where the other screens put the user.
 */
package com.calvalio.real_modify;

import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ISecurityService;

public class RealNameAuthActivity$$Router$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().navigation(SerializationService.class);
    RealNameAuthActivity substitute = (RealNameAuthActivity)target;
    substitute.securityService = (ISecurityService)Router.getInstance().build("/gsc_security_library/SecurityInterface").navigation();
    substitute.userInfo = (UserInfoModel)substitute.getIntent().getParcelableExtra("model");
  }
}
