/*
 * Opens the announcement page and waits for its reply under "cb_announcement". The handler
 * finishes the flow on any reply and ignores its data, while a navigation exception interrupts the
 * flow instead.
 */
package com.calvalio.route_service.service;

import android.os.Bundle;

import com.base.commonlib.callback.CallbackManager;
import com.base.router.launcher.Router;
import com.calvalio.base.service.BaseRouteProcessService;

/**
 * 公告弹窗
 *
 */
public class InitAnnouncementRouteService extends BaseRouteProcessService {

    @Override
    public String name() {
        return "/init/announcement";
    }

    @Override
    public void process() {
        // The handler is registered before navigating so that it is already in place when the page
        // replies.
        CallbackManager.getInstance().registerCallback("cb_announcement", new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle data) {
                notifyFinish();
            }
        });
        try {
            Router.getInstance().build("/gsc_announcement/AnnouncementActivity").navigation();
        } catch (Exception e) {
            notifyInterrupt();
        }
    }

}
