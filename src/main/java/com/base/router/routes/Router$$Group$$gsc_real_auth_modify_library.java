/*
 * Registers four activity routes for re-verification, each under a mixed-case key with its
 * lowercase form as the meta path.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.annotation.model.RouteMeta;
import com.base.router.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Route group for the real-name re-verification screens.
 */
public class Router$$Group$$gsc_real_auth_modify_library implements IRouteGroup {

    /**
     * Loads the specified group into the meta table.
     *
     * @param atlas metas
     */
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Carries one named field, model; navigation starts these activities and reports arrival
        // or loss only through the callback.
        atlas.put("/gsc_real_auth_modify_library/RealNameAuthActivity", RouteMeta.build(Router$$Group$$gsc_real_auth_modify_library.class.getClassLoader(), RouteType.ACTIVITY, "com.calvalio.real_modify.RealNameAuthActivity", "/gsc_real_auth_modify_library/realnameauthactivity", "gsc_real_auth_modify_library", new HashMap<String, Integer>() {{put("model", 10); }}, -1, Integer.MIN_VALUE));
        // Passes null for the parameter map, as does the minor screen below.
        atlas.put("/gsc_real_auth_modify_library/RealNameAuthInvalidActivity", RouteMeta.build(Router$$Group$$gsc_real_auth_modify_library.class.getClassLoader(), RouteType.ACTIVITY, "com.calvalio.real_modify.RealNameAuthInvalidActivity", "/gsc_real_auth_modify_library/realnameauthinvalidactivity", "gsc_real_auth_modify_library", null, -1, Integer.MIN_VALUE));
        // Reached by "/gsc_real_auth_modify_library/RealNameAuthMinorActivity" through routes, or
        // by any other casing of it through lowerRoutes after lowercasing.
        atlas.put("/gsc_real_auth_modify_library/RealNameAuthMinorActivity", RouteMeta.build(Router$$Group$$gsc_real_auth_modify_library.class.getClassLoader(), RouteType.ACTIVITY, "com.calvalio.real_modify.RealNameAuthMinorActivity", "/gsc_real_auth_modify_library/realnameauthminoractivity", "gsc_real_auth_modify_library", null, -1, Integer.MIN_VALUE));
        // Its one field is r_model, not the model used by the first screen.
        atlas.put("/gsc_real_auth_modify_library/RealNameSuccessActivity", RouteMeta.build(Router$$Group$$gsc_real_auth_modify_library.class.getClassLoader(), RouteType.ACTIVITY, "com.calvalio.real_modify.RealNameSuccessActivity", "/gsc_real_auth_modify_library/realnamesuccessactivity", "gsc_real_auth_modify_library", new HashMap<String, Integer>() {{put("r_model", 10); }}, -1, Integer.MIN_VALUE));
    }
}
