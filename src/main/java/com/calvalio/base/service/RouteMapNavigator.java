/*
 * Walks an ordered list of GSRoute entries, running each one as a BaseRouteProcessService found
 * through the Router. proceed handles the route at index: past the end it calls the listener's
 * onFinish, a null route or one with an empty path interrupts the map, and a missing service is
 * skipped or interrupts depending on isAllowLost. A found service gets the route's params merged
 * with extras and is subscribed with an observer. That observer either starts a new navigator at
 * the next index or ends the map, according to isAllowFailure or a cancel. Progress is reported as
 * custom events named after mapName.
 */
package com.calvalio.base.service;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.baseconnnect.BaseSDKConnectManager;
import com.base.router.launcher.Router;
import com.calvalio.base.GSRoute;
import com.calvalio.base.RouteObserver;
import com.calvalio.cobbler.patch.PatchProxy;

import java.util.List;
import java.util.Map;

/**
 * @Title: RouteMapNavigator.java
 * @Package com.calvalio.base.service
 * @Description:
 */
public class RouteMapNavigator {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String mapName;
    public List<GSRoute> routes;
    /**
     * Position of the route to handle; this navigator's own copy is also advanced when the next
     * navigator is created.
     */
    public int index;
    public Bundle extras;
    public RouteMapListener listener;

    public RouteMapNavigator(String mapName, List<GSRoute> routes, Bundle extras, int index, RouteMapListener listener) {
        this.mapName = mapName;
        this.routes = routes;
        this.extras = extras;
        this.index = index;
        this.listener = listener;
    }

    /**
     * Static accessors that the anonymous observer below uses to build the next navigator.
     */
    public static String getMapName(RouteMapNavigator navigator) {
        return navigator.mapName;
    }

    public static List getRoutes(RouteMapNavigator navigator) {
        return navigator.routes;
    }

    public static Bundle getExtras(RouteMapNavigator navigator) {
        return navigator.extras;
    }

    // 先自增索引再返回新值
    public static int incrementIndex(RouteMapNavigator navigator) {
        // Changes this navigator's index as well as supplying the next start: index 2 returns 3
        // and leaves this navigator at 3.
        return ++navigator.index;
    }

    public static RouteMapListener getListener(RouteMapNavigator navigator) {
        return navigator.listener;
    }

    public void proceed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4628, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Also covers an empty list, where index 0 finishes at once; with a null listener the end
        // is only logged.
        if (index >= routes.size()) {
            log("RouteMap onFinish");
            if (listener != null) {
                listener.onFinish();
            }
            return;
        }
        final GSRoute route = routes.get(index);
        if (route == null || TextUtils.isEmpty(route.getPath())) {
            // The log text is empty for a null route, and an invalid route always interrupts,
            // whatever isAllowLost or isAllowFailure say.
            log(route == null ? "" : route.getPath() + " (invalid route)");
            if (listener != null) {
                listener.onInterrupt();
            }
            return;
        }
        // Resolves the route path to a service through the Router; a null result is handled below
        // as a lost service.
        final BaseRouteProcessService service = (BaseRouteProcessService) Router.getInstance().build(Uri.parse(route.getPath())).navigation();
        if (service == null) {
            log(route.getPath() + " (Service not found) with isAllowLost=" + route.isAllowLost());
            if (route.isAllowLost()) {
                // A skipped route continues with a new navigator at the next index, so a lost
                // route at index 1 moves on to index 2.
                new RouteMapNavigator(mapName, routes, extras, ++index, listener).proceed();
            } else {
                if (listener != null) {
                    listener.onInterrupt();
                }
            }
            return;
        }
        // Route params are copied first and extras last, so an extras key overrides a route param
        // of the same name: route {mode: a} with extras {mode: b} gives mode b.
        Bundle params = new Bundle();
        if (route.getParams() != null) {
            for (String key : route.getParams().keySet()) {
                params.putString(key, route.getParams().get(key));
            }
        }
        if (extras != null) {
            params.putAll(extras);
        }
        // subscribe registers the observer and runs the service at once; the observer is called
        // later on the main thread through the service's notify methods.
        service.withParams(params).subscribe(new RouteObserver() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onFinish(Bundle bundle) {
                if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 4633, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
                    return;
                }
                log(service.name() + " onFinish " + bundle.toString());
                // Success always moves on to the next route, whatever the bundle contains.
                new RouteMapNavigator(getMapName(RouteMapNavigator.this), getRoutes(RouteMapNavigator.this), getExtras(RouteMapNavigator.this), incrementIndex(RouteMapNavigator.this), getListener(RouteMapNavigator.this)).proceed();
            }

            @Override
            public void onInterrupt() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4631, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                log(service.name() + " onInterrupt with isAllowFailure=" + route.isAllowFailure());
                // An interruption skips ahead only when the route allows failure; otherwise the
                // whole map is interrupted.
                if (route.isAllowFailure()) {
                    new RouteMapNavigator(getMapName(RouteMapNavigator.this), getRoutes(RouteMapNavigator.this), getExtras(RouteMapNavigator.this), incrementIndex(RouteMapNavigator.this), getListener(RouteMapNavigator.this)).proceed();
                } else {
                    if (getListener(RouteMapNavigator.this) != null) {
                        getListener(RouteMapNavigator.this).onInterrupt();
                    }
                }
            }

            @Override
            public void onCancel() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4632, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                log(service.name() + " onCancel");
                // A cancel ends the map regardless of the route's flags.
                if (getListener(RouteMapNavigator.this) != null) {
                    getListener(RouteMapNavigator.this).onCancel();
                }
            }
        });
    }

    public void log(String eventDesc) {
        if (PatchProxy.proxy(new Object[]{eventDesc}, this, changeQuickRedirect, false, 4629, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        logEvent(eventDesc, null);
    }

    public void logEvent(String eventDesc, Map<String, String> fields) {
        if (PatchProxy.proxy(new Object[]{eventDesc, fields}, this, changeQuickRedirect, false, 4630, new Class[]{String.class, Map.class}, Void.TYPE).isSupported) {
            return;
        }
        // Events are reported under 'RouteMap: ' plus mapName, apart from each service's own
        // 'Route: ' events.
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "RouteMap: " + mapName, eventDesc, "", "1", fields);
    }
}
