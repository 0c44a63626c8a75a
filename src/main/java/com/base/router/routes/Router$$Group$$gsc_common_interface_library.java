/*
 * Adds one provider route, CommonInterface, to the caller's path-keyed map for the
 * gsc_common_interface_library group; the patch hook runs first and may return before the entry is
 * added.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.annotation.model.RouteMeta;
import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.cobbler.patch.PatchProxy;

import java.util.Map;

public class Router$$Group$$gsc_common_interface_library implements IRouteGroup {
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Loads the specified group into the meta table.
   *
   * @param atlas metas
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // A loaded patch may take over this method
    if (PatchProxy.proxy(new Object[]{atlas}, this, changeQuickRedirect, false, 2650, new Class[]{Map.class}, void.class).isSupported) {
      return;
    }
    // If the atlas already holds this key, put replaces the earlier RouteMeta, so calling the
    // method twice leaves one entry, built afresh.
    atlas.put("/gsc_common_interface_library/CommonInterface", RouteMeta.build(Router$$Group$$gsc_common_interface_library.class.getClassLoader(), RouteType.PROVIDER, "com.calvalio.common_interface.CommonInterface", "/gsc_common_interface_library/commoninterface", "gsc_common_interface_library", null, -1, Integer.MIN_VALUE));
  }
}
