/*
 * Maps path strings to routes loaded from generated group tables and acts on each route by its
 * type. Activities are started with the postcard's extras, fragments are created with those extras
 * as arguments, and providers are created once and then reused. The static initializer fills both
 * lookup maps when the class loads, and init supplies the application context that providers and
 * context-less navigation use. build turns a path or uri into a Postcard, which navigation
 * resolves and reports through NavCallback. inject walks a target's class chain and runs each
 * generated injector, remembering which classes have none.
 */
package com.base.router.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.base.annotation.enums.RouteType;
import com.base.annotation.model.RouteMeta;
import com.base.router.facade.Postcard;
import com.base.router.facade.callback.NavCallback;
import com.base.router.facade.template.IProvider;
import com.base.router.facade.template.IRouteGroup;
import com.base.router.facade.template.ISyringe;
import com.base.router.utils.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Path router: loads the generated route tables at init, starts activities with their extras,
 * creates fragments, and creates each provider once.
 */
public final class Router {
    private static final String TAG = "Router";
    /**
     * Prefix of every generated table class: the static block appends a group name, so "auth"
     * loads com.base.router.routes.Router$$Group$$auth.
     */
    private static final String ROUTE_PACKAGE = "com.base.router.routes.Router$$Group$$";
    /**
     * Appended to a target class's full name to find its injector, so com.x.Foo is looked up as
     * com.x.Foo$$Router$$Autowired.
     */
    private static final String SUFFIX_AUTOWIRED = "$$Router$$Autowired";

    /**
     * Every route table of the SDK, by group.
     */
    private static final String[] GROUPS = {
            "gsc_auto_login_library", "gsc_captcha_library", "gsc_cashier_h5_library",
            "gsc_cashier_native_library", "gsc_cloud_cashier_library", "gsc_cloud_login_library",
            "gsc_common_interface_library", "gsc_common_web_library", "gsc_config_library",
            "gsc_float_ball_library", "gsc_force_update", "gsc_force_update_library", "gsc_free_library",
            "gsc_game_center_float_ball_library", "gsc_jigsaw",
            "auth", "init", "common", "gsc_agreement_library", "gsc_real_auth_modify_library",
            "gsc_realname_auth_web_library", "gsc_minor_anti_library", "gsc_minor_anti_pay_library",
            "gsc_oauth_login_library", "gsc_phone_login_library", "gsc_account_login_library",
            "gsc_login_record_library", "gsc_login_failure_library", "gsc_announcement",
            "gsc_log_interface_library", "gsc_account_unregister_library", "gsc_premium_customer_library",
            "gsc_web", "share", "gsc_apple_library", "gsc_tourist_library", "gsc_limit_pay_library"
    };

    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully built Router.
     */
    private static volatile Router instance;
    /**
     * Set only by init and null until then, so a provider created before init receives null in its
     * init call.
     */
    private static Context context;

    /**
     * Routes under the keys the tables give (mixed case as callers write the paths).
     */
    private static final Map<String, RouteMeta> routes = new HashMap<>();
    /**
     * The same routes under their lowercased meta paths.
     */
    private static final Map<String, RouteMeta> lowerRoutes = new HashMap<>();
    /**
     * Keyed by destination class name, so two paths naming the same class share one instance.
     */
    private static final Map<String, IProvider> providers = new HashMap<>();
    /**
     * Injector per class name, where a stored null records that the class has none, so the class
     * lookup is not repeated.
     */
    private static final Map<String, ISyringe> syringes = new HashMap<>();

    private Router() {
    }

    static {
        // Runs once when the class loads; a table that is absent or fails is logged and skipped,
        // and the router keeps the groups that did load.
        for (String group : GROUPS) {
            try {
                IRouteGroup table = (IRouteGroup) Class.forName(ROUTE_PACKAGE + group).getConstructor().newInstance();
                Map<String, RouteMeta> atlas = new HashMap<>();
                table.loadInto(atlas);
                routes.putAll(atlas);
                for (RouteMeta meta : atlas.values()) {
                    // Keyed by the meta path, which these tables give as the lowercase form of the
                    // key, so the lowercased lookup in find can hit it.
                    lowerRoutes.put(meta.getPath(), meta);
                }
            } catch (Throwable e) {
                Log.e(TAG, "route table " + group + " not loaded", e);
            }
        }
    }

    /**
     * Gives the router the application: the context of providers and of navigation without one.
     * The route tables load with the router class.
     */
    public static synchronized void init(Application application) {
        context = application;
    }

    public static Router getInstance() {
        if (instance == null) {
            synchronized (Router.class) {
                if (instance == null) {
                    instance = new Router();
                }
            }
        }
        return instance;
    }

    /**
     * A path such as "/group/Name", or a whole uri ("biligame://portal/group/Name?k=v").
     */
    public Postcard build(String path) {
        // Only strings with a scheme separator are parsed as uris; a plain path, or null, goes
        // straight into a Postcard with no uri.
        if (path != null && path.contains("://")) {
            return build(Uri.parse(path));
        }
        return new Postcard(path, null);
    }

    public Postcard build(Uri uri) {
        Postcard postcard = new Postcard(uri.getPath(), uri);
        // Each query pair becomes a string extra, so k=v reaches the target as extra k with value
        // v.
        Map<String, String> query = TextUtils.splitQueryParameters(uri);
        for (Map.Entry<String, String> entry : query.entrySet()) {
            postcard.withString(entry.getKey(), entry.getValue());
        }
        return postcard;
    }

