/*
 * Adds the gsc_game_center_float_ball_library group's routes to the caller's path-keyed map, each
 * with a null parameter map because none declares parameters. The patch hook runs first and, when
 * it reports the call handled, returns before any put. Keys are all distinct, so a put replaces
 * only an entry already stored under the same key.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.annotation.model.RouteMeta;
import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.cobbler.patch.PatchProxy;

import java.util.Map;

/**
 * Four routes: three fragments and one provider, all in com.calvalio.gamecenter.floatball.
 */
public class Router$$Group$$gsc_game_center_float_ball_library implements IRouteGroup {
  /**
   * Read only by the proxy call below; this class never assigns it.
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
    if (PatchProxy.proxy(new Object[]{atlas}, this, changeQuickRedirect, false, 2657, new Class[]{Map.class}, void.class).isSupported) {
      return;
    }
    // The key says GameFloatGestureTipFragment, but the recorded target is page.GestureTipDialog,
    // under the FRAGMENT route type.
    atlas.put("/gsc_game_center_float_ball_library/GameFloatGestureTipFragment", RouteMeta.build(Router$$Group$$gsc_game_center_float_ball_library.class.getClassLoader(), RouteType.FRAGMENT, "com.calvalio.gamecenter.floatball.page.GestureTipDialog", "/gsc_game_center_float_ball_library/gamefloatgesturetipfragment", "gsc_game_center_float_ball_library", null, -1, Integer.MIN_VALUE));
    // The provider key GameFloatInterface records GameFloatServiceImpl as its class, at the
    // package root rather than under page.
    atlas.put("/gsc_game_center_float_ball_library/GameFloatInterface", RouteMeta.build(Router$$Group$$gsc_game_center_float_ball_library.class.getClassLoader(), RouteType.PROVIDER, "com.calvalio.gamecenter.floatball.GameFloatServiceImpl", "/gsc_game_center_float_ball_library/gamefloatinterface", "gsc_game_center_float_ball_library", null, -1, Integer.MIN_VALUE));
    // The Land and Port keys map to GameFloatContainLandFragment and GameFloatContainPortFragment,
    // two separate routes whose keys drop the Contain part of the class names.
    atlas.put("/gsc_game_center_float_ball_library/GameFloatLandFragment", RouteMeta.build(Router$$Group$$gsc_game_center_float_ball_library.class.getClassLoader(), RouteType.FRAGMENT, "com.calvalio.gamecenter.floatball.page.GameFloatContainLandFragment", "/gsc_game_center_float_ball_library/gamefloatlandfragment", "gsc_game_center_float_ball_library", null, -1, Integer.MIN_VALUE));
    atlas.put("/gsc_game_center_float_ball_library/GameFloatPortFragment", RouteMeta.build(Router$$Group$$gsc_game_center_float_ball_library.class.getClassLoader(), RouteType.FRAGMENT, "com.calvalio.gamecenter.floatball.page.GameFloatContainPortFragment", "/gsc_game_center_float_ball_library/gamefloatportfragment", "gsc_game_center_float_ball_library", null, -1, Integer.MIN_VALUE));
  }
}
