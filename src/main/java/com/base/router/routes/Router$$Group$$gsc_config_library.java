/*
 * Adds one provider route, ConfigInterface, to the caller's path-keyed map for the
 * gsc_config_library group, after the patch hook has had a chance to end the call.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.annotation.model.RouteMeta;
import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.cobbler.patch.PatchProxy;

import java.util.Map;

public class Router$$Group$$gsc_config_library implements IRouteGroup {
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Loads the specified group into the meta table.
   *
   * @param atlas metas
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // A loaded patch may take over this method
    if (PatchProxy.proxy(new Object[]{atlas}, this, changeQuickRedirect, false, 2652, new Class[]{Map.class}, void.class).isSupported) {
      return;
    }
    // The provider declares no parameters, so null is passed for the parameter map; a repeated
    // call replaces this entry with a new RouteMeta.
    atlas.put("/gsc_config_library/ConfigInterface", RouteMeta.build(Router$$Group$$gsc_config_library.class.getClassLoader(), RouteType.PROVIDER, "com.calvalio.config.ConfigInterface", "/gsc_config_library/configinterface", "gsc_config_library", null, -1, Integer.MIN_VALUE));
  }
}
