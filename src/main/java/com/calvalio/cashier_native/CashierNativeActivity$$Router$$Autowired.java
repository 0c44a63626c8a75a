/*
 * Fills a CashierNativeActivity's fields from the intent that launched it. inject looks up a
 * SerializationService through Router, then copies the "key_req" parcelable extra into orderReq
 * and the "model" extra into userInfo, the same keys CashierService uses when it routes to this
 * activity.
 */
package com.calvalio.cashier_native;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.cobbler.patch.PatchProxy;

public class CashierNativeActivity$$Router$$Autowired implements ISyringe {
    public static ChangeQuickRedirect changeQuickRedirect;
    public SerializationService serializationService;

    @Override
    public void inject(Object obj) {
        // When PatchProxy reports the call as supported, the body is skipped and no field is set.
        if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 5437, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        this.serializationService = Router.getInstance().navigation(SerializationService.class);
        // The cast throws ClassCastException if obj is not a CashierNativeActivity; a missing
        // extra leaves the field null.
        CashierNativeActivity cashierNativeActivity = (CashierNativeActivity) obj;
        cashierNativeActivity.orderReq = (OrderReqModel) cashierNativeActivity.getIntent().getParcelableExtra("key_req");
        cashierNativeActivity.userInfo = (UserInfoModel) cashierNativeActivity.getIntent().getParcelableExtra("model");
    }
}
