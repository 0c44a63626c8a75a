/*
 * Fills CashierH5Activity's orderReq and userInfo from the parcelable extras "key_req" and "model"
 * of its launching intent. Before that it stores the SerializationService found through Router in
 * its own field.
 */
package com.calvalio.cashier_h5;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.cobbler.patch.PatchProxy;

/**
 * Injects the intent extras into CashierH5Activity.
 */
public class CashierH5Activity$$Router$$Autowired implements ISyringe {

    public SerializationService serializationService;

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void inject(Object target) {
        if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 5228, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        serializationService = Router.getInstance().navigation(SerializationService.class);
        // The cast throws ClassCastException when target is not a CashierH5Activity.
        CashierH5Activity substitute = (CashierH5Activity)target;
         // getParcelableExtra returns null for an absent extra, leaving the field null.
         substitute.orderReq = (OrderReqModel) substitute.getIntent().getParcelableExtra("key_req");
         substitute.userInfo = (UserInfoModel) substitute.getIntent().getParcelableExtra("model");
    }
}
