/*
 * Adds the gsc_captcha_library group's two activity routes to the caller's path-keyed map; the
 * patch hook runs first and, when it claims the call, neither route is added.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.annotation.model.RouteMeta;
import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.cobbler.patch.PatchProxy;

import java.util.HashMap;
import java.util.Map;

public class Router$$Group$$gsc_captcha_library implements IRouteGroup {
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Loads the specified group into the meta table.
   *
   * @param atlas metas
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // A loaded patch may take over this method
    if (PatchProxy.proxy(new Object[]{atlas}, this, changeQuickRedirect, false, 2645, new Class[]{Map.class}, void.class).isSupported) {
      return;
    }
    // Each route builds its own parameter map, so key_captcha_type appears in both with the same
    // code yet in separate objects; a later put under this same key replaces the earlier
    // RouteMeta.
    atlas.put("/gsc_captcha_library/CaptchaActivity", RouteMeta.build(Router$$Group$$gsc_captcha_library.class.getClassLoader(), RouteType.ACTIVITY, "com.calvalio.captcha.CaptchaActivity", "/gsc_captcha_library/captchaactivity", "gsc_captcha_library", new HashMap<String, Integer>() {{put("key_captcha_type", 8); put("captcha_code", 8); put("captcha_url", 8); }}, -1, Integer.MIN_VALUE));
    // Differs from the route above by taking captcha_model in place of captcha_code and
    // captcha_url.
    atlas.put("/gsc_captcha_library/ImageCaptchaActivity", RouteMeta.build(Router$$Group$$gsc_captcha_library.class.getClassLoader(), RouteType.ACTIVITY, "com.calvalio.captcha.ImageCaptchaActivity", "/gsc_captcha_library/imagecaptchaactivity", "gsc_captcha_library", new HashMap<String, Integer>() {{put("key_captcha_type", 8); put("captcha_model", 10); }}, -1, Integer.MIN_VALUE));
  }
}
