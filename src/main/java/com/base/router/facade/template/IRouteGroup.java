package com.base.router.facade.template;

import com.base.annotation.model.RouteMeta;

import java.util.Map;

/**
 * A generated route table: puts its group's routes into the router's table.
 */
public interface IRouteGroup {
    void loadInto(Map<String, RouteMeta> atlas);
}
