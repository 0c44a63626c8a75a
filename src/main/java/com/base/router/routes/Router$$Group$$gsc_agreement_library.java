package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.annotation.model.RouteMeta;
import com.base.router.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Route group for the agreement page.
 */
public class Router$$Group$$gsc_agreement_library implements IRouteGroup {

    /**
     * Loads the specified group into the meta table.
     *
     * @param atlas metas
     */
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/gsc_agreement_library/AgreementWebActivity", RouteMeta.build(Router$$Group$$gsc_agreement_library.class.getClassLoader(), RouteType.ACTIVITY, "com.base.gsc_agreement_library.AgreementWebActivity", "/gsc_agreement_library/agreementwebactivity", "gsc_agreement_library", new HashMap<String, Integer>() {{put("url", 8); }}, -1, Integer.MIN_VALUE));
    }
}
