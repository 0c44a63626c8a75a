/*
 * Registers one activity route, /gsc_web/ContainerActivity, into the router's meta table each time
 * the group is loaded. The entry maps that path to the web container activity class and declares
 * the twelve extra keys the activity accepts.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.annotation.model.RouteMeta;
import com.base.router.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Route group for the web container activity.
 */
public class Router$$Group$$gsc_web implements IRouteGroup {

    /**
     * Loads the specified group into the meta table.
     *
     * @param atlas metas
     */
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The map key keeps the path's case while the path argument is lower-cased, and every
        // extra carries the same type code, 8.
        atlas.put("/gsc_web/ContainerActivity", RouteMeta.build(Router$$Group$$gsc_web.class.getClassLoader(), RouteType.ACTIVITY, "com.calvalio.webcontainer.WebContainerActivity", "/gsc_web/containeractivity", "gsc_web", new HashMap<String, Integer>() {{put("url", 8); put("route", 8); put("auto_params", 8); put("enable_close", 8); put("toolbar", 8); put("web_size", 8); put("container_width", 8); put("container_height", 8); put("container_matching_url", 8); put("web_business_device_info", 8); put("web_business_game_info", 8); put("web_business_user_info", 8); }}, -1, Integer.MIN_VALUE));
    }
}
