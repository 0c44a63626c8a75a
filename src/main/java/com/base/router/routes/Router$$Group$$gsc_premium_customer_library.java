/*
 * Registers a popup activity route with three named fields and a provider route for the
 * premium-customer library.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.annotation.model.RouteMeta;
import com.base.router.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Route group for the premium-customer popup and its provider.
 */
public class Router$$Group$$gsc_premium_customer_library implements IRouteGroup {

    /**
     * Loads the specified group into the meta table.
     *
     * @param atlas metas
     */
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Key and meta path differ only in case, so the router finds this route by either
        // spelling.
        atlas.put("/gsc_premium_customer_library/PremiumCustomerActivity", RouteMeta.build(Router$$Group$$gsc_premium_customer_library.class.getClassLoader(), RouteType.ACTIVITY, "com.calvalio.premiumcustomer.PremiumCustomerActivity", "/gsc_premium_customer_library/premiumcustomeractivity", "gsc_premium_customer_library", new HashMap<String, Integer>() {{put("url", 8); put("token", 8); put("activity_id", 8); }}, -1, Integer.MIN_VALUE));
        // Created once and cached by class name; it is a different class from the one under
        // /auth/premium_customer, so each path yields its own instance.
        atlas.put("/gsc_premium_customer_library/PremiumCustomerInterface", RouteMeta.build(Router$$Group$$gsc_premium_customer_library.class.getClassLoader(), RouteType.PROVIDER, "com.calvalio.premiumcustomer.PremiumCustomerServiceImpl", "/gsc_premium_customer_library/premiumcustomerinterface", "gsc_premium_customer_library", null, -1, Integer.MIN_VALUE));
    }
}
