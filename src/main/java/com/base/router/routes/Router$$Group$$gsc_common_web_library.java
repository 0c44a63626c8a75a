/*
 * Adds the gsc_common_web_library group's one activity route, which declares a single parameter
 * named url, to the caller's path-keyed map unless the patch hook handles the call.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.annotation.model.RouteMeta;
import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.cobbler.patch.PatchProxy;

import java.util.HashMap;
import java.util.Map;

public class Router$$Group$$gsc_common_web_library implements IRouteGroup {
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Loads the specified group into the meta table.
   *
   * @param atlas metas
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // A loaded patch may take over this method
    if (PatchProxy.proxy(new Object[]{atlas}, this, changeQuickRedirect, false, 2651, new Class[]{Map.class}, void.class).isSupported) {
      // When the hook reports support the put below never runs, so a null atlas throws
      // NullPointerException only on the path that reaches put.
      return;
    }
    atlas.put("/gsc_common_web_library/CommonWebActivity", RouteMeta.build(Router$$Group$$gsc_common_web_library.class.getClassLoader(), RouteType.ACTIVITY, "com.calvalio.web.CommonWebActivity", "/gsc_common_web_library/commonwebactivity", "gsc_common_web_library", new HashMap<String, Integer>() {{put("url", 8); }}, -1, Integer.MIN_VALUE));
  }
}
