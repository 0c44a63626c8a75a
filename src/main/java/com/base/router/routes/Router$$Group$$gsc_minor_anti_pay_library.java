package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.annotation.model.RouteMeta;
import com.base.router.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Route group for the minor pay-limit screen.
 */
public class Router$$Group$$gsc_minor_anti_pay_library implements IRouteGroup {

    /**
     * Loads the specified group into the meta table.
     *
     * @param atlas metas
     */
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/gsc_minor_anti_pay_library/MinorAntiPayActivity", RouteMeta.build(Router$$Group$$gsc_minor_anti_pay_library.class.getClassLoader(), RouteType.ACTIVITY, "com.calvalio.minor_anti_pay.MinorAntiPayActivity", "/gsc_minor_anti_pay_library/minorantipayactivity", "gsc_minor_anti_pay_library", new HashMap<String, Integer>() {{put("key_req", 10); put("model", 10); }}, -1, Integer.MIN_VALUE));
    }
}
