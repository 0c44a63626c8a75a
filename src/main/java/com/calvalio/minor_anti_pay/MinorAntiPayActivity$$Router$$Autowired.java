/*
 * Fills a MinorAntiPayActivity's order and user fields from its launching intent's parcelable
 * extras "key_req" and "model", the same keys navigateToCashier passes on to the cashier page.
 */
package com.calvalio.minor_anti_pay;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.cobbler.patch.PatchProxy;

public class MinorAntiPayActivity$$Router$$Autowired implements ISyringe {
  public static ChangeQuickRedirect changeQuickRedirect;
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 6718, new Class[]{Object.class},
        void.class).isSupported) {
      return;
    }
    serializationService = Router.getInstance().navigation(SerializationService.class);
    // Any target other than MinorAntiPayActivity throws ClassCastException here.
    MinorAntiPayActivity substitute = (MinorAntiPayActivity)target;
    // An absent extra leaves the field null.
    substitute.orderReq = (OrderReqModel) substitute.getIntent().getParcelableExtra("key_req");
    substitute.userInfo = (UserInfoModel) substitute.getIntent().getParcelableExtra("model");
  }
}
