/*
 * Installs the plugin runtime into the host process. It uses reflection to swap three things for
 * plugin-aware objects: the ActivityThread's Instrumentation, its main Handler's callback, and the
 * process-wide IActivityManager singleton. init stores the host application context and the plugin
 * manager in static fields that the hook and proxy factories read. It then runs the
 * Instrumentation hook before the system-service hook, and if the second step fails it rolls the
 * first one back, so callers see either both hooks or neither. Separately, it works out the app's
 * CPU ABI on a background thread and collects debug plugin APKs from a folder.
 */
package com.base.bgcplugin.framework;

import android.app.ActivityManager;
import android.app.ActivityManagerNative;
import android.app.ActivityThread;
import android.app.IActivityManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Singleton;

import com.base.bgcplugin.exception.HookException;
import com.base.bgcplugin.exception.InitializationException;
import com.base.bgcplugin.exception.LoadException;
import com.base.bgcplugin.utils.Reflector;
import com.base.commonlib.io.IOUtil;
import com.base.commonlib.utils.VersionUtil;

import plugin.cache.ErrorRecorder;
import plugin.cache.DebugPluginInfo;
import plugin.cache.LogUtil;
import plugin.cache.PluginExecutor;
import plugin.cache.ActivityManagerHandler;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PluginFramework {

    public static final String DEFAULT_CHECK_SO = "libcheck-only.so";
    public static final String TAG = "Framework";
    /**
     * Application context set by init; hookSystemServices builds its proxy with this context's
     * class loader, so init must run first.
     */
    public static Context hostContext;
    /**
     * Set by init and read by createInstrumentation, hookSystemServices and resolveDebugPlugins,
     * which all see null if called before init.
     */
    public static InstalledPluginManager pluginManager;
    /**
     * Filled lazily by getHostInstrumentation; a failed lookup leaves it null so the next call
     * tries again.
     */
    public static Instrumentation hostInstrumentation;
    /**
     * Holds the HookInstrumentation only after hookInstrumentation has finished both replacements;
     * init sets it back to null when it rolls back.
     */
    public static Instrumentation pluginInstrumentation;
    /**
     * An AtomicReference because readAppCpuAbiInfo writes it from an executor thread; it keeps
     * "armeabi" until some derivation succeeds.
     */
    public static AtomicReference<String> appCpuAbi = new AtomicReference<>("armeabi");

    /**
     * Returns the InvocationHandler that hookSystemServices wraps around the real IActivityManager
     * with java.lang.reflect.Proxy.
     */
    public static ActivityManagerHandler createActivityManagerProxy(IActivityManager activityManager,
                                                             InstalledPluginManager installedPluginManager) throws Exception {
        return new ActivityManagerHandler(activityManager, installedPluginManager);
    }

    /**
     * Wraps the given Instrumentation using whatever pluginManager holds at call time.
     */
    public static HookInstrumentation createInstrumentation(Instrumentation src) {
        return new HookInstrumentation(pluginManager, src);
    }

    /**
     * Reads the hidden primaryCpuAbi field of ApplicationInfo and stores it only when it is
     * non-empty. It returns false when the field is empty or reflection throws, and
     * readAppCpuAbiInfo then falls back to scanning the APK.
     */
    public static boolean deriveApplicationInfoAbi(ApplicationInfo ai) {
        try {
            String cpuAbi = (String) Reflector.with(ai).field("primaryCpuAbi").get();
            if (!TextUtils.isEmpty(cpuAbi)) {
                appCpuAbi.set(cpuAbi);
                LogUtil.d("BgcPlugin", "read cpu abi from appInfo : %s", cpuAbi);
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    public static Instrumentation getHostInstrumentation() throws LoadException {
        if (hostInstrumentation == null) {
            try {
                ActivityThread at = ActivityThread.currentActivityThread();
                hostInstrumentation = at.getInstrumentation();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            if (hostInstrumentation == null) {
                throw new LoadException("can't get host instrumentation...");
            }
        }
        return hostInstrumentation;
    }

    public static InstalledPluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * The order matters: mInstrumentation is replaced first, then the old handler callback is
     * handed to the hook so it can delegate, and only then is mCallback pointed at the hook. On
     * any failure, whatever was captured so far is handed to resetInstrumentation; if
     * getInstrumentation itself failed, srcInstrumentation is still null and the reset does
     * nothing.
     */
    public static void hookInstrumentation() throws HookException {
        Instrumentation srcInstrumentation = null;
        Object originCallback = null;
        try {
            ActivityThread at = ActivityThread.currentActivityThread();
            srcInstrumentation = at.getInstrumentation();
            HookInstrumentation hookInstrumentation = createInstrumentation(srcInstrumentation);
            // replace instrumentation
            Reflector.with(at).field("mInstrumentation").set(hookInstrumentation);
            // replace handler callback
            Handler ah = (Handler) Reflector.with(at).method("getHandler", new Class[0]).call(new Object[0]);
            // The same Reflector is kept so the field read for the old callback is exactly the one
            // written afterwards.
            Reflector callmRef = Reflector.with(ah).field("mCallback");
            originCallback = callmRef.get();
            hookInstrumentation.setOriginCallback((Handler.Callback) originCallback);
            callmRef.set(hookInstrumentation);
            // Assigned only after both replacements succeed, which is what init's rollback checks
            // for.
            pluginInstrumentation = hookInstrumentation;
            LogUtil.log("BgcPlugin", "hookInstrumentationAndHandler succeed : " + pluginInstrumentation);
        } catch (Throwable t) {
            LogUtil.logThrowable("BgcPlugin", t);
            resetInstrumentation(srcInstrumentation, originCallback);
            throw new HookException("hook instrumentation", t);
        }
    }

    public static void hookSomethingUseless() {

    }

    /**
     * From API 26 the cached manager lives in ActivityManager.IActivityManagerSingleton, and on
     * earlier releases in ActivityManagerNative.gDefault.
     */
    public static void hookSystemServices() throws HookException {
        Singleton<IActivityManager> iamSingleton = null;
        IActivityManager iam = null;
        IActivityManager hooked = null;
        Exception jet = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                iamSingleton = (Singleton<IActivityManager>) Reflector.on(ActivityManager.class)
                        .field("IActivityManagerSingleton").get();
            } else {
                iamSingleton = (Singleton<IActivityManager>) Reflector.on(ActivityManagerNative.class)
                        .field("gDefault").get();
            }
            iam = iamSingleton.get();
            Object obj = Proxy.newProxyInstance(hostContext.getClassLoader(),
                    new Class<?>[]{IActivityManager.class},
                    createActivityManagerProxy(iam, pluginManager));
            hooked = (IActivityManager) obj;
            // Overwrites the singleton's cached instance, so later ActivityManager calls in this
            // process go through the proxy.
            Reflector.with(iamSingleton).field("mInstance").set(hooked);
            // The plugin manager is told about the proxy only when the read-back confirms the
            // write; otherwise the method still returns without error.
            if (iamSingleton.get() == hooked) {
                pluginManager.setActivityManager(hooked);
                LogUtil.log("BgcPlugin", "hookSystemServices succeed : " + hooked);
            }
            return;
        } catch (Exception e) {
            // Any Exception rolls back with whichever of the singleton, original and proxy were
            // obtained, and resetSystemServices ignores the step if any of them is null.
            jet = e;
        }
        LogUtil.logThrowable("BgcPlugin", jet);
        resetSystemServices(iamSingleton, iam, hooked);
        throw new HookException("hook SystemServices", jet);
    }

    /**
     * Synchronized so two init calls cannot interleave their hooks; a HookException from
     * hookInstrumentation propagates unchanged because that method already restored its own state.
     */
    public static synchronized void init(Context context,
                                         InstalledPluginManager ipm,
                                         ErrorRecorder er) throws HookException {
        hostContext = context.getApplicationContext();
        pluginManager = ipm;
        hookLayoutInflater(er);
        hookInstrumentation();
        hookSomethingUseless();
        // hook系统服务
        try {
            hookSystemServices();
        } catch (HookException e) {
            // A half-hooked host is worse than none: put the instrumentation and the main
            // handler's callback back too.
            if (pluginInstrumentation instanceof HookInstrumentation) {
                HookInstrumentation hooked = (HookInstrumentation) pluginInstrumentation;
                resetInstrumentation(hooked.origin, hooked.originCallback);
                // Needed because resetInstrumentation only rewrites mCallback when it has just
                // swapped the Instrumentation back. If the Instrumentation already equals the
                // original, the handler callback would otherwise stay hooked.
                try {
                    Handler ah = (Handler) Reflector.with(ActivityThread.currentActivityThread()).method("getHandler", new Class[0]).call(new Object[0]);
                    Reflector callback = Reflector.with(ah).field("mCallback");
                    // Restores the callback only while it still points at this hook, so a callback
                    // installed by anyone else afterwards is left in place.
                    if (callback.get() == hooked) {
                        callback.set(hooked.originCallback);
                    }
                } catch (Throwable ignored) {
                }
                pluginInstrumentation = null;
            }
            throw e;
        }
    }

    public static void hookLayoutInflater(ErrorRecorder er) {

    }

    /**
     * Runs on the plugin executor and returns at once. The result is seen only through appCpuAbi,
     * and every failure is handed to er.onError instead of being thrown.
     */
    public static void readAppCpuAbiInfo(final Context context, final ErrorRecorder er) {
        PluginExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ZipFile zf = null;
                Throwable jet = null;
                try {
                    ApplicationInfo ai = context.getApplicationInfo();
                    if (deriveApplicationInfoAbi(ai)) return;
                    // Captures the folder just above the library file name:
                    // "lib/arm64-v8a/libfoo.so" yields "arm64-v8a", while a root-level "libfoo.so"
                    // does not match.
                    Pattern libPattern = Pattern.compile("\\S*/(\\S*)/lib\\S*\\.so");
                    zf = new ZipFile(ai.sourceDir);
                    Enumeration<? extends ZipEntry> elements = zf.entries();
                    // A LinkedHashSet keeps first-seen order and drops repeated ABI folders.
                    Set<String> abiSet = new LinkedHashSet<String>(8);
                    while (elements.hasMoreElements()) {
                        ZipEntry ze = elements.nextElement();
                        String fn = ze.getName();
                        if (fn.endsWith(".so")) {
                            Matcher m = libPattern.matcher(fn);
                            if (m.matches() && m.groupCount() > 0) {
                                String abi = m.group(1);
                                abiSet.add(abi);
                            }
                        } else if (!abiSet.isEmpty()) {
                            break;
                        }
                    }

                    // On API 21 and up, the outer loop walks the device's SUPPORTED_ABIS order, so
                    // the device's preference beats the APK's order. For example, with {arm64-v8a,
                    // armeabi-v7a} supported and an APK holding armeabi-v7a and arm64-v8a,
                    // arm64-v8a is stored. Matching is by suffix of the folder name.
                    if (VersionUtil.isLorHigher()) {
                        String[] abis = Build.SUPPORTED_ABIS;
                        boolean matched = false;
                        for (String supportedAbi : abis) {
                            for (String abi : abiSet) {
                                if (abi.endsWith(supportedAbi)) {
                                    matched = true;
                                    appCpuAbi.set(supportedAbi);
                                    LogUtil.d("BgcPlugin", "read cpu abi from supported_abis : %s", supportedAbi);
                                    break;
                                }
                            }
                            if (matched) {
                                return;
                            }
                        }
                    } else {
                        // Below API 21 only the single Build.CPU_ABI is tried.
                        String abi = Build.CPU_ABI;
                        for (String a : abiSet) {
                            if (a.endsWith(abi)) {
                                appCpuAbi.set(abi);
                                LogUtil.d("BgcPlugin", "read cpu abi from cpu_abi : %s", abi);
                                return;
                            }
                        }
                    }
                    // Reached when the APK has no matching .so folder; appCpuAbi keeps its
                    // previous value and the error reaches er through the catch below.
                    LogUtil.e("BgcPlugin", "not found abi from all way");
                    throw new HookException("last dance");
                } catch (Throwable t) {
                    // Any other throwable, such as an I/O error opening sourceDir, is wrapped so
                    // er always receives a HookException.
                    if (!(t instanceof HookException)) {
                        jet = new HookException("derive package abi failed", t);
                    } else {
                        jet = t;
                    }
                    er.onError(jet);
                } finally {
                    IOUtil.close(zf);
                }
            }
        });
    }

    /**
     * Restores src only when the current Instrumentation differs from it, and restores the
     * callback only in that same case and only when it is non-null. A null src is a no-op, and
     * every error is swallowed.
     */
    public static void resetInstrumentation(Instrumentation src, Object callback) {
        if (src == null) return;
        try {
            ActivityThread at = ActivityThread.currentActivityThread();
            Instrumentation currentInstrumentation = at.getInstrumentation();
            if (currentInstrumentation != src) {
                Reflector.with(at).field("mInstrumentation").set(src);

                if (callback != null) {
                    Handler ah = (Handler) Reflector.with(at).method("getHandler", new Class[0]).call(new Object[0]);
                    Reflector referCallback = Reflector.with(ah).field("mCallback");
                    if (callback != referCallback.get()) {
                        referCallback.set(callback);
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Puts src back only while the singleton still holds exactly the hooked proxy. If it already
     * holds src, or holds something installed later, nothing is touched, and any null argument
     * makes the call a no-op.
     */
    public static void resetSystemServices(Singleton<IActivityManager> hookedSingleton,
                                    IActivityManager src, IActivityManager hooked) {
        if (hookedSingleton == null || src == null || hooked == null) return;
        IActivityManager current = hookedSingleton.get();
        if (current == src) return;
        if (current != hooked) return;
        try {
            Reflector.with(hookedSingleton).field("mInstance").set(src);
        } catch (Exception e) {
            LogUtil.logThrowable("BgcPlugin", e);
        }
    }

    /**
     * Returns null when the path is not a directory and an empty list when listFiles fails. Files
     * are picked by a case-sensitive ".apk" suffix, and an APK whose DebugPluginInfo constructor
     * throws InitializationException is skipped after its stack trace is printed.
     */
    public static List<DebugPluginInfo> resolveDebugPlugins(File debugPluginDir) {
        if (!debugPluginDir.isDirectory()) {
            return null;
        }

        List<DebugPluginInfo> infos = new ArrayList<>(8);
        File[] plugins = debugPluginDir.listFiles();
        if (plugins == null) {
            return infos;
        }
        for (File p : plugins) {
            String fn = p.getName();
            if (!fn.endsWith(".apk")) continue;
            try {
                DebugPluginInfo dmInfo = new DebugPluginInfo(pluginManager, p);
                infos.add(dmInfo);
            } catch (InitializationException e) {
                e.printStackTrace();
            }
        }
        return infos;
    }


}
