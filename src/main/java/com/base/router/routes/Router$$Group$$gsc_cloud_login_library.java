/*
 * Adds the gsc_cloud_login_library group's single activity route, which declares no parameters, to
 * the caller's path-keyed map unless the patch hook claims the call first.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.annotation.model.RouteMeta;
import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.cobbler.patch.PatchProxy;

import java.util.Map;

public class Router$$Group$$gsc_cloud_login_library implements IRouteGroup {
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Loads the specified group into the meta table.
   *
   * @param atlas metas
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // A loaded patch may take over this method
    if (PatchProxy.proxy(new Object[]{atlas}, this, changeQuickRedirect, false, 2649, new Class[]{Map.class}, void.class).isSupported) {
      return;
    }
    // Target sits in com.calvalio.yyx, apart from the group's name; with no declared parameters
    // the map argument is null.
    atlas.put("/gsc_cloud_login_library/YyxLoginActivity", RouteMeta.build(Router$$Group$$gsc_cloud_login_library.class.getClassLoader(), RouteType.ACTIVITY, "com.calvalio.yyx.YyxLoginActivity", "/gsc_cloud_login_library/yyxloginactivity", "gsc_cloud_login_library", null, -1, Integer.MIN_VALUE));
  }
}
