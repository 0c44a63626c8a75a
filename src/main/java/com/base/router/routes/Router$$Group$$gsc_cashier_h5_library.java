/*
 * Adds one activity route of the gsc_cashier_h5_library group, declaring the parameters key_req
 * and model, to the caller's path-keyed map after the patch hook has had the chance to end the
 * call.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.annotation.model.RouteMeta;
import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.cobbler.patch.PatchProxy;

import java.util.HashMap;
import java.util.Map;

public class Router$$Group$$gsc_cashier_h5_library implements IRouteGroup {
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Loads the specified group into the meta table.
   *
   * @param atlas metas
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // A loaded patch may take over this method
    if (PatchProxy.proxy(new Object[]{atlas}, this, changeQuickRedirect, false, 2646, new Class[]{Map.class}, void.class).isSupported) {
      return;
    }
    // The double-brace initializer creates an anonymous HashMap subclass on every call, and since
    // it is made in an instance method it also keeps a reference to this group object.
    atlas.put("/gsc_cashier_h5_library/CashierH5Activity", RouteMeta.build(Router$$Group$$gsc_cashier_h5_library.class.getClassLoader(), RouteType.ACTIVITY, "com.calvalio.cashier_h5.CashierH5Activity", "/gsc_cashier_h5_library/cashierh5activity", "gsc_cashier_h5_library", new HashMap<String, Integer>() {{put("key_req", 10); put("model", 10); }}, -1, Integer.MIN_VALUE));
  }
}