    /**
     * The provider whose class is, or implements, the given type; null when no route holds one.
     */
    @SuppressWarnings("unchecked")
    public <T> T navigation(Class<? extends T> service) {
        // Scans in HashMap order and returns the first match, so if two provider classes fit the
        // type, which one comes back is not fixed.
        for (RouteMeta meta : routes.values()) {
            if (meta.getType() != RouteType.PROVIDER) {
                continue;
            }
            try {
                // getDestination may throw when the named class is absent; that route is skipped
                // and the scan goes on.
                if (service.isAssignableFrom(meta.getDestination())) {
                    return (T) provider(meta);
                }
            } catch (Throwable e) {
                // a table may name a class this build lacks
            }
        }
        return null;
    }

    /**
     * Runs the generated injectors of the target's class and of its superclasses.
     */
    public void inject(Object target) {
        // Starts at the target's own class, so a subclass's injector runs before those of its
        // superclasses.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            String name = c.getName();
            // Framework classes have no generated injectors; this check also ends the walk before
            // Object.
            if (name.startsWith("android.") || name.startsWith("java.")) {
                break;
            }
            ISyringe syringe;
            synchronized (syringes) {
                // Checks containsKey rather than a null get, because a stored null means the
                // lookup already failed.
                if (!syringes.containsKey(name)) {
                    ISyringe found = null;
                    try {
                        found = (ISyringe) Class.forName(name + SUFFIX_AUTOWIRED).getConstructor().newInstance();
                    } catch (Throwable e) {
                        // this class has no routed fields
                    }
                    syringes.put(name, found);
                }
                syringe = syringes.get(name);
            }
            if (syringe != null) {
                syringe.inject(target);
            }
        }
    }

    /**
     * Finds the route of a path as the caller wrote it, else by its lowercased form.
     */
    private static RouteMeta find(String path) {
        if (path == null) {
            return null;
        }
        RouteMeta meta = routes.get(path);
        // "/common/jigsawService" hits routes directly, while "/COMMON/WEB" misses there and is
        // found as "/common/web" in lowerRoutes.
        return meta != null ? meta : lowerRoutes.get(path.toLowerCase());
    }

    public Object navigation(Context ctx, final Postcard postcard, final int requestCode, final NavCallback callback) {
        RouteMeta meta = find(postcard.getPath());
        Object result = null;
        try {
            if (meta != null) {
                switch (meta.getType()) {
                    case ACTIVITY:
                        startActivity(ctx, meta, postcard, requestCode, callback);
                        // Returns null at once because startActivity reports arrival or loss
                        // itself, so the checks below must not run for activities.
                        return null;
                    case FRAGMENT:
                        // A new fragment on every call, made by its public no-arg constructor;
                        // setArguments is found by reflection.
                        result = meta.getDestination().getConstructor().newInstance();
                        result.getClass().getMethod("setArguments", Bundle.class).invoke(result, postcard.getExtras());
                        break;
                    case PROVIDER:
                        result = provider(meta);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // Any failure, such as a missing class or constructor, ends as a lost route.
            Log.e(TAG, "navigation to " + postcard.getPath() + " failed", e);
            result = null;
        }
        // A null meta or an unhandled type also leaves result null; fragment and provider outcomes
        // are reported here on the calling thread.
        if (result == null) {
            Log.w(TAG, "no route for " + postcard.getPath());
            if (callback != null) {
                callback.onLost(postcard);
            }
        } else if (callback != null) {
            callback.onArrival(postcard);
        }
        return result;
    }

    private static IProvider provider(RouteMeta meta) throws Exception {
        synchronized (providers) {
            IProvider provider = providers.get(meta.getClassName());
            if (provider == null) {
                provider = (IProvider) meta.getDestination().getConstructor().newInstance();
                // Stored before init so that init runs only once; init runs while this lock is
                // held, so it must not wait on another thread that needs a provider.
                providers.put(meta.getClassName(), provider);
                provider.init(context);
            }
            return provider;
        }
    }

    private static void startActivity(Context ctx, RouteMeta meta, final Postcard postcard, final int requestCode,
                                      final NavCallback callback) {
        // Falls back to the application from init when no context is given.
        final Context current = ctx == null ? context : ctx;
        final Intent intent = new Intent();
        intent.setClassName(current, meta.getClassName());
        intent.putExtras(postcard.getExtras());
        if (!(current instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Runnable start = new Runnable() {
            @Override
            public void run() {
                try {
                    // A result is requested only with a non-negative code and an Activity context;
                    // otherwise requestCode is ignored.
                    if (requestCode >= 0 && current instanceof Activity) {
                        ((Activity) current).startActivityForResult(intent, requestCode);
                    } else {
                        current.startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    // Only an undeclared activity is caught here; on the main thread, other
                    // exceptions reach navigation's catch, which calls onLost.
                    Log.e(TAG, "activity of " + postcard.getPath() + " not declared", e);
                    if (callback != null) {
                        callback.onLost(postcard);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onArrival(postcard);
                }
            }
        };
        // Runs at once on the main thread, otherwise posts; when posted, navigation has already
        // returned before the callback fires.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.run();
        } else {
            new Handler(Looper.getMainLooper()).post(start);
        }
    }
}
