/*
 * Adds the eight routes of the gsc_float_ball_library group to the caller's path-keyed map: five
 * fragments, two providers and one activity. The patch hook is asked first and, if it reports the
 * call handled, none of them is added. All eight keys differ, so the order of the puts does not
 * change the final map, and each call builds fresh parameter maps for the three fragments that
 * declare any.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.annotation.model.RouteMeta;
import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.cobbler.patch.PatchProxy;

import java.util.HashMap;
import java.util.Map;

public class Router$$Group$$gsc_float_ball_library implements IRouteGroup {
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
    if (PatchProxy.proxy(new Object[]{atlas}, this, changeQuickRedirect, false, 2653, new Class[]{Map.class}, void.class).isSupported) {
      return;
    }
    // The provider's target sits in the authorization subpackage, alongside the activity
    // registered at the end of this method.
    atlas.put("/gsc_float_ball_library/BiliAppFriendsAuthInterface", RouteMeta.build(Router$$Group$$gsc_float_ball_library.class.getClassLoader(), RouteType.PROVIDER, "com.calvalio.floatball.authorization.BiliAppFriendsAuthInterface", "/gsc_float_ball_library/biliappfriendsauthinterface", "gsc_float_ball_library", null, -1, Integer.MIN_VALUE));
    atlas.put("/gsc_float_ball_library/CustomerServiceFragment", RouteMeta.build(Router$$Group$$gsc_float_ball_library.class.getClassLoader(), RouteType.FRAGMENT, "com.calvalio.floatball.customerservice.CustomerServiceFragment", "/gsc_float_ball_library/customerservicefragment", "gsc_float_ball_library", null, -1, Integer.MIN_VALUE));
    // Declares key_floating_margin_top with the same name and code as FloatingMenuFragment, which
    // adds key_floating_margin_left.
    atlas.put("/gsc_float_ball_library/FloatingFoundFragment", RouteMeta.build(Router$$Group$$gsc_float_ball_library.class.getClassLoader(), RouteType.FRAGMENT, "com.calvalio.floatball.activity.FloatingFoundFragment", "/gsc_float_ball_library/floatingfoundfragment", "gsc_float_ball_library", new HashMap<String, Integer>() {{put("key_floating_margin_top", 3); }}, -1, Integer.MIN_VALUE));
    atlas.put("/gsc_float_ball_library/FloatingGestureFragment", RouteMeta.build(Router$$Group$$gsc_float_ball_library.class.getClassLoader(), RouteType.FRAGMENT, "com.calvalio.floatball.activity.FloatingGestureFragment", "/gsc_float_ball_library/floatinggesturefragment", "gsc_float_ball_library", null, -1, Integer.MIN_VALUE));
    // The key names FloatingInterface, but the RouteMeta here records FloatingServiceImpl as its
    // target class name.
    atlas.put("/gsc_float_ball_library/FloatingInterface", RouteMeta.build(Router$$Group$$gsc_float_ball_library.class.getClassLoader(), RouteType.PROVIDER, "com.calvalio.floatball.model.FloatingServiceImpl", "/gsc_float_ball_library/floatinginterface", "gsc_float_ball_library", null, -1, Integer.MIN_VALUE));
    atlas.put("/gsc_float_ball_library/FloatingMenuFragment", RouteMeta.build(Router$$Group$$gsc_float_ball_library.class.getClassLoader(), RouteType.FRAGMENT, "com.calvalio.floatball.activity.FloatingMenuFragment", "/gsc_float_ball_library/floatingmenufragment", "gsc_float_ball_library", new HashMap<String, Integer>() {{put("key_floating_margin_top", 3); put("key_floating_margin_left", 3); }}, -1, Integer.MIN_VALUE));
    // The only parameter in this group with code 0; the other declared ones all use 3.
    atlas.put("/gsc_float_ball_library/FloatingOpenLiveFragment", RouteMeta.build(Router$$Group$$gsc_float_ball_library.class.getClassLoader(), RouteType.FRAGMENT, "com.calvalio.floatball.activity.FloatingOpenLiveFragment", "/gsc_float_ball_library/floatingopenlivefragment", "gsc_float_ball_library", new HashMap<String, Integer>() {{put("key_floating_openlive_status", 0); }}, -1, Integer.MIN_VALUE));
    // The one activity route of the group, with no declared parameters.
    atlas.put("/gsc_float_ball_library/FriendsAuthorizationActivity", RouteMeta.build(Router$$Group$$gsc_float_ball_library.class.getClassLoader(), RouteType.ACTIVITY, "com.calvalio.floatball.authorization.FriendsAuthorizationActivity", "/gsc_float_ball_library/friendsauthorizationactivity", "gsc_float_ball_library", null, -1, Integer.MIN_VALUE));
  }
}
