package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.annotation.model.RouteMeta;
import com.base.router.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Route steps that any flow may run: the web container and the native page.
 */
public class Router$$Group$$common implements IRouteGroup {

    /**
     * Loads the specified group into the meta table.
     *
     * @param atlas metas
     */
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/common/jigsawService", RouteMeta.build(Router$$Group$$common.class.getClassLoader(), RouteType.PROVIDER, "com.calvalio.route_service.service.JigsawContainerService", "/common/jigsawservice", "common", null, -1, Integer.MIN_VALUE));
        atlas.put("/common/web", RouteMeta.build(Router$$Group$$common.class.getClassLoader(), RouteType.PROVIDER, "com.calvalio.webcontainer.WebContainerRouteService", "/common/web", "common", null, -1, Integer.MIN_VALUE));
    }
}
