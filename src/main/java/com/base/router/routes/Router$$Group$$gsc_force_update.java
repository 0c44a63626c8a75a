package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.annotation.model.RouteMeta;
import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.cobbler.patch.PatchProxy;

import java.util.Map;

/**
 * A separate group from gsc_force_update_library, though both target the com.calvalio.force_update
 * package.
 */
public class Router$$Group$$gsc_force_update implements IRouteGroup {
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Loads the specified group into the meta table.
   *
   * @param atlas metas
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // A loaded patch may take over this method
    if (PatchProxy.proxy(new Object[]{atlas}, this, changeQuickRedirect, false, 2654, new Class[]{Map.class}, void.class).isSupported) {
      return;
    }
    // The key keeps the "UpDate" spelling of the class name, while the meta path lowercases it to
    // "forceupdateactivity".
    atlas.put("/gsc_force_update/ForceUpDateActivity", RouteMeta.build(Router$$Group$$gsc_force_update.class.getClassLoader(), RouteType.ACTIVITY, "com.calvalio.force_update.ForceUpDateActivity", "/gsc_force_update/forceupdateactivity", "gsc_force_update", null, -1, Integer.MIN_VALUE));
  }
}
