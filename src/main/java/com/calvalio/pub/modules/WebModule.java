/*
 * Opens the router's common web activity path and passes the page's URL as the "url" string extra,
 * so a page can open another page in a new container.
 */
package com.calvalio.pub.modules;

import com.base.bridge.BaseBridgeHandler;
import com.base.bridge.annotations.GscModule;
import com.base.router.launcher.Router;

/**
 * Opens another page from a page.
 */
@GscModule(name = WebModule.NAME)
public class WebModule extends BaseBridgeHandler {

    public static final String NAME = "GscWebModule";

    public static class WebRequest {
        public String url;
    }

    public void openWeb(WebRequest request) {
        Router.getInstance().build("/gsc_common_web_library/CommonWebActivity").withString("url", request.url).navigation();
    }
}
