package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.annotation.model.RouteMeta;
import com.base.router.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Route group holding the log provider.
 */
public class Router$$Group$$gsc_log_interface_library implements IRouteGroup {

    /**
     * Loads the specified group into the meta table.
     *
     * @param atlas metas
     */
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/gsc_log_interface_library/LogInterface", RouteMeta.build(Router$$Group$$gsc_log_interface_library.class.getClassLoader(), RouteType.PROVIDER, "com.calvalio.base.service.LogInterface", "/gsc_log_interface_library/loginterface", "gsc_log_interface_library", null, -1, Integer.MIN_VALUE));
    }
}
