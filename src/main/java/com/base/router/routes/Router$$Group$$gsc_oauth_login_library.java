package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.annotation.model.RouteMeta;
import com.base.router.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Route group for sign-in through the other app.
 */
public class Router$$Group$$gsc_oauth_login_library implements IRouteGroup {

    /**
     * Loads the specified group into the meta table.
     *
     * @param atlas metas
     */
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/gsc_oauth_login_library/OAuthLoginActivity", RouteMeta.build(Router$$Group$$gsc_oauth_login_library.class.getClassLoader(), RouteType.ACTIVITY, "com.calvalio.oauth_login.OAuthLoginActivity", "/gsc_oauth_login_library/oauthloginactivity", "gsc_oauth_login_library", null, -1, Integer.MIN_VALUE));
    }
}
