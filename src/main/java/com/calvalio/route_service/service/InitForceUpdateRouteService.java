/*
 * Gets the force-update service from its router path and requests force-update data, finishing the
 * flow only in onSuccess.
 */
package com.calvalio.route_service.service;

import com.base.router.launcher.Router;
import com.calvalio.base.interfaces.In2Callback;
import com.calvalio.base.service.BaseRouteProcessService;
import com.calvalio.base.service.IFroceService;

/**
 * @description 强制更新
 *
 */
public class InitForceUpdateRouteService extends BaseRouteProcessService {

    @Override
    public String name() {
        return "/init/force_update";
    }

    @Override
    public void process() {
        IFroceService froceService = (IFroceService) Router.getInstance().build("/gsc_force_update_library/ForceUpdateInterface").navigation();
        // onSuccess ignores its data string. onFailed and onComplete are empty, so a failure
        // neither finishes nor interrupts the flow from here.
        froceService.getForceUpData(new In2Callback() {
            @Override
            public void onSuccess(String data) {
                notifyFinish();
            }

            @Override
            public void onFailed(String msg) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

}
