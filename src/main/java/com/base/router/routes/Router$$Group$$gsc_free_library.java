package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.annotation.model.RouteMeta;
import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.cobbler.patch.PatchProxy;

import java.util.Map;

/**
 * Route group holding one provider.
 */
public class Router$$Group$$gsc_free_library implements IRouteGroup {
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Loads the specified group into the meta table.
   *
   * @param atlas metas
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // A loaded patch may take over this method
    if (PatchProxy.proxy(new Object[]{atlas}, this, changeQuickRedirect, false, 2656, new Class[]{Map.class}, void.class).isSupported) {
      return;
    }
    // No extras, so null is passed; the key "FreeInterface" is lowercased in the meta path.
    atlas.put("/gsc_free_library/FreeInterface", RouteMeta.build(Router$$Group$$gsc_free_library.class.getClassLoader(), RouteType.PROVIDER, "com.calvalio.free.FreeInterface", "/gsc_free_library/freeinterface", "gsc_free_library", null, -1, Integer.MIN_VALUE));
  }
}
