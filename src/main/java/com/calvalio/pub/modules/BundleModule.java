/*
 * Exposes a bridge method that asks the RN service found through the router to launch a named
 * business bundle. It reports the boolean outcome as code 0 "success" or code 1 "fail".
 */
package com.calvalio.pub.modules;

import com.base.bridge.BaseBridgeHandler;
import com.base.bridge.IBridgeHandler;
import com.base.bridge.InvocationResultBean;
import com.base.bridge.annotations.GscModule;
import com.base.router.launcher.Router;
import com.calvalio.rn.service.IRnService;

@GscModule(name = BundleModule.NAME)
public class BundleModule extends BaseBridgeHandler {

    public static final String NAME = "GscBundleModule";

    public void launchBiz(String bizName, IBridgeHandler.BridgeCallback callback) {
        boolean ret = ((IRnService)Router.getInstance().build("/rn/GscRnServiceImpl").navigation()).launchBiz(bizName);
        // The callback is optional, and the launch happens even when none is given.
        if (callback != null) {
            if (ret) {
                callback.onResult(new InvocationResultBean(0, "success").toString());
            } else {
                callback.onResult(new InvocationResultBean(1, "fail").toString());
            }
        }
    }
}
