/*
 * Registers seven provider routes for the auth group, each keyed by its own lowercase meta path.
 * Because key and path match, the router's exact and lowercased maps hold the same key for every
 * entry.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.annotation.model.RouteMeta;
import com.base.router.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Route steps and services under /auth: login, its result, the signed-in user and the steps run after login.
 */
public class Router$$Group$$auth implements IRouteGroup {

    /**
     * Loads the specified group into the meta table.
     *
     * @param atlas metas
     */
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Every entry here passes null for the parameter map; the router creates the named class
        // on first request and caches it by class name.
        atlas.put("/auth/login", RouteMeta.build(Router$$Group$$auth.class.getClassLoader(), RouteType.PROVIDER, "com.calvalio.route_service.service.LoginRouteService", "/auth/login", "auth", null, -1, Integer.MIN_VALUE));
        atlas.put("/auth/login_result", RouteMeta.build(Router$$Group$$auth.class.getClassLoader(), RouteType.PROVIDER, "com.calvalio.route_service.service.LoginResultRouteService", "/auth/login_result", "auth", null, -1, Integer.MIN_VALUE));
        atlas.put("/auth/game_center_float_ball", RouteMeta.build(Router$$Group$$auth.class.getClassLoader(), RouteType.PROVIDER, "com.calvalio.route_service.service.InitGameCenterFloatBallRouteService", "/auth/game_center_float_ball", "auth", null, -1, Integer.MIN_VALUE));
        atlas.put("/auth/premium_customer", RouteMeta.build(Router$$Group$$auth.class.getClassLoader(), RouteType.PROVIDER, "com.calvalio.route_service.service.InitPremiumCustomerRouteService", "/auth/premium_customer", "auth", null, -1, Integer.MIN_VALUE));
        // Also reachable by type through navigation(Class) when the named class implements the
        // requested interface, and skipped there if the class is missing from the build.
        atlas.put("/auth/user_info_service", RouteMeta.build(Router$$Group$$auth.class.getClassLoader(), RouteType.PROVIDER, "com.calvalio.login_record.UserInfoServiceImpl", "/auth/user_info_service", "auth", null, -1, Integer.MIN_VALUE));
        atlas.put("/auth/anti", RouteMeta.build(Router$$Group$$auth.class.getClassLoader(), RouteType.PROVIDER, "com.calvalio.minor_anti.AntiRouteService", "/auth/anti", "auth", null, -1, Integer.MIN_VALUE));
        // Shares a package with /auth/anti but names a separate class, so the two paths get
        // separate cached instances.
        atlas.put("/auth/anti_remind", RouteMeta.build(Router$$Group$$auth.class.getClassLoader(), RouteType.PROVIDER, "com.calvalio.minor_anti.AntiRemindRouteService", "/auth/anti_remind", "auth", null, -1, Integer.MIN_VALUE));
    }
}
