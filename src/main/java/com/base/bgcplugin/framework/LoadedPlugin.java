/*
 * Loads one plugin APK into the host process and then answers component and package lookups for
 * it. The constructor runs a fixed pipeline. It checks the file digest and parses the package,
 * then checks a signing certificate against the host's and refuses a package the manager already
 * has loaded. Next it builds the plugin context, class loader and resources, runs the asset and
 * native checks and the plugin's RouterInject component, and finally creates the plugin
 * Application on the UI thread. After construction, the query methods walk the parsed activities,
 * services and receivers held in mPackageInfo and wrap each match in a ResolveInfo.
 */
package com.base.bgcplugin.framework;

import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.InstrumentationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageParser;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.bgcplugin.PluginComponent;
import com.base.bgcplugin.exception.LoadException;
import com.base.bgcplugin.exception.PluginException;
import com.base.bgcplugin.exception.PluginMd5Exception;
import com.base.bgcplugin.exception.PluginSignatureException;
import com.base.bgcplugin.exception.VerifyException;
import com.base.bgcplugin.framework.res.PluginAssetManager;
import com.base.bgcplugin.framework.res.PluginResources;
import com.base.bgcplugin.utils.Reflector;
import com.base.commonlib.digest.MD5;
import com.base.commonlib.utils.StringUtil;
import com.base.commonlib.utils.ThreadUtil;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import plugin.cache.PluginPackage;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LoadedPlugin {
    public static final String TAG = "LoadedPlugin";
    /**
     * Patch hook shared by every instance; most methods first ask PatchProxy, and when it reports
     * the call as supported they return its result and skip their own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created in the constructor by createPluginContext with a null base, before the class loader
     * and resources exist; the query methods read its content resolver.
     */
    public Context mPluginContext;
    public final PluginPackageInfo mPackageInfo;
    public final File mApkFile;
    /**
     * Captured from the host context so match can accept a requested component that names the host
     * package instead of the plugin's.
     */
    public final String hostPackageName;
    /**
     * Comes from the PluginPackage; its absolute path becomes the parsed native library dir, its
     * parent becomes the data dir, and verifyPluginNative scans it.
     */
    public final File mNativeLibDir;
    public InstalledPluginManager mPluginManager;
    public ClassLoader mPluginClassLoader;
    public Resources mPluginResources;
    /**
     * Null until makeApplication builds it; both invokeApplication and makeApplication check it,
     * so a later call reuses the first instance.
     */
    public Application mApplication;
    /**
     * Set as a side effect of createResources, from the plugin resources and starting as a copy of
     * the host context's theme; getTheme returns null before that.
     */
    public Resources.Theme pluginTheme;

    /**
     * Order matters here. The digest is checked before the file is parsed, and checkSignature and
     * getPackageName need the parsed and resolved package. resolveReceivers needs the class
     * loader, and verifyPluginResource reads getResources, so it must follow createResources.
     * injectRouter and invokeApplication run plugin code and come last.
     */
    public LoadedPlugin(InstalledPluginManager pluginManager, PluginPackage pluginPackage) throws PluginException {
        try {
            Context context = pluginManager.getHostContext();
            this.hostPackageName = context.getPackageName();
            this.mPluginManager = pluginManager;
            this.mApkFile = pluginPackage.getApkFile();
            // Fails with PluginMd5Exception when the file's MD5 differs from the one recorded for
            // the package.
            this.checkMD5(pluginPackage.getMd5());
            // Parsed with the host context; parsePackage and resolvePackage both run before
            // anything reads the signature or package name.
            this.mPackageInfo = new PluginPackageInfo(context);
            this.mPackageInfo.parsePackage(this.mApkFile);
            this.mPackageInfo.resolvePackage(this.mApkFile);
            this.checkSignature();
            // One LoadedPlugin per package name: loading the same package again ends in
            // LoadException, which the catch below converts.
            if (pluginManager.getLoadedPlugin(this.mPackageInfo.getPackageName()) != null) {
                throw new LoadException("plugin has already been loaded : " + this.mPackageInfo.getPackageName());
            } else {
                this.mPluginContext = this.createPluginContext((Context) null);
                this.mNativeLibDir = pluginPackage.getNativeLibDir();
                this.mPackageInfo.setNativeLibraryDir(this.mNativeLibDir.getAbsolutePath());
                // The data dir is the native dir's parent, so a native dir of /x/plugin/lib gives
                // /x/plugin; a path with no parent makes getParentFile null and the load fails.
                this.mPackageInfo.setDataDir(this.mNativeLibDir.getParentFile().getAbsolutePath());
                // From Android 14 the platform refuses to load dex code from a writable file, so
                // the APK is made read-only before the class loader opens it.
                if (Build.VERSION.SDK_INT >= 34) {
                    this.mApkFile.setReadOnly();
                }

                // Reads the plugin APK with the host class loader as parent; PluginClassLoader
                // decides the lookup order between them.
                this.mPluginClassLoader = new PluginClassLoader(this.mApkFile.getAbsolutePath(), pluginPackage.getOptimizedDir(), this.mNativeLibDir.getPath(), context.getClassLoader());
                this.mPackageInfo.resolveReceivers(this.mPluginClassLoader);
                this.mPluginResources = this.createResources(context, this.mApkFile);
                this.verifyPluginClass();
                this.verifyPluginResource(pluginPackage.getResourceTag(), pluginPackage.getResourceVersion());
                this.verifyPluginNative(this.mNativeLibDir);
                this.injectRouter();
                this.invokeApplication();
            }
        } catch (Throwable throwable) {
            // Any throwable from the pipeline, including Errors raised by plugin code, leaves the
            // constructor as a PluginException built by convert.
            throw PluginException.convert(throwable);
        }
    }

    /**
     * Hashes the whole APK and compares the hex text to the expected value ignoring case, so
     * "AB12" and "ab12" count as equal; a read or digest failure is wrapped as the cause, while a
     * mismatch throws with no cause.
     */
    private void checkMD5(String md5) throws PluginMd5Exception {
        if (!PatchProxy.proxy(new Object[]{md5}, this, changeQuickRedirect, false, 634, new Class[]{String.class}, Void.TYPE).isSupported) {
            String md5Hex = null;

            try {
                md5Hex = MD5.digest(this.mApkFile).asHex();
            } catch (Exception exception) {
                throw new PluginMd5Exception(exception);
            }

            if (!StringUtil.equalsIgnoreCase(md5, md5Hex)) {
                throw new PluginMd5Exception();
            }
        }
    }

    /**
     * Accepts the plugin as soon as any one of its signing certificates hashes to the value the
     * manager returns as the host signature. A null or empty certificate array, or a loop that
     * finds no hit, throws PluginSignatureException.
     */
    private void checkSignature() throws PluginSignatureException {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 635, new Class[0], Void.TYPE).isSupported) {
            Signature[] signatures = this.mPackageInfo.getSignature();
            if (signatures != null && signatures.length != 0) {
                String hostVerifyMD5 = this.mPluginManager.getSignature();
                for (Signature signature : signatures) {
                    String pluginVerifyMD5 = null;
                    try {
                        pluginVerifyMD5 = MD5.digest(signature.toByteArray()).asHex();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (StringUtil.equalsIgnoreCase(hostVerifyMD5, pluginVerifyMD5)) {
                        return;
                    }
                }

                throw new PluginSignatureException("signature not match");
            } else {
                throw new PluginSignatureException("get signature failed with empty");
            }
        }
    }

    private void verifyPluginClass() throws VerifyException {
    }

    /**
     * Instantiates <packageName>.RouterInject from the plugin class loader through its no-arg
     * constructor, casts it to PluginComponent and calls inject. A missing class, a failed cast or
     * an exception thrown by inject becomes a VerifyException, so the load cannot finish without
     * this class.
     */
    private void injectRouter() throws VerifyException {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 636, new Class[0], Void.TYPE).isSupported) {
            try {
                PluginComponent component = (PluginComponent) this.mPluginClassLoader.loadClass(this.getPackageName() + ".RouterInject").newInstance();
                component.inject();
            } catch (Exception e) {
                throw new VerifyException(e);
            }
        }
    }

    /**
     * The JNI check runs only when the native dir holds a file named exactly libcheck-only.so, or
     * when listing the dir throws. If listFiles returns null, as it does for a missing dir, or
     * finds no such file, the method returns without checking.
     */
    private void verifyPluginNative(File nativeLibDir) throws VerifyException {
        if (!PatchProxy.proxy(new Object[]{nativeLibDir}, this, changeQuickRedirect, false, 637, new Class[]{File.class}, Void.TYPE).isSupported) {
            try {
                File[] files = nativeLibDir.listFiles(new FilenameFilter() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public boolean accept(File dir, String name) {
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dir, name}, this, changeQuickRedirect, false, 661, new Class[]{File.class, String.class}, Boolean.TYPE);
                        return proxyResult.isSupported ? (Boolean) proxyResult.result : name.equals("libcheck-only.so");
                    }
                });
                if (files == null || files.length == 0) {
                    return;
                }
            } catch (Throwable ignored) {
                // a failed listing still goes on to the JNI check
            }
            try {
                // The checker class is loaded through the plugin class loader, so its copy in the
                // plugin APK comes first, and its native method must return the fixed string below
                // exactly.
                Object checker = this.mPluginClassLoader.loadClass("com.bgc.plugin.checkjni.JNIChecker").newInstance();
                String jniStr = (String) Reflector.with(checker).method("stringFromJNI", new Class[0]).call(new Object[0]);
                if (!TextUtils.equals("3220bee8c5b5a1f057b235b379b9bbf3", jniStr)) {
                    throw new VerifyException("not match jni str :" + jniStr);
                }
            } catch (Throwable e) {
                // The mismatch VerifyException is rethrown as is so its message survives; anything
                // else, such as a missing class or an UnsatisfiedLinkError, is wrapped.
                if (e instanceof VerifyException) {
                    throw (VerifyException) e;
                } else {
                    throw new VerifyException(e);
                }
            }
        }
    }

    private void verifyPluginResource(String resTag, String resId) throws VerifyException {
        if (!PatchProxy.proxy(new Object[]{resTag, resId}, this, changeQuickRedirect, false, 638, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            // For tag "main" and version "7" the expected text is "main-7"; a null tag becomes
            // "null-7" through string concatenation.
            String val = resTag + "-" + resId;

            String found;
            try {
                // The plugin must ship an asset named "check_assets" holding "<tag>-<version>".
                // If that asset cannot be opened, the load fails.
                try (InputStream in = this.getResources().getAssets().open("check_assets")) {
                    // Decoded as UTF-8 and trimmed, so a trailing newline or surrounding spaces in
                    // the asset do not cause a mismatch.
                    found = new String(in.readAllBytes(), "UTF-8").trim();
                }
            } catch (IOException e) {
                throw new VerifyException(e);
            }

            if (!TextUtils.equals(val, found)) {
                // The message carries both the expected and the found text.
                throw new VerifyException(String.format("resource check err,need '%s' but find '%s'", val, found));
            }
        }
    }

    public String getLocation() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 639, new Class[0], String.class);
        return proxyResult.isSupported ? (String) proxyResult.result : this.mApkFile.getAbsolutePath();
    }

    public String getPackageName() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 640, new Class[0], String.class);
        return proxyResult.isSupported ? (String) proxyResult.result : this.mPackageInfo.getPackageName();
    }

    public AssetManager getAssets() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 641, new Class[0], AssetManager.class);
        return proxyResult.isSupported ?

                (AssetManager) proxyResult.result : this.getResources().getAssets();
    }

    public ClassLoader getClassLoader() {
        return this.mPluginClassLoader;
    }

    /**
     * The default picks the first entry of query, whatever the intent, type or flags. query must
     * be non-empty, as resolveService ensures, since get(0) throws on an empty list.
     */
    public ResolveInfo chooseBestActivity(Intent intent, String type, int flags, List<ResolveInfo> query) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{intent, type, flags, query}, this, changeQuickRedirect, false, 633, new Class[]{android.content.Intent.class, String.class, Integer.TYPE, List.class}, ResolveInfo.class);
        return proxyResult.isSupported ? (ResolveInfo) proxyResult.result : query.get(0);
    }

    public Context getHostContext() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 642, new Class[0], Context.class);
        return proxyResult.isSupported ? (Context) proxyResult.result : this.mPluginManager.getHostContext();
    }

    public PackageInfo getPackageInfo() {
        return this.mPackageInfo.packageInfo;
    }

    public Context getPluginContext() {
        return this.mPluginContext;
    }

    public Resources getResources() {
        return this.mPluginResources;
    }

    public ServiceInfo getServiceInfo(ComponentName className) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{className}, this, changeQuickRedirect, false, 649, new Class[]{ComponentName.class}, ServiceInfo.class);
        return proxyResult.isSupported ? (ServiceInfo) proxyResult.result : this.mPackageInfo.getServiceInfo(className);
    }

    /**
     * Returns null when no service matches. The MIME type is resolved only when there is at least
     * one match, and it is then handed to chooseBestActivity.
     */
    public ResolveInfo resolveService(Intent queryIntent, int flag) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{queryIntent, flag}, this, changeQuickRedirect, false, 655, new Class[]{android.content.Intent.class, Integer.TYPE}, ResolveInfo.class);
        if (proxyResult.isSupported) {
            return (ResolveInfo) proxyResult.result;
        } else {
            List<ResolveInfo> query = this.queryIntentServices(queryIntent, flag);
            if (query != null && !query.isEmpty()) {
                // resolveTypeIfNeeded gives the explicit type, or for a content URI asks the
                // plugin context's resolver.
                String resolvedType = queryIntent.resolveTypeIfNeeded(this.mPluginContext.getContentResolver());
                return this.chooseBestActivity(queryIntent, resolvedType, flag, query);
            } else {
                return null;
            }
        }
    }

    /**
     * flag is not passed on to queryIntentActivities; the first match in manifest order wins, and
     * null means no match.
     */
    public ResolveInfo resolveActivity(Intent queryIntent, int flag) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{queryIntent, flag}, this, changeQuickRedirect, false, 653, new Class[]{android.content.Intent.class, Integer.TYPE}, ResolveInfo.class);
        if (proxyResult.isSupported) {
            return (ResolveInfo) proxyResult.result;
        } else {
            List<ResolveInfo> query = this.queryIntentActivities(queryIntent);
            return query != null && !query.isEmpty() ? (ResolveInfo) query.get(0) : null;
        }
    }

    /**
     * Gives sourceDir when the parsed ApplicationInfo's uid equals this process's uid, and
     * publicSourceDir otherwise.
     */
    public String getPackageResourcePath() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 644, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        int myUid = android.os.Process.myUid();
        ApplicationInfo applicationInfo = this.mPackageInfo.getApplicationInfo();
        return applicationInfo.uid == myUid ? applicationInfo.sourceDir : applicationInfo.publicSourceDir;
    }

    /**
     * Goes through getApplicationInfo, so a patched result there also changes this one.
     */
    public String getCodePath() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 645, new Class[0], String.class);
        return proxyResult.isSupported ? (String) proxyResult.result : this.getApplicationInfo().sourceDir;
    }

    public ApplicationInfo getApplicationInfo() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 647, new Class[0], ApplicationInfo.class);
        return proxyResult.isSupported ? (ApplicationInfo) proxyResult.result : this.mPackageInfo.getApplicationInfo();
    }

    public ActivityInfo getReceiverInfo(ComponentName component) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{component}, this, changeQuickRedirect, false, 650, new Class[]{ComponentName.class}, ActivityInfo.class);
        return proxyResult.isSupported ? (ActivityInfo) proxyResult.result : this.mPackageInfo.getReceiverInfo(component);
    }

    public ActivityInfo getActivityInfo(ComponentName component) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{component}, this, changeQuickRedirect, false, 648, new Class[]{ComponentName.class}, ActivityInfo.class);
        return proxyResult.isSupported ? (ActivityInfo) proxyResult.result : this.mPackageInfo.getActivityInfo(component);
    }

    public ProviderInfo getProviderInfo(ComponentName component) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{component}, this, changeQuickRedirect, false, 651, new Class[]{ComponentName.class}, ProviderInfo.class);
        return proxyResult.isSupported ? (ProviderInfo) proxyResult.result : this.mPackageInfo.getProviderInfo(component);
    }

    public Resources.Theme getTheme() {
        return this.pluginTheme;
    }

    public InstalledPluginManager getPluginManager() {
        return this.mPluginManager;
    }

    /**
     * Builds an AssetManager over the plugin APK from the parsed ApplicationInfo and wraps it in
     * PluginResources, with the host resources as superRes. It also replaces pluginTheme with a
     * new theme from these resources, copied from the host context's theme, so calling it again
     * resets the theme.
     */
    public Resources createResources(Context context, File apk) throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, apk}, this, changeQuickRedirect, false, 631, new Class[]{android.content.Context.class, File.class}, Resources.class);
        if (proxyResult.isSupported) {
            return (Resources) proxyResult.result;
        } else {
            AssetManager assetManager = PluginAssetManager.createAssetManager(context, this.mPackageInfo.getApplicationInfo(), apk.getPath());

            Resources superRes = context.getResources();
            Resources resources = new PluginResources(assetManager, context, superRes);
            pluginTheme = resources.newTheme();
            pluginTheme.setTo(context.getTheme());
            return resources;
        }
    }

    /**
     * A null base selects the single-argument PluginContext constructor; the LoadedPlugin
     * constructor calls it this way.
     */
    public PluginContext createPluginContext(Context base) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{base}, this, changeQuickRedirect, false, 632, new Class[]{android.content.Context.class}, PluginContext.class);
        if (proxyResult.isSupported) {
            return (PluginContext) proxyResult.result;
        } else {
            if (base == null) {
                return new PluginContext(this);
            } else {
                return new PluginContext(this, base);
            }
        }
    }

    public Application getApplication() {
        return this.mApplication;
    }

    /**
     * Builds the Application on the UI thread through the host Instrumentation, and skips the
     * build when mApplication is already set. The Runnable cannot throw checked exceptions or
     * assign locals, so the one-slot array carries any failure out, and it is rethrown wrapped in
     * a plain Exception.
     */
    public void invokeApplication() throws Exception {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 643, new Class[0], Void.TYPE).isSupported) {
            final Throwable[] temp = new Throwable[1];
            ThreadUtil.runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 662, new Class[0], Void.TYPE).isSupported) {
                        if (LoadedPlugin.this.mApplication == null) {
                            try {
                                LoadedPlugin.this.mApplication = LoadedPlugin.this.makeApplication(PluginFramework.getHostInstrumentation());
                            } catch (Throwable throwable) {
                                temp[0] = throwable;
                            }
                        }

                    }
                }
            }, true);
            if (temp[0] != null) {
                throw new Exception(temp[0]);
            }
        }
    }

    /**
     * Returns the cached Application if there is one. Otherwise it takes the manifest's
     * application class name, falling back to android.app.Application when none is declared. It
     * instantiates that class with the plugin class loader and plugin context, registers the
     * lifecycle proxy, then runs onCreate.
     */
    public Application makeApplication(Instrumentation instrumentation) throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{instrumentation}, this, changeQuickRedirect, false, 652, new Class[]{android.app.Instrumentation.class}, Application.class);
        if (proxyResult.isSupported) {
            return (Application) proxyResult.result;
        } else if (this.mApplication != null) {
            return this.mApplication;
        } else {
            ApplicationInfo applicationInfo = this.getApplicationInfo();
            String appClass = applicationInfo.className;
            if (appClass == null) {
                appClass = "android.app.Application";
            }

            this.mApplication = instrumentation.newApplication(this.mPluginClassLoader, appClass, this.mPluginContext);
            // Registered before callApplicationOnCreate, so activities started from onCreate
            // already report to the proxy.
            this.mApplication.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksProxy());
            instrumentation.callApplicationOnCreate(this.mApplication);
            return this.mApplication;
        }
    }

    /**
     * The same object, or two nulls, always match. Otherwise both names must be non-null with
     * equal class names, and the requested package must be either the plugin's own or the host's.
     * For host package h, a request for h/com.p.Main matches plugin activity p/com.p.Main, while a
     * third package does not.
     */
    public boolean match(PackageParser.Component c, ComponentName component) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{c, component}, this, changeQuickRedirect, false, 659, new Class[]{android.content.pm.PackageParser.Component.class, android.content.ComponentName.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        } else {
            ComponentName cn = c.getComponentName();
            if (cn == component) {
                return true;
            } else {
                return cn != null && component != null ?

                        cn.getClassName().equals(component.getClassName()) && (cn.getPackageName().equals(component.getPackageName()) || TextUtils.equals(this.hostPackageName, component.getPackageName())) : false;
            }
        }
    }

    /**
     * An explicit intent is compared by component through match. An intent with no component is
     * tested against each activity's filters, and the break stops one activity from being added
     * twice when several of its filters match. An explicit intent that matches nothing gives an
     * empty list rather than null.
     */
    public List<ResolveInfo> queryIntentActivities(Intent intent) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 654, new Class[]{android.content.Intent.class}, List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        } else {
            ComponentName component = intent.getComponent();

            List<ResolveInfo> resolveInfos = new ArrayList();

            ContentResolver contentResolver = this.mPluginContext.getContentResolver();

            for (PackageParser.Activity activity : this.mPackageInfo.getActivities()) {

                if (this.match(activity, component)) {
                    ResolveInfo resolveInfo = new ResolveInfo();
                    resolveInfo.activityInfo = activity.info;
                    resolveInfos.add(resolveInfo);

                } else if (component == null) {
                    for (PackageParser.ActivityIntentInfo info : activity.intents) {

                        // A negative code from IntentFilter.match means no match; with resolve
                        // true the content resolver is used to work out the intent's type.
                        if (info.match(contentResolver, intent, true, "LoadedPlugin") >= 0) {
                            ResolveInfo resolveInfo = new ResolveInfo();
                            resolveInfo.activityInfo = activity.info;
                            resolveInfos.add(resolveInfo);

                            break;
                        }
                    }
                }
            }

            return resolveInfos;
        }
    }

    public ProviderInfo resolveContentProvider(String name, int flags) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{name, flags}, this, changeQuickRedirect, false, 658, new Class[]{String.class, Integer.TYPE}, ProviderInfo.class);
        // Looks the provider up by name in the parsed package; flags are not passed on.
        return proxyResult.isSupported ? (ProviderInfo) proxyResult.result : this.mPackageInfo.getProviderInfo(name);
    }

    /**
     * Unlike the activity and service queries, an explicit intent must equal the receiver's
     * ComponentName exactly, so a host-package name does not match here. A null component fails
     * equals and falls through to the filter loop.
     */
    public List<ResolveInfo> queryBroadcastReceivers(Intent intent, int flags) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{intent, flags}, this, changeQuickRedirect, false, 657, new Class[]{android.content.Intent.class, Integer.TYPE}, List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        } else {
            ComponentName component = intent.getComponent();

            List<ResolveInfo> resolveInfos = new ArrayList();

            ContentResolver contentResolver = this.mPluginContext.getContentResolver();

            for (PackageParser.Activity activity : this.mPackageInfo.getReceivers()) {

                if (activity.getComponentName().equals(component)) {
                    ResolveInfo resolveInfo = new ResolveInfo();
                    resolveInfo.activityInfo = activity.info;
                    resolveInfos.add(resolveInfo);

                } else if (component == null) {
                    for (PackageParser.ActivityIntentInfo info : activity.intents) {

                        if (info.match(contentResolver, intent, true, "LoadedPlugin") >= 0) {
                            ResolveInfo resolveInfo = new ResolveInfo();
                            resolveInfo.activityInfo = activity.info;
                            resolveInfos.add(resolveInfo);

                            break;
                        }
                    }
                }
            }

            return resolveInfos;
        }
    }

    /**
     * Same scheme as queryIntentActivities but over services, filling serviceInfo instead of
     * activityInfo; flags play no part in the default path.
     */
    public List<ResolveInfo> queryIntentServices(Intent intent, int flags) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{intent, flags}, this, changeQuickRedirect, false, 656, new Class[]{android.content.Intent.class, Integer.TYPE}, List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        } else {
            ComponentName component = intent.getComponent();

            List<ResolveInfo> resolveInfos = new ArrayList();

            ContentResolver contentResolver = this.mPluginContext.getContentResolver();

            for (PackageParser.Service service : this.mPackageInfo.getServices()) {

                if (this.match(service, component)) {
                    ResolveInfo resolveInfo = new ResolveInfo();
                    resolveInfo.serviceInfo = service.info;
                    resolveInfos.add(resolveInfo);

                } else if (component == null) {
                    for (PackageParser.ServiceIntentInfo info : service.intents) {

                        if (info.match(contentResolver, intent, true, "LoadedPlugin") >= 0) {
                            ResolveInfo resolveInfo = new ResolveInfo();
                            resolveInfo.serviceInfo = service.info;
                            resolveInfos.add(resolveInfo);

                            break;
                        }
                    }
                }
            }

            return resolveInfos;
        }
    }

    public InstrumentationInfo getInstrumentationInfo(ComponentName className) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{className}, this, changeQuickRedirect, false, 660, new Class[]{ComponentName.class}, InstrumentationInfo.class);
        return proxyResult.isSupported ? (InstrumentationInfo) proxyResult.result : this.mPackageInfo.getInstrumentationInfo(className);
    }

    /**
     * Returns a MAIN plus LEANBACK_LAUNCHER intent aimed at the first activity, in manifest order,
     * with a matching filter, or null when none has one. resolve is false here, so no MIME type is
     * looked up, and only a positive match code counts.
     */
    public Intent getLeanbackLaunchIntent() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 646, new Class[0], Intent.class);
        if (proxyResult.isSupported) {
            return (Intent) proxyResult.result;
        } else {
            Intent intent = null;
            ContentResolver contentResolver = this.mPluginContext.getContentResolver();
            Intent launcher = (new Intent("android.intent.action.MAIN")).addCategory("android.intent.category.LEANBACK_LAUNCHER");

            for (PackageParser.Activity activity : this.mPackageInfo.getActivities()) {

                for (PackageParser.ActivityIntentInfo intentInfo : activity.intents) {

                    if (intentInfo.match(contentResolver, launcher, false, "LoadedPlugin") > 0) {
                        intent = new Intent("android.intent.action.MAIN");
                        intent.setComponent(activity.getComponentName());
                        intent.addCategory("android.intent.category.LEANBACK_LAUNCHER");
                        return intent;
                    }
                }
            }

            return intent;
        }
    }
}
