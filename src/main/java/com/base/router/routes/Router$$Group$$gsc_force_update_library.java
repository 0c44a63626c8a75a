/*
 * Adds one provider route, ForceUpdateInterface, to the caller's path-keyed map for the
 * gsc_force_update_library group, after the patch hook has had the chance to end the call.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.annotation.model.RouteMeta;
import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.cobbler.patch.PatchProxy;

import java.util.Map;

public class Router$$Group$$gsc_force_update_library implements IRouteGroup {
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Loads the specified group into the meta table.
   *
   * @param atlas metas
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // A loaded patch may take over this method
    if (PatchProxy.proxy(new Object[]{atlas}, this, changeQuickRedirect, false, 2655, new Class[]{Map.class}, void.class).isSupported) {
      return;
    }
    // The key names ForceUpdateInterface but the recorded target class is ForceServiceImpl, and
    // null is passed since no parameters are declared.
    atlas.put("/gsc_force_update_library/ForceUpdateInterface", RouteMeta.build(Router$$Group$$gsc_force_update_library.class.getClassLoader(), RouteType.PROVIDER, "com.calvalio.force_update.ForceServiceImpl", "/gsc_force_update_library/forceupdateinterface", "gsc_force_update_library", null, -1, Integer.MIN_VALUE));
  }
}
