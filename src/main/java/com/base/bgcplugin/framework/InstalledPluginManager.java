/*
 * Keeps the loaded plugins of the host app by package name, and answers activity, service,
 * receiver and provider queries by scanning all of them. Each query returns either the first match
 * or a merged list. Intents aimed at plugin components are rewritten: transformIntent maps
 * implicit or host-package intents to a plugin activity, and markIntentIfNeeded tags a plugin
 * intent with extras and categories before pointing it at a host stub activity. Running plugin
 * services, their counters and bound connections sit in plain HashMaps guarded by synchronized
 * blocks. Each method first offers its arguments to PatchProxy.proxy and returns that result when
 * it reports isSupported.
 */
package com.base.bgcplugin.framework;

import android.app.IActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.bgcplugin.exception.FileDirCreateException;
import com.base.bgcplugin.exception.InitializationException;
import com.base.commonlib.io.FileUtil;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import plugin.cache.PluginUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class InstalledPluginManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Picks the host stub activity for a plugin activity from its launch mode and theme.
     */
    public final StubActivityInfo stubActivityInfo = new StubActivityInfo();

    /**
     * Keyed by plugin package name; concurrent, so lookups and query loops can run while plugins
     * are added or removed without external locking.
     */
    public final Map<String, LoadedPlugin> mLoadedPlugins = new ConcurrentHashMap<>();
    public final Context mHostContext;
    public final String signature;
    public final String hostPackageName;
    public final File pluginWorkDir;

    /**
     * Set from outside through setActivityManager; null until then.
     */
    public IActivityManager activityManager;

    // Map from service component name to Service object
    public final Map<ComponentName, Service> mServices = new HashMap<>();
    // Map from service connection binder to bind Intent
    public final Map<IBinder, Intent> mBoundServices = new HashMap<>();

    /**
     * Counter created at 0 by rememberService; reads and writes happen under the mServices lock,
     * not a lock of its own.
     */
    public final Map<Service, AtomicInteger> mServiceCounters = new HashMap<>();

    public InstalledPluginManager(Context context, String signature) throws InitializationException {
        this.mHostContext = context;
        this.signature = signature;

        this.hostPackageName = mHostContext.getPackageName();
        // FileUtil.checkDir must pass for this directory, or construction fails with
        // FileDirCreateException.
        this.pluginWorkDir = mHostContext.getDir("pp",
                Context.MODE_PRIVATE);

        if (!FileUtil.checkDir(pluginWorkDir)) {
            throw new FileDirCreateException(pluginWorkDir);
        }

    }

    private void dispatchStubActivity(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 614, new Class[]{Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        // markIntentIfNeeded calls this only after finding a plugin for the component's package;
        // here the plugin is looked up again through PluginUtils.resolve(intent).
        ComponentName component = intent.getComponent();
        String target = intent.getComponent().getClassName();
        LoadedPlugin loadedPlugin = getLoadedPlugin(intent);

        ActivityInfo info = loadedPlugin.getActivityInfo(component);
        // A plugin that does not declare this activity is a hard error, not a fallback to the
        // original target.
        if (info == null) {
            throw new RuntimeException("can not find " + component);
        }

        int launchMode = info.launchMode;
        // A fresh theme built from the plugin's resources with the activity's theme applied, so
        // the stub choice sees the plugin's style, not the host's.
        Resources.Theme themeObj = loadedPlugin.getResources().newTheme();
        themeObj.applyStyle(info.theme, true);
        String stubActivity = stubActivityInfo.getStubActivity(target, launchMode, themeObj);
        Log.i("BgcPlugin", String.format("dispatchStubActivity,[%s -> %s]", target, stubActivity));
        // From here on the intent starts the stub in the host package; the original target
        // survives only in the extras and categories set by markIntentIfNeeded.
        intent.setClassName(mHostContext, stubActivity);
    }

    private boolean loadedPluginEmpty() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 611, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return mLoadedPlugins.isEmpty();
    }

    private void resetIntentPackageName(Intent intent) {
        ComponentName component;
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 609, new Class[]{Intent.class}, Void.TYPE).isSupported || intent == null || (component = intent.getComponent()) == null) {
            return;
        }
        String aPackage = component.getPackageName();
        // Host components, and packages that are not loaded plugins, are left untouched.
        if (TextUtils.equals(aPackage, hostPackageName)) {
            return;
        }
        LoadedPlugin pluginPackage = mLoadedPlugins.get(aPackage);
        if (pluginPackage == null) {
            return;
        }
        // Keeps the class name but moves the component into the host package; for example,
        // com.p/.Main becomes hostPackageName/.Main.
        intent.setComponent(new ComponentName(hostPackageName, component.getClassName()));
    }

    public void addIServiceConnection(IBinder connection, Intent in) {
        if (PatchProxy.proxy(new Object[]{connection, in}, this, changeQuickRedirect, false, 619, new Class[]{IBinder.class, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        // Bound connections use their own lock, separate from mServices.
        synchronized (this.mBoundServices) {
            this.mBoundServices.put(connection, in);
        }
    }

    public void addLoadedPlugin(LoadedPlugin loadedPlugin) {
        if (PatchProxy.proxy(new Object[]{loadedPlugin}, this, changeQuickRedirect, false, 615, new Class[]{LoadedPlugin.class}, Void.TYPE).isSupported) {
            return;
        }
        // A plugin with the same package name replaces the earlier entry.
        mLoadedPlugins.put(loadedPlugin.getPackageName(), loadedPlugin);
    }

    public Service forgetService(ComponentName componentName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{componentName}, this, changeQuickRedirect, false, 622, new Class[]{ComponentName.class}, Service.class);
        if (result.isSupported) {
            return (Service) result.result;
        }
        Service remove;
        synchronized (this.mServices) {
            // The counter is dropped together with its service under the same lock, so the two
            // maps stay in step; an unknown name removes nothing and returns null.
            remove = this.mServices.remove(componentName);
            this.mServiceCounters.remove(remove);
        }
        return remove;
    }

    public IActivityManager getActivityManager() {
        return this.activityManager;
    }

    public Context getHostContext() {
        return this.mHostContext;
    }

    public LoadedPlugin getLoadedPlugin(String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 616, new Class[]{String.class}, LoadedPlugin.class);
        if (result.isSupported) {
            return (LoadedPlugin) result.result;
        }
        return this.mLoadedPlugins.get(str);
    }

    public File getPluginWorkDir() {
        return this.pluginWorkDir;
    }

    public Service getService(ComponentName componentName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{componentName}, this, changeQuickRedirect, false, 624, new Class[]{ComponentName.class}, Service.class);
        if (result.isSupported) {
            return (Service) result.result;
        }
        synchronized (this.mServices) {
            return this.mServices.get(componentName);
        }
    }

    public AtomicInteger getServiceCounter(Service service) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{service}, this, changeQuickRedirect, false, 625, new Class[]{Service.class}, AtomicInteger.class);
        if (result.isSupported) {
            return (AtomicInteger) result.result;
        }
        synchronized (this.mServices) {
            return this.mServiceCounters.get(service);
        }
    }

    public String getSignature() {
        return this.signature;
    }

    public boolean isServiceAvailable(ComponentName componentName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{componentName}, this, changeQuickRedirect, false, 623, new Class[]{ComponentName.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        synchronized (this.mServices) {
            return this.mServices.containsKey(componentName);
        }
    }

    public void markIntentIfNeeded(Intent intent) {
        // Intents without an explicit component are returned unchanged.
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 613, new Class[]{Intent.class}, Void.TYPE).isSupported || intent.getComponent() == null) {
            return;
        }
        String packageName = intent.getComponent().getPackageName();
        String aClass = intent.getComponent().getClassName();
        LoadedPlugin pluginRecord = getLoadedPlugin(packageName);
        // Returns before any change for host components and unknown packages, so only loaded
        // plugin components are tagged.
        if (packageName.equals(mHostContext.getPackageName()) || pluginRecord == null) {
            return;
        }
        // The plugin's class loader is needed to unparcel extras whose classes live in the plugin.
        intent.setExtrasClassLoader(pluginRecord.getClassLoader());
        // The target package and class are stored both as extras and as prefixed categories before
        // dispatchStubActivity replaces the component with the stub.
        intent.putExtra("isPlugin", true);
        intent.putExtra("target.package", packageName);
        intent.putExtra("target.activity", aClass);
        intent.addCategory("com.bgc:tp:" + packageName);
        intent.addCategory("com.bgc:tc:" + aClass);
        intent.addCategory("com.bgc:pkg:" + packageName);
        dispatchStubActivity(intent);
    }

    public List<ResolveInfo> queryBroadcastReceivers(Intent intent, int flags) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{intent, new Integer(flags)}, this, changeQuickRedirect, false, 628, new Class[]{Intent.class, Integer.TYPE}, List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        List<ResolveInfo> receivers = new ArrayList<>();
        // Results from every loaded plugin are joined in map iteration order, and null or empty
        // per-plugin results are skipped; when nothing matches the list is empty, not null.
        for (LoadedPlugin loadedPlugin : mLoadedPlugins.values()) {
            List<ResolveInfo> info = loadedPlugin.queryBroadcastReceivers(intent, flags);
            if (info != null && info.size() > 0) {
                receivers.addAll(info);
            }
        }
        return receivers;
    }

    public List<ResolveInfo> queryIntentActivities(Intent intent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 626, new Class[]{Intent.class}, List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        List<ResolveInfo> loadedPlugins = new ArrayList<>();
        // Same merge as queryBroadcastReceivers, but no flags are passed to the plugins.
        for (LoadedPlugin loadedPlugin : mLoadedPlugins.values()) {
            List<ResolveInfo> resolveInfos = loadedPlugin.queryIntentActivities(intent);
            if (resolveInfos != null && resolveInfos.size() > 0) {
                loadedPlugins.addAll(resolveInfos);
            }
        }
        return loadedPlugins;
    }

    public List<ResolveInfo> queryIntentServices(Intent intent, int flags) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{intent, new Integer(flags)}, this, changeQuickRedirect, false, 627, new Class[]{Intent.class, Integer.TYPE}, List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        List<ResolveInfo> services = new ArrayList<>();
        // Same merge again, with the caller's flags passed to each plugin.
        for (LoadedPlugin loadedPlugin : mLoadedPlugins.values()) {
            List<ResolveInfo> resolveInfos = loadedPlugin.queryIntentServices(intent, flags);
            if (resolveInfos != null && resolveInfos.size() > 0) {
                services.addAll(resolveInfos);
            }
        }
        return services;
    }

    public void rememberService(ComponentName componentName, Service service) {
        if (PatchProxy.proxy(new Object[]{componentName, service}, this, changeQuickRedirect, false, 621, new Class[]{ComponentName.class, Service.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (this.mServices) {
            this.mServices.put(componentName, service);
            // Every call starts the service's counter at 0, and a second call with the same name
            // replaces the stored service.
            this.mServiceCounters.put(service, new AtomicInteger(0));
        }
    }

    public Intent removeIServiceConnection(IBinder serviceConnection) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{serviceConnection}, this, changeQuickRedirect, false, 620, new Class[]{IBinder.class}, Intent.class);
        if (result.isSupported) {
            return (Intent) result.result;
        }
        Intent remove;
        synchronized (this.mBoundServices) {
            // Returns the Intent given when the connection was added, or null if the binder was
            // never added or was already removed.
            remove = this.mBoundServices.remove(serviceConnection);
        }
        return remove;
    }

    public void removeLoadedPlugin(String packageName) {
        if (PatchProxy.proxy(new Object[]{packageName}, this, changeQuickRedirect, false, 630, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        mLoadedPlugins.remove(packageName);
    }

    public ResolveInfo resolveActivity(Intent intent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 610, new Class[]{Intent.class}, ResolveInfo.class);
        if (result.isSupported) {
            return (ResolveInfo) result.result;
        }
        // With no plugins the result is null, as the loop would also give; the check only skips
        // the loop.
        if (this.loadedPluginEmpty()) {
            return null;
        }
        for (LoadedPlugin loadedPlugin : mLoadedPlugins.values()) {
            // Flags are fixed at 0, and the first plugin that resolves the intent wins; when
            // several match, map iteration order decides which one that is.
            ResolveInfo resolveInfo = loadedPlugin.resolveActivity(intent, 0);
            if (resolveInfo != null) {
                return resolveInfo;
            }
        }
        return null;
    }

    public ProviderInfo resolveContentProvider(String name, int flags) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{name, new Integer(flags)}, this, changeQuickRedirect, false, 629, new Class[]{String.class, Integer.TYPE}, ProviderInfo.class);
        if (result.isSupported) {
            return (ProviderInfo) result.result;
        }
        for (LoadedPlugin loadedPlugin : mLoadedPlugins.values()) {
            // First non-null provider wins, in map iteration order; null when no plugin knows the
            // name.
            ProviderInfo providerInfo = loadedPlugin.resolveContentProvider(name, flags);
            if (providerInfo != null) {
                return providerInfo;
            }
        }
        return null;
    }

    public ResolveInfo resolveService(Intent intent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 612, new Class[]{Intent.class}, ResolveInfo.class);
        if (result.isSupported) {
            return (ResolveInfo) result.result;
        }
        // Same first-match scan as resolveActivity, with flags fixed at 0.
        if (!this.loadedPluginEmpty()) {
            for (LoadedPlugin loadedPlugin : mLoadedPlugins.values()) {
                ResolveInfo resolveService = loadedPlugin.resolveService(intent, 0);
                if (resolveService != null) {
                    return resolveService;
                }
            }
        }
        return null;
    }

    public void setActivityManager(IActivityManager iActivityManager) {
        this.activityManager = iActivityManager;
    }

    public void transformIntent(Intent intent) {
        ResolveInfo resolveInfo;
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 608, new Class[]{Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        // Runs first, so a component in a loaded plugin's package is moved to the host package and
        // then goes through the host-package branch below.
        resetIntentPackageName(intent);
        ComponentName component = intent.getComponent();
        // Only implicit intents or ones naming the host package are resolved against plugins; if
        // no plugin resolves the intent, or activityInfo is null, the intent keeps its current
        // component.
        if ((component == null || component.getPackageName().equals(hostPackageName)) && (resolveInfo = resolveActivity(intent)) != null && resolveInfo.activityInfo != null) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            intent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
        }
    }

    public LoadedPlugin getLoadedPlugin(ComponentName component) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{component}, this, changeQuickRedirect, false, 617, new Class[]{ComponentName.class}, LoadedPlugin.class);
        if (result.isSupported) {
            return (LoadedPlugin) result.result;
        }
        // A null component gives null instead of throwing.
        if (component == null) {
            return null;
        }
        return getLoadedPlugin(component.getPackageName());
    }

    public LoadedPlugin getLoadedPlugin(Intent intent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 618, new Class[]{Intent.class}, LoadedPlugin.class);
        if (result.isSupported) {
            return (LoadedPlugin) result.result;
        }
        // The package name comes from PluginUtils.resolve(intent) rather than directly from the
        // intent's component.
        String packageName = PluginUtils.resolve(intent);
        LoadedPlugin pluginRecord = getLoadedPlugin(packageName);
        return pluginRecord;
    }
}
