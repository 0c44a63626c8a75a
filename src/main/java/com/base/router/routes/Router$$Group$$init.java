/*
 * Registers four provider routes under the init group, one each for agreement, announcement,
 * floating ball and force update. Each maps an /init path to a service class named as a string,
 * which the router resolves through this class's class loader.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.annotation.model.RouteMeta;
import com.base.router.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Route steps run when the SDK starts.
 */
public class Router$$Group$$init implements IRouteGroup {

    /**
     * Loads the specified group into the meta table.
     *
     * @param atlas metas
     */
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Providers take no extras, so the parameter map is null; unlike the activity groups, the
        // key and the path here are the same string.
        atlas.put("/init/agreement", RouteMeta.build(Router$$Group$$init.class.getClassLoader(), RouteType.PROVIDER, "com.calvalio.route_service.service.InitAgreementRouteService", "/init/agreement", "init", null, -1, Integer.MIN_VALUE));
        atlas.put("/init/announcement", RouteMeta.build(Router$$Group$$init.class.getClassLoader(), RouteType.PROVIDER, "com.calvalio.route_service.service.InitAnnouncementRouteService", "/init/announcement", "init", null, -1, Integer.MIN_VALUE));
        atlas.put("/init/floating_ball", RouteMeta.build(Router$$Group$$init.class.getClassLoader(), RouteType.PROVIDER, "com.calvalio.route_service.service.InitFloatingBallRouteService", "/init/floating_ball", "init", null, -1, Integer.MIN_VALUE));
        atlas.put("/init/force_update", RouteMeta.build(Router$$Group$$init.class.getClassLoader(), RouteType.PROVIDER, "com.calvalio.route_service.service.InitForceUpdateRouteService", "/init/force_update", "init", null, -1, Integer.MIN_VALUE));
    }
}
