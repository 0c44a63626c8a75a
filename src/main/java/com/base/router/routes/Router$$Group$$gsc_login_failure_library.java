package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.annotation.model.RouteMeta;
import com.base.router.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Route group for the login-again screen.
 */
public class Router$$Group$$gsc_login_failure_library implements IRouteGroup {

    /**
     * Loads the specified group into the meta table.
     *
     * @param atlas metas
     */
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/gsc_login_failure_library/AgainLoginActivity", RouteMeta.build(Router$$Group$$gsc_login_failure_library.class.getClassLoader(), RouteType.ACTIVITY, "com.calvalio.login_failure.AgainLoginActivity", "/gsc_login_failure_library/againloginactivity", "gsc_login_failure_library", null, -1, Integer.MIN_VALUE));
    }
}
