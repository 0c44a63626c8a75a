package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.annotation.model.RouteMeta;
import com.base.router.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Route group holding the share screens.
 */
public class Router$$Group$$share implements IRouteGroup {

  /**
   * Loads the specified group into the meta table.
   *
   * @param atlas metas
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/share/share_image_dialog", RouteMeta.build(Router$$Group$$share.class.getClassLoader(), RouteType.FRAGMENT, "com.dorrelix.ui.ShareImageDialog", "/share/share_image_dialog", "share", new HashMap<String, Integer>() {{put("notice", 8); put("path", 8); }}, -1, Integer.MIN_VALUE));
  }
}
