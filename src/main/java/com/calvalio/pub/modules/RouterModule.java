/*
 * Gives pages one bridge call that parses their URI string and asks the router to navigate to it.
 * Whatever the router resolves for that URI decides which screen opens.
 */
package com.calvalio.pub.modules;

import android.net.Uri;

import com.base.bridge.BaseBridgeHandler;
import com.base.bridge.annotations.GscModule;
import com.base.router.launcher.Router;

/**
 * Opens an SDK route (biligame://portal/...) from a page.
 */
@GscModule(name = RouterModule.NAME)
public class RouterModule extends BaseBridgeHandler {

    public static final String NAME = "GscRouterModule";

    public static class RouteRequest {
        public String uri;
    }

    public void open(RouteRequest request) {
        Router.getInstance().build(Uri.parse(request.uri)).navigation();
    }
}
