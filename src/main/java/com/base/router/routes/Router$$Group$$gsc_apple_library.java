package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.annotation.model.RouteMeta;
import com.base.router.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Route group for the Apple sign-in page.
 */
public class Router$$Group$$gsc_apple_library implements IRouteGroup {

    /**
     * Loads the specified group into the meta table.
     *
     * @param atlas metas
     */
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/gsc_apple_library/AppleLoginWebActivity", RouteMeta.build(Router$$Group$$gsc_apple_library.class.getClassLoader(), RouteType.ACTIVITY, "com.calvalio.apple_login.AppleLoginWebActivity", "/gsc_apple_library/appleloginwebactivity", "gsc_apple_library", null, -1, Integer.MIN_VALUE));
    }
}
