package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.annotation.model.RouteMeta;
import com.base.router.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Route group for phone and guest login.
 */
public class Router$$Group$$gsc_phone_login_library implements IRouteGroup {

    /**
     * Loads the specified group into the meta table.
     *
     * @param atlas metas
     */
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/gsc_phone_login_library/PhoneLoginActivity", RouteMeta.build(Router$$Group$$gsc_phone_login_library.class.getClassLoader(), RouteType.ACTIVITY, "com.calvalio.phone_login.PhoneLoginActivity", "/gsc_phone_login_library/phoneloginactivity", "gsc_phone_login_library", null, -1, Integer.MIN_VALUE));
    }
}
