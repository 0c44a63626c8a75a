package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.annotation.model.RouteMeta;
import com.base.router.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Route group for the announcement screen.
 */
public class Router$$Group$$gsc_announcement implements IRouteGroup {

    /**
     * Loads the specified group into the meta table.
     *
     * @param atlas metas
     */
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/gsc_announcement/AnnouncementActivity", RouteMeta.build(Router$$Group$$gsc_announcement.class.getClassLoader(), RouteType.ACTIVITY, "com.calvalio.announcement.AnnouncementActivity", "/gsc_announcement/announcementactivity", "gsc_announcement", null, -1, Integer.MIN_VALUE));
    }
}
