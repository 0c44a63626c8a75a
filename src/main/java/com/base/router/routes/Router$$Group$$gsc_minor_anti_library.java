package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.annotation.model.RouteMeta;
import com.base.router.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Route group for the minor anti-addiction stop screen.
 */
public class Router$$Group$$gsc_minor_anti_library implements IRouteGroup {

    /**
     * Loads the specified group into the meta table.
     *
     * @param atlas metas
     */
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/gsc_minor_anti_library/MinorAntiActivity", RouteMeta.build(Router$$Group$$gsc_minor_anti_library.class.getClassLoader(), RouteType.ACTIVITY, "com.calvalio.minor_anti.MinorAntiActivity", "/gsc_minor_anti_library/minorantiactivity", "gsc_minor_anti_library", new HashMap<String, Integer>() {{put("anti_msg", 8); put("anti_type", 8); put("model", 10); }}, -1, Integer.MIN_VALUE));
    }
}
