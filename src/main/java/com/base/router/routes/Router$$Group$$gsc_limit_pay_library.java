package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.annotation.model.RouteMeta;
import com.base.router.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Route group for the pay limit notice.
 */
public class Router$$Group$$gsc_limit_pay_library implements IRouteGroup {

    /**
     * Loads the specified group into the meta table.
     *
     * @param atlas metas
     */
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/gsc_limit_pay_library/LimitPayActivity", RouteMeta.build(Router$$Group$$gsc_limit_pay_library.class.getClassLoader(), RouteType.ACTIVITY, "com.calvalio.limit_pay.LimitPayActivity", "/gsc_limit_pay_library/limitpayactivity", "gsc_limit_pay_library", new HashMap<String, Integer>() {{put("message", 8); }}, -1, Integer.MIN_VALUE));
    }
}
