package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.annotation.model.RouteMeta;
import com.base.router.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Route group for the real-name web page.
 */
public class Router$$Group$$gsc_realname_auth_web_library implements IRouteGroup {

    /**
     * Loads the specified group into the meta table.
     *
     * @param atlas metas
     */
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/gsc_realname_auth_web_library/RealNameWebActivity", RouteMeta.build(Router$$Group$$gsc_realname_auth_web_library.class.getClassLoader(), RouteType.ACTIVITY, "com.obratix.android.activity.RealNameWebActivity", "/gsc_realname_auth_web_library/realnamewebactivity", "gsc_realname_auth_web_library", new HashMap<String, Integer>() {{put("model", 10); put("order", 10); put("key_from", 8); }}, -1, Integer.MIN_VALUE));
    }
}
