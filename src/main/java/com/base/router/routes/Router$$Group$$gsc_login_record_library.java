package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.annotation.model.RouteMeta;
import com.base.router.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Route group for the login record screen.
 */
public class Router$$Group$$gsc_login_record_library implements IRouteGroup {

    /**
     * Loads the specified group into the meta table.
     *
     * @param atlas metas
     */
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/gsc_login_record_library/LoginRecordActivity", RouteMeta.build(Router$$Group$$gsc_login_record_library.class.getClassLoader(), RouteType.ACTIVITY, "com.calvalio.login_record.LoginRecordActivity", "/gsc_login_record_library/loginrecordactivity", "gsc_login_record_library", new HashMap<String, Integer>() {{put("model", 10); }}, -1, Integer.MIN_VALUE));
    }
}
