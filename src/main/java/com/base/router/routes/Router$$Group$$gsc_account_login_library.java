package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.annotation.model.RouteMeta;
import com.base.router.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Route group for account login and registration.
 */
public class Router$$Group$$gsc_account_login_library implements IRouteGroup {

    /**
     * Loads the specified group into the meta table.
     *
     * @param atlas metas
     */
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/gsc_account_login_library/AccountLoginActivity", RouteMeta.build(Router$$Group$$gsc_account_login_library.class.getClassLoader(), RouteType.ACTIVITY, "com.obratix.android.activity.Login_RegActivity", "/gsc_account_login_library/accountloginactivity", "gsc_account_login_library", null, -1, Integer.MIN_VALUE));
    }
}
