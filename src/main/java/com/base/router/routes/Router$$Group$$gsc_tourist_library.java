package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.annotation.model.RouteMeta;
import com.base.router.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Route group for a guest's account upgrade.
 */
public class Router$$Group$$gsc_tourist_library implements IRouteGroup {

    /**
     * Loads the specified group into the meta table.
     *
     * @param atlas metas
     */
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/gsc_tourist_library/TouristAccountUpgradeActivity", RouteMeta.build(Router$$Group$$gsc_tourist_library.class.getClassLoader(), RouteType.ACTIVITY, "com.calvalio.tourist.TouristAccountUpgradeActivity", "/gsc_tourist_library/touristaccountupgradeactivity", "gsc_tourist_library", new HashMap<String, Integer>() {{put("order", 10); put("key_from", 8); }}, -1, Integer.MIN_VALUE));
    }
}
