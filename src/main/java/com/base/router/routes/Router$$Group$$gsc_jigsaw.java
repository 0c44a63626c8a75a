/*
 * Adds the gsc_jigsaw group's one activity route to the caller's path-keyed map unless the patch
 * hook claims the call first.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.annotation.model.RouteMeta;
import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.cobbler.patch.PatchProxy;

import java.util.HashMap;
import java.util.Map;

public class Router$$Group$$gsc_jigsaw implements IRouteGroup {
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Loads the specified group into the meta table.
   *
   * @param atlas metas
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // A loaded patch may take over this method
    if (PatchProxy.proxy(new Object[]{atlas}, this, changeQuickRedirect, false, 2658, new Class[]{Map.class}, void.class).isSupported) {
      // After this early return, the method adds nothing to the atlas.
      return;
    }
    // Key ContainerActivity records JigsawContainerActivity as its class and declares page_name
    // and rollback_path, both with the same code, in a map built afresh on each call.
    atlas.put("/gsc_jigsaw/ContainerActivity", RouteMeta.build(Router$$Group$$gsc_jigsaw.class.getClassLoader(), RouteType.ACTIVITY, "com.calvalio.jigsaw.JigsawContainerActivity", "/gsc_jigsaw/containeractivity", "gsc_jigsaw", new HashMap<String, Integer>() {{put("page_name", 8); put("rollback_path", 8); }}, -1, Integer.MIN_VALUE));
  }
}
