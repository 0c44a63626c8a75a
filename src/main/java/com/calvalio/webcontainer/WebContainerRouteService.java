package com.calvalio.webcontainer;

import com.base.router.launcher.Router;
import com.calvalio.base.service.BaseRouteProcessService;

/**
 * The web container's route step ("/common/web"): opens the container activity with the step's
 * params; the container reports finish, or interrupt on cancel, when it closes.
 */
public class WebContainerRouteService extends BaseRouteProcessService {

    @Override
    public String name() {
        return "/common/web";
    }

    @Override
    public void process() {
        Router.getInstance().build("/gsc_web/ContainerActivity")
                .with(params)
                .navigation();
    }
}
