package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.annotation.model.RouteMeta;
import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.cobbler.patch.PatchProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * Route group with a single cashier activity.
 */
public class Router$$Group$$gsc_cloud_cashier_library implements IRouteGroup {
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Loads the specified group into the meta table.
   *
   * @param atlas metas
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // A loaded patch may take over this method
    if (PatchProxy.proxy(new Object[]{atlas}, this, changeQuickRedirect, false, 2648, new Class[]{Map.class}, void.class).isSupported) {
      return;
    }
    // The target sits in com.calvalio.yyx_cashier, not a package named after the group. The atlas is
    // keyed only by path, so the two need not match.
    atlas.put("/gsc_cloud_cashier_library/YyxCashierH5Activity", RouteMeta.build(Router$$Group$$gsc_cloud_cashier_library.class.getClassLoader(), RouteType.ACTIVITY, "com.calvalio.yyx_cashier.YyxCashierH5Activity", "/gsc_cloud_cashier_library/yyxcashierh5activity", "gsc_cloud_cashier_library", new HashMap<String, Integer>() {{put("key_req", 10); put("model", 10); }}, -1, Integer.MIN_VALUE));
  }
}
