/*
 * Opens the jigsaw container page with this route's params when a view config exists and reports
 * open. Otherwise it finishes the flow at once.
 */
package com.calvalio.route_service.service;

import com.base.jigsaw.Jigsaw;
import com.base.router.launcher.Router;
import com.calvalio.base.service.BaseRouteProcessService;

/**
 * @description Jigsaw
 */
public class JigsawContainerService extends BaseRouteProcessService {

    @Override
    public String name() {
        return "/common/jigsawService";
    }

    @Override
    public void process() {
        // The null check comes first so that isOpen is never called on a null config.
        if(Jigsaw.getInstance().getViewConfig() == null || !Jigsaw.getInstance().getViewConfig().isOpen()){
            notifyFinish();
            return;
        }
        // This branch returns without calling notifyFinish or notifyInterrupt.
        Router.getInstance().build("/gsc_jigsaw/ContainerActivity")
                    .with(params)
                    .navigation();
    }

}
