/*
 * Base for one step of a route: a service that does its work in process() and reports the outcome
 * to RouteObserver listeners through java.util.Observable. A caller sets params with withParams,
 * then subscribe registers the observer and runs process at once. Subclasses end a run with
 * notifyFinish, notifyInterrupt or notifyCancel, each of which posts the notification to the front
 * of the main-thread queue with status 1, 0 or 2. Each lifecycle step is also logged and reported
 * as a custom event tagged with name(). Every method except withParams and name first defers to
 * PatchProxy.proxy.
 */
package com.calvalio.base.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.baseconnnect.BaseSDKConnectManager;
import com.base.commonlib.logger.Logger;
import com.base.router.launcher.Router;
import com.calvalio.base.GSRoute;
import com.calvalio.base.RouteObserver;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.Map;
import java.util.Observable;

/**
 * @Title: BaseRouteProcessService.java
 * @Package com.calvalio.base.service
 * @Description:
 */
public abstract class BaseRouteProcessService extends Observable implements RouteProcessService {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set by withParams before subscribe so that process can read it; nothing here clears it
     * between runs.
     */
    public Bundle params;

    @Override
    public void init(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 4640, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // Hands this instance to the Router for injection.
        Router.getInstance().inject(this);
    }

    @Override
    public RouteProcessService withParams(Bundle params) {
        this.params = params;
        return this;
    }

    @Override
    public Observable subscribe(RouteObserver observer) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 4634, new Class[]{RouteObserver.class}, Observable.class);
        if (proxy.isSupported) {
            return (Observable) proxy.result;
        }
        Logger.d("RouteProcessService " + name() + " subscribe", null, null);
        logEvent("subscribe");
        // A null observer is not added, but process still runs, and observers already registered
        // are still notified.
        if (observer != null) {
            addObserver(observer);
        }
        // Any Exception that process throws before returning becomes notifyInterrupt, so observers
        // see status 0 instead of the exception.
        try {
            process();
        } catch (Exception e) {
            notifyInterrupt();
        }
        // Returns this, which is the Observable the observer was added to.
        return this;
    }

    @Override
    public void unSubscribe(RouteObserver observer) {
        if (PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 4635, new Class[]{RouteObserver.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.d("RouteProcessService " + name() + " unSubscribe", null, null);
        logEvent("unSubscribe");
        deleteObserver(observer);
    }

    /**
     * 在主线程中通知观察者。通知之前必须要先调用setChanged()方法
     */

    @Override
    public void notifyFinish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4636, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Passes an empty Bundle rather than null, so observers of a plain finish still get a data
        // bundle.
        notifyFinish(new Bundle());
    }

    @Override
    public void notifyFinish(final Bundle param) {
        if (PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, 4637, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.d("RouteProcessService " + name() + " notifyFinish");
        logEvent("notifyFinish");
        // postAtFrontOfQueue puts the notification ahead of messages already waiting on the main
        // looper; each call creates a new Handler.
        new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4646, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // java.util.Observable clears the changed flag after each notifyObservers, so
                // every posted notification sets it again.
                BaseRouteProcessService.this.setChanged();
                // Status 1 with the caller's bundle marks success.
                BaseRouteProcessService.this.notifyObservers(GSRoute.buildStatusWithData(1, param));
            }
        });
    }

    @Override
    public void notifyInterrupt() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4638, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Logger.d("RouteProcessService " + name() + " notifyInterrupt");
        logEvent("notifyInterrupt");
        new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4647, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                BaseRouteProcessService.this.setChanged();
                // Status 0 marks an interruption and carries no data.
                BaseRouteProcessService.this.notifyObservers(GSRoute.buildStatus(0));
            }
        });
    }

    @Override
    public void notifyCancel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4639, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Logger.d("RouteProcessService " + name() + " notifyCancel");
        logEvent("notifyCancel");
        new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4648, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                BaseRouteProcessService.this.setChanged();
                // Status 2 marks a cancellation.
                BaseRouteProcessService.this.notifyObservers(GSRoute.buildStatus(2));
            }
        });
    }

    /**
     * Identifies the service in log lines and completes the event name that follows 'Route: '.
     */
    public abstract String name();

    public void logEvent(String eventDesc) {
        if (PatchProxy.proxy(new Object[]{eventDesc}, this, changeQuickRedirect, false, 4641, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Reports the event with no extra fields.
        logEvent(eventDesc, null);
    }

    public void logEvent(String eventDesc, Map<String, String> fields) {
        if (PatchProxy.proxy(new Object[]{eventDesc, fields}, this, changeQuickRedirect, false, 4642, new Class[]{String.class, Map.class}, Void.TYPE).isSupported) {
            return;
        }
        // Every event is reported under 'Route: ' plus name(), with the lifecycle step as its
        // description.
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "Route: " + name(), eventDesc, "", "1", fields);
    }
}
