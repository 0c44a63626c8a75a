/*
 * Adds the gsc_auto_login_library group's one route, an activity declaring a single parameter
 * named model, to the caller's path-keyed map unless the patch hook claims the call first.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.annotation.model.RouteMeta;
import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.cobbler.patch.PatchProxy;

import java.util.HashMap;
import java.util.Map;

public class Router$$Group$$gsc_auto_login_library implements IRouteGroup {
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Loads the specified group into the meta table.
   *
   * @param atlas metas
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // A loaded patch may take over this method
    if (PatchProxy.proxy(new Object[]{atlas}, this, changeQuickRedirect, false, 2644, new Class[]{Map.class}, void.class).isSupported) {
      return;
    }
    // The key keeps its mixed case while the path given to RouteMeta.build is lowercase, so a
    // lookup by the lowercase text would miss this entry in any map that compares keys with
    // equals.
    atlas.put("/gsc_auto_login_library/AutoLoginActivity", RouteMeta.build(Router$$Group$$gsc_auto_login_library.class.getClassLoader(), RouteType.ACTIVITY, "com.calvalio.auto_login.AutoLoginActivity", "/gsc_auto_login_library/autologinactivity", "gsc_auto_login_library", new HashMap<String, Integer>() {{put("model", 10); }}, -1, Integer.MIN_VALUE));
  }
}
