/*
 * Injects a RealNameSuccessActivity passed as target by reading the verification response from the
 * launching intent's "r_model" extra, the key RealNameAuthActivity sends it under.
 */
package com.calvalio.real_modify;

import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.real_modify.model.RealNameResModel;

public class RealNameSuccessActivity$$Router$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().navigation(SerializationService.class);
    RealNameSuccessActivity substitute = (RealNameSuccessActivity)target;
    substitute.resModel = (RealNameResModel)substitute.getIntent().getParcelableExtra("r_model");
  }
}
