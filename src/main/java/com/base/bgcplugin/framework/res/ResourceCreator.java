/*
 * Creates the Resources object for a plugin AssetManager, matching the runtime class of the host's
 * Resources. createResource tests the host class name against the MIUI, Vivo and Nubia names in
 * that order, then checks for any other non-plain subclass. It hands each case to the matching
 * nested compat class. A plain android.content.res.Resources host gets a direct new Resources.
 * Every path uses the host's display metrics and configuration. Anything thrown along the way
 * becomes LoadException.
 */
package com.base.bgcplugin.framework.res;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.bgcplugin.exception.LoadException;
import com.base.bgcplugin.utils.Reflector;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

public class ResourceCreator {
    /**
     * Used by this class's own static methods; each nested class declares its own field of the
     * same name, which shadows this one inside it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static Resources createResource(Context hostContext, AssetManager am) throws LoadException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{hostContext, am}, null, changeQuickRedirect, true, 824,
                new Class[]{Context.class, AssetManager.class}, Resources.class);
        if (result.isSupported) {
            return (Resources) result.result;
        }
        try {
            Resources baseRes = hostContext.getResources();
            // The three vendor checks must run before isNotRawResources, which also returns true
            // for these classes and would otherwise send them to the generic adaptation path.
            if (isMiUi(baseRes)) {
                return MiUiResourcesCompat.createResources(baseRes, am);
            } else if (isVivo(baseRes)) {
                return VivoResourcesCompat.createResources(hostContext, baseRes, am);
            } else if (isNubia(baseRes)) {
                return NubiaResourcesCompat.createResources(baseRes, am);
            } else if (isNotRawResources(baseRes)) {
                return AdaptationResourcesCompat.createResources(baseRes, am);
            } else {
                // A host using the plain framework class needs no reflection.
                return new Resources(am, baseRes.getDisplayMetrics(), baseRes.getConfiguration());
            }
        } catch (Throwable e) {
            throw new LoadException(e);
        }
    }

    public static boolean isMiUi(Resources baseRes) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{baseRes}, null, changeQuickRedirect, true, 825,
                new Class[]{Resources.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Exact class-name match only, so a further subclass of this class is not detected here
        // and falls through to isNotRawResources.
        return baseRes.getClass().getName().equals("android.content.res.MiuiResources");
    }

    public static boolean isVivo(Resources baseRes) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{baseRes}, null, changeQuickRedirect, true, 826,
                new Class[]{Resources.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return baseRes.getClass().getName().equals("android.content.res.VivoResources");
    }

    public static boolean isNubia(Resources baseRes) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{baseRes}, null, changeQuickRedirect, true, 827,
                new Class[]{Resources.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return baseRes.getClass().getName().equals("android.content.res.NubiaResources");
    }

    public static boolean isNotRawResources(Resources baseRes) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{baseRes}, null, changeQuickRedirect, true, 828,
                new Class[]{Resources.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // True for every subclass, including the three vendor classes, which is why createResource
        // tests those first.
        return !baseRes.getClass().getName().equals("android.content.res.Resources");
    }

    public static final class VivoResourcesCompat {
        public static Resources createResources(Context hostContext, Resources baseRes, AssetManager am) throws Exception {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{hostContext, baseRes, am}, null,
                    changeQuickRedirect, true, 835, new Class[]{Context.class, Resources.class, AssetManager.class},
                    Resources.class);
            if (result.isSupported) {
                return (Resources) result.result;
            }
            // The reflector is bound to the VivoResources class; the following constructor, method
            // and field lookups all go through it.
            Reflector reflector = Reflector.on("android.content.res.VivoResources");
            Resources resources = (Resources) reflector.constructor(new Class[]{AssetManager.class, DisplayMetrics.class, Configuration.class})
                    .newInstance(am, baseRes.getDisplayMetrics(), baseRes.getConfiguration());
            // init receives the host's package name, not the plugin's.
            reflector.method("init", new Class[]{String.class}).callByCaller(resources, new Object[]{hostContext.getPackageName()});
            // 复制宿主Resources中的mThemeValues
            reflector.field("mThemeValues");
            Object mThemeValues = reflector.get(baseRes);
            // Without this step the new instance would keep whatever value its constructor and
            // init left in the field.
            reflector.set(resources, mThemeValues);
            return resources;
        }

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    public static final class NubiaResourcesCompat {
        public static Resources createResources(Resources baseRes, AssetManager am) throws Exception {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{baseRes, am}, null, changeQuickRedirect,
                    true, 833, new Class[]{Resources.class, AssetManager.class}, Resources.class);
            if (result.isSupported) {
                return (Resources) result.result;
            }
            // Same three-argument constructor shape as the plain Resources constructor, resolved
            // on the Nubia class by name.
            return (Resources) Reflector.on("android.content.res.NubiaResources")
                    .constructor(new Class[]{AssetManager.class, DisplayMetrics.class, Configuration.class})
                    .newInstance(am, baseRes.getDisplayMetrics(), baseRes.getConfiguration());
        }

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    public static final class MiUiResourcesCompat {
        public static Resources createResources(Resources baseRes, AssetManager am) throws Exception {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{baseRes, am}, null, changeQuickRedirect,
                    true, 831, new Class[]{Resources.class, AssetManager.class}, Resources.class);
            if (result.isSupported) {
                return (Resources) result.result;
            }
            // Same construction as the Nubia case, resolved on the MIUI class by name.
            return (Resources) Reflector.on("android.content.res.MiuiResources")
                    .constructor(new Class[]{AssetManager.class, DisplayMetrics.class, Configuration.class})
                    .newInstance(am, baseRes.getDisplayMetrics(), baseRes.getConfiguration());
        }
        public static ChangeQuickRedirect changeQuickRedirect;
    }

    public static final class AdaptationResourcesCompat {
        public static Resources createResources(Resources baseRes, AssetManager am) throws Exception {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{baseRes, am}, null, changeQuickRedirect,
                    true, 829, new Class[]{Resources.class, AssetManager.class}, Resources.class);
            if (result.isSupported) {
                return (Resources) result.result;
            }
            Resources resources;
            try {
                // Looks up the (AssetManager, DisplayMetrics, Configuration) constructor on the
                // host Resources' runtime class.
                resources = (Resources) Reflector.with(baseRes)
                        .constructor(new Class[]{AssetManager.class, DisplayMetrics.class, Configuration.class})
                        .newInstance(am, baseRes.getDisplayMetrics(), baseRes.getConfiguration());
            } catch (Exception e) {
                // If that class lacks this constructor or the call throws, a plain Resources is
                // returned instead, without the subclass's behaviour.
                resources = new Resources(am, baseRes.getDisplayMetrics(), baseRes.getConfiguration());
            }
            return resources;
        }
        public static ChangeQuickRedirect changeQuickRedirect;
    }

}
