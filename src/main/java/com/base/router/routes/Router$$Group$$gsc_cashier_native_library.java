/*
 * Adds the three routes of the gsc_cashier_native_library group, two activities and one provider,
 * to the caller's path-keyed map. The patch hook is consulted first; if it reports the call
 * handled, the method returns and none of the three entries is added.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.annotation.model.RouteMeta;
import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.cobbler.patch.PatchProxy;

import java.util.HashMap;
import java.util.Map;

public class Router$$Group$$gsc_cashier_native_library implements IRouteGroup {
  /**
   * Passed unchanged to the proxy call below; this class never assigns it.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Loads the specified group into the meta table.
   *
   * @param atlas metas
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // A loaded patch may take over this method
    if (PatchProxy.proxy(new Object[]{atlas}, this, changeQuickRedirect, false, 2647, new Class[]{Map.class}, void.class).isSupported) {
      return;
    }
    atlas.put("/gsc_cashier_native_library/CashierNativeActivity", RouteMeta.build(Router$$Group$$gsc_cashier_native_library.class.getClassLoader(), RouteType.ACTIVITY, "com.calvalio.cashier_native.CashierNativeActivity", "/gsc_cashier_native_library/cashiernativeactivity", "gsc_cashier_native_library", new HashMap<String, Integer>() {{put("key_req", 10); put("model", 10); }}, -1, Integer.MIN_VALUE));
    // Four extras are declared for this screen, and gsc_extra_voucher_items is the only one whose
    // code differs from the other three.
    atlas.put("/gsc_cashier_native_library/VoucherSelectActivity", RouteMeta.build(Router$$Group$$gsc_cashier_native_library.class.getClassLoader(), RouteType.ACTIVITY, "com.calvalio.cashier_native.VoucherSelectActivity", "/gsc_cashier_native_library/voucherselectactivity", "gsc_cashier_native_library", new HashMap<String, Integer>() {{put("gsc_extra_order_token", 8); put("gsc_extra_selected_coupon_no", 8); put("gsc_extra_order_no", 8); put("gsc_extra_voucher_items", 9); }}, -1, Integer.MIN_VALUE));
    // The provider route declares no parameters and passes null where the activities pass a
    // parameter map.
    atlas.put("/gsc_cashier_native_library/cashierService", RouteMeta.build(Router$$Group$$gsc_cashier_native_library.class.getClassLoader(), RouteType.PROVIDER, "com.calvalio.cashier_native.CashierService", "/gsc_cashier_native_library/cashierservice", "gsc_cashier_native_library", null, -1, Integer.MIN_VALUE));
  }
}
