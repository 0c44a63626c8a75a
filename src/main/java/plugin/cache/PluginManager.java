/*
 * Coordinates plugin download, install and load for an Android host around one shared instance
 * that init or initWithOptions creates from a PluginConfig. The constructor wires an event
 * dispatcher that fans events out to a callback hub and a registry, plus a downloader, an
 * installed-plugin manager, a package manager and a loader. Calls must run in order: construct,
 * then initPluginManager (hooks the framework and sets initialized), then loadPluginsAsync.
 * loadPlugins merges the resolved config list with the scanned plugins, removes plugins the config
 * no longer lists, downloads missing ones, then loads installed plugins or installs the rest. A
 * completed download is checked by MD5 in PluginDownloadCallback and copied into place before
 * being installed, and an install loads the plugin when shouldLoad is set.
 */
package plugin.cache;

import android.app.Application;
import android.content.pm.PackageManager;

import com.base.bgcplugin.broadcast.DebugPluginReceiver;
import com.base.bgcplugin.exception.HookException;
import com.base.bgcplugin.exception.InitializationException;
import com.base.bgcplugin.exception.PluginException;
import com.base.bgcplugin.exception.PluginMd5Exception;
import com.base.bgcplugin.exception.VerifyException;
import com.base.bgcplugin.framework.InstallPluginWorker;
import com.base.bgcplugin.framework.InstalledPluginManager;
import com.base.bgcplugin.framework.LoadedPlugin;
import com.base.bgcplugin.framework.PluginFramework;
import com.base.bgcplugin.framework.PluginPackageManager;
import com.base.commonlib.digest.MD5;
import com.base.commonlib.io.FileUtil;
import com.base.commonlib.utils.StringUtil;
import com.base.commonlib.utils.ThreadUtil;
import com.calvalio.pub.deploy.PluginConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class PluginManager {
    private static final String TAG = "PluginManager";

    /**
     * Volatile so other threads see the published instance; stays null until initWithOptions
     * passes the enabled check and constructs it.
     */
    public static volatile PluginManager instance;

    public static PluginManager getInstance() {
        return instance;
    }

    public final Application application;
    public final PluginConfig config;

    /**
     * Set by initPluginManager and checked by loadPluginsAsync; refreshPluginsAsync does not check
     * it.
     */
    public final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Never reset, so after one loadPluginsAsync or refreshPluginsAsync call, every later call on
     * this instance logs and returns.
     */
    public final AtomicBoolean started = new AtomicBoolean(false);

    public PluginCallbackHub downloadListener;
    public PluginEventDispatcher eventDispatcher;

    public PluginDownloader downloader;

    public InstalledPluginManager installedManager;

    public PluginPackageManager packageManager;

    public PluginLoader loader;
    public PluginRegistry registry;

    public PluginManager(Application application, PluginConfig config) throws InitializationException {
        this.application = application;
        this.config = config;
        // With a disabled config every component below stays null; loadPluginsAsync and
        // refreshPluginsAsync check isEnabled first and return.
        if (!config.isEnabled()) {
            return;
        }
        if (application == null) {
            throw new InitializationException("host context is null");
        }
        HostInitializer.initialize(application);

        ErrorRecorder errorRecorder = config.getErrorRecorder();
        this.eventDispatcher = new PluginEventDispatcher(errorRecorder);

        this.downloadListener = new PluginCallbackHub();
        // Both the hub and the registry listen on the same dispatcher, so hasPlugin and
        // getPluginInfo answer from what the dispatcher has fed the registry.
        eventDispatcher.addListener(this.downloadListener);

        this.registry = new PluginRegistry();
        eventDispatcher.addListener(this.registry);

        // A downloader supplied by the config takes precedence; only a null one falls back to the
        // default.
        this.downloader = config.getDownloader();
        if (this.downloader == null) {
            this.downloader = new DefaultPluginDownloader(application);
        }

        LogUtil.setCallback(config.getLogCallback());
        LogUtil.setConfig(config.getLogConfig());

        this.installedManager = new InstalledPluginManager(application, config.getSignature());
        this.packageManager = new PluginPackageManager(application, installedManager);
        // The loader keeps its storage under the installed manager's work directory and reports
        // through the same dispatcher.
        this.loader = new PluginLoader(new PluginStorage(application, installedManager.getPluginWorkDir()), eventDispatcher);

    }

    public Application getApplication() {
        return application;
    }

    /**
     * Returned as a PackageManager, which the compiler accepts only because PluginPackageManager
     * is a subtype of it.
     */
    public PackageManager getPackageManager() {
        return this.packageManager;
    }

    public File getPluginDir() {
        return config.getPluginDir();
    }

    public String getHostVersion() {
        return config.getHostVersion();
    }

    /**
     * Returns null, not an empty map, when the scan throws or finds nothing. For each scanned list
     * only the first PluginInfo counts, keyed by its own package name: a list [p1 (version "3"),
     * p2] gives "p1's package" -> "3". Two lists whose first entries share a package name leave
     * the later one in the map.
     */
    public Map<String, String> getPluginVersionMap() {
        Map<String, List<PluginInfo>> pluginsMap = null;
        try {
            pluginsMap = loader.scanPlugins(installedManager, config.getPluginSources());
        } catch (PluginException e) {
            e.printStackTrace();
            eventDispatcher.reportError(e);
        }

        Map<String, String> result = null;
        if (pluginsMap != null && !pluginsMap.isEmpty()) {
            result = new HashMap<>(pluginsMap.size());
            for (Map.Entry<String, List<PluginInfo>> entry : pluginsMap.entrySet()) {
                List<PluginInfo> pluginInfoList = entry.getValue();
                if (pluginInfoList != null && !pluginInfoList.isEmpty()) {
                    PluginInfo firstPl = pluginInfoList.get(0);
                    result.put(firstPl.getPackageName(), firstPl.getVersion());
                }
            }
        }
        return result;
    }

    public final void initFramework() throws HookException {
        PluginFramework.init(application, installedManager, eventDispatcher);
    }

    public final void readAppCpuAbi() {
        PluginFramework.readAppCpuAbiInfo(this.application, this.eventDispatcher);
    }

    /**
     * getAndSet makes the first caller the only one to run; repeats log and return.
     */
    public final void initPluginManager() throws InitializationException {
        if (initialized.getAndSet(true)) {
            LogUtil.error(TAG, "already init!!!");
            return;
        }

        try {
            initFramework();

            if (config.isDebug()) {
                DebugPluginReceiver.init(application);
            }
        } catch (InitializationException e) {
            // Only an InitializationException clears the flag, so a later call can retry; any
            // other throwable leaves it set.
            initialized.set(false);

            throw e;
        }
    }

    public void loadPluginsAsync() {
        if (!config.isEnabled()) {
            return;
        }

        // Loading requires initPluginManager to have run, because the framework hook must be in
        // place first.
        if (!initialized.get()) {
            LogUtil.error(TAG, "not init!!!");
            return;
        }
        if (started.getAndSet(true)) {
            LogUtil.error(TAG, "is started!!!");
            return;
        }
        final PluginTask task = new PluginLoadTask();
        PluginExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    loadPlugins(task, false);
                } finally {
                    // finish runs in finally so it always pairs with the start call at the top of
                    // loadPlugins, even when loading throws.
                    eventDispatcher.finish();
                }
            }
        });
    }

    /**
     * Same as loadPluginsAsync but skips the initialized check and passes refresh=true, so caches
     * are cleared and nothing already installed is loaded.
     */
    public void refreshPluginsAsync() {
        if (!config.isEnabled()) {
            return;
        }

        if (started.getAndSet(true)) {
            LogUtil.error(TAG, "is started!!!");
            return;
        }
        final PluginTask task = new PluginLoadTask();
        PluginExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    loadPlugins(task, true);
                } finally {
                    eventDispatcher.finish();
                }
            }
        });
    }

    /**
     * Runs on a worker thread from the async entry points.
     */
    public final void loadPlugins(PluginTask<List<PluginInfo>> task, boolean refresh) {
        eventDispatcher.start();

        PluginResolver resolver = new PluginResolver(installedManager);
        resolver.setHostPlugins(config.getHostPlugins());

        List<PluginInfo> pluginInfoList = new ArrayList<>();
        List<PluginInfo> notInConfigPluginList = new ArrayList<>();

        // read plugin config
        List<PluginConfigEntry> configList = resolver.resolve(eventDispatcher);

        // scan plugins
        Map<String, List<PluginInfo>> pluginsMap = null;
        try {
            pluginsMap = loader.scanPlugins(installedManager, config.getPluginSources());
        } catch (PluginException e) {
            e.printStackTrace();
            eventDispatcher.reportError(e);
        }

        // combine config and plugins
        if (pluginsMap != null && !pluginsMap.isEmpty()) {
            for (Map.Entry<String, List<PluginInfo>> entry : pluginsMap.entrySet()) {
                for (PluginInfo pl : entry.getValue()) {
                    // remove matches scanned plugins against config entries through equals and
                    // drops only the first match, so configList ends up holding only the entries
                    // with nothing on disk, and those are downloaded below. Example: config {A,
                    // B}, scanned {A, C}: A is kept for loading, C is removed, B is downloaded. A
                    // second scanned copy of A finds no entry left and is removed.
                    if (configList.remove(pl)) {
                        pluginInfoList.add(pl);
                    } else {
                        notInConfigPluginList.add(pl);
                    }
                }
            }
        }

        // One exception per removed plugin, at the same index, so removeFromConfig can pair each
        // plugin with its reason.
        List<PluginException> errorList = new ArrayList<>(notInConfigPluginList.size());
        for (int i = 0; i < notInConfigPluginList.size(); i++) {
            errorList.add(new PluginException("config remove"));
        }
        // remove plugin if not in config
        loader.removeFromConfig(notInConfigPluginList, errorList);

        Map<String, Integer> versionLimits = config.getVersionLimits();
        if (versionLimits == null) {
            versionLimits = new HashMap<>(0);
        }

        // download plugins
        for (PluginConfigEntry pl : configList) {
            if (refresh) {
                // On refresh each remaining entry's cache is cleared before it is downloaded
                // again.
                pl.clearCache();
            }

            // A numeric limit at or above the configured version skips the download and reports
            // the plugin as up to date: limit 5 with version "4" or "5" skips, version "6"
            // downloads. A non-numeric version throws, the exception is swallowed, and the plugin
            // is downloaded.
            if (versionLimits.containsKey(pl.getPackageName())) {
                try {
                    int plVersion = Integer.parseInt(pl.getVersion());
                    Integer limitVersion = versionLimits.get(pl.getPackageName());
                    if (limitVersion >= plVersion) {
                        pluginInfoList.add(new PluginUpToDateResult(pl.getPackageName(), plVersion, pl.shouldLoad()));
                        continue;
                    }
                } catch (Exception e) {
                    // Ignore
                }
            }

            // Each download gets its own callback, which carries the config entry and reports
            // through the dispatcher; install happens in that callback, not in this method.
            downloader.download(pl.getDownloadUrl(), new PluginDownloadCallback(pl, eventDispatcher));
        }

        // read debug plugin config
        if (config.isDebug()) {
            List<DebugPluginInfo> debugPlugins = PluginFramework.resolveDebugPlugins(config.getPluginDir());
            if (debugPlugins != null) {
                // Debug plugins from the plugin directory are added without any config check.
                pluginInfoList.addAll(debugPlugins);
                LogUtil.debug(TAG, "read debug plugins count=%d", debugPlugins.size());
            }
        }

        // The list is dispatched even when it is empty, before the early return.
        eventDispatcher.dispatchPluginList(pluginInfoList);

        if (pluginInfoList.isEmpty()) {
            LogUtil.warn(TAG, "no plugin need load");
            return;
        }

        // load or install plugins
        if (!refresh) {
            try {
                task.run(pluginInfoList);
            } catch (PluginException e) {
                e.printStackTrace();
                eventDispatcher.reportError(e);
            }
        }
    }

    public final void installPlugin(final PluginInfo info) {
        // Calls from the UI thread are posted to the executor and return at once; the null and
        // installed checks then run on the worker.
        if (ThreadUtil.isUIThread()) {
            LogUtil.info(TAG, ">>> install plugin in ui thread");
            PluginExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    installPluginOn(PluginManager.this, info);
                }
            });
            return;
        }

        if (info == null || info.isInstalled()) {
            return;
        }

        eventDispatcher.startInstallPlugin(info);

        LogUtil.debug(TAG, "prepare install plugin '%s'", info.getPackageName());

        try {
            InstallPluginWorker worker = new InstallPluginWorker(installedManager);
            // A run that returns false sends no success or failure event after startInstallPlugin.
            if (worker.run(info)) {
                eventDispatcher.installPluginSuccess(info);
                loader.onInstalled(info);

                if (info.shouldLoad()) {
                    // Loads the plugin the worker produced, not the info passed in.
                    loadPlugin(worker.installedPlugin());
                }
            }
        } catch (PluginException e) {
            e.printStackTrace();
            eventDispatcher.installPluginFailed(info, e);
        }
    }

    public final void loadPlugin(final PluginInfo info) {
        // Same re-posting as installPlugin; info has no null check here.
        if (ThreadUtil.isUIThread()) {
            PluginExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    loadPluginOn(PluginManager.this, info);
                }
            });
            return;
        }

        try {
            eventDispatcher.startLoadPlugin(info);
            LoadedPlugin loadedPlugin = info.load(application);
            // Registering the loaded plugin is what lets getLoadedPlugin find it later.
            installedManager.addLoadedPlugin(loadedPlugin);
            eventDispatcher.loadPluginSuccess(info);
        } catch (PluginException e) {
            eventDispatcher.loadPluginFailed(info, e);
            // Only a verify failure removes the plugin; other load errors are reported and the
            // install is left as is.
            if (e instanceof VerifyException) {
                loader.handleVerifyFailure(info, e);
                uninstallryPluginPlugin(info);
            }
        }
    }

    /**
     * Null is ignored, and an uninstall failure is only logged, so callers never see it.
     */
    public final void uninstallryPluginPlugin(PluginInfo info) {
        if (info != null) {
            LogUtil.debug(TAG, "prepare uninstall plugin '%s'", info.getPackageName());
            try {
                info.uninstall();
            } catch (PluginException e) {
                e.printStackTrace();
                LogUtil.error(TAG, e, "uninstall failed for ''" + info.getPackageName());
            }
        }
    }

    /**
     * No effect when the manager was built with a disabled config, because the hub is then null.
     */
    public void addListener(String cls, PluginCallback callback) {
        if (downloadListener != null) {
            downloadListener.addCallback(cls, callback);
        }
    }

    public void removeListener(String cls, PluginCallback callback) {
        if (downloadListener != null) {
            downloadListener.removeCallback(cls, callback);
        }
    }

    public boolean hasPlugin(String packageName) {
        return registry.hasPlugin(packageName);
    }

    public PluginInfo getPluginInfo(String packageName) {
        return registry.getPluginInfo(packageName);
    }

    public LoadedPlugin getLoadedPlugin(String packageName) {
        return installedManager.getLoadedPlugin(packageName);
    }

    public static PluginManager peekInstance() {
        return instance;
    }

    public static synchronized void init(Application application, PluginConfig config) throws InitializationException {
        initWithOptions(application, config, true);
    }

    /**
     * Synchronized with init so two callers cannot both pass the instance check. With loadPlugins
     * false, the caller must call initPluginManager and loadPluginsAsync itself.
     */
    public static synchronized void initWithOptions(Application application, PluginConfig config, boolean loadPlugins) throws InitializationException {
        try {
            if (instance != null) {
                throw new InitializationException("plugin has already init");
            }
            if (application == null) {
                throw new InitializationException("application context is null");
            }

            if (!config.isEnabled()) {
                return;
            }

            // The instance is published before the later steps, so if they throw it stays set and
            // a second call fails with "plugin has already init".
            instance = new PluginManager(application, config);
            instance.readAppCpuAbi();

            if (loadPlugins) {
                instance.initPluginManager();
                instance.loadPluginsAsync();
            }
        } catch (Throwable e) {
            // Every failure is reported to the config's error recorder first, then rethrown as an
            // InitializationException, with other throwables wrapped.
            ErrorRecorder errorRecorder = config.getErrorRecorder();
            if (errorRecorder != null) {
                errorRecorder.onError(e);
            }

            if (e instanceof InitializationException) {
                throw (InitializationException) e;
            }

            throw new InitializationException(e);
        }
    }

    /**
     * Receives the PluginConfigEntry and the dispatcher from loadPlugins, which compiles only
     * because they are a PluginInfo and an ErrorRecorder.
     */
    public static class PluginDownloadCallback implements PluginDownloader.DownloadCallback {

        public final PluginInfo plugin;
        public final ErrorRecorder listener;

        public PluginDownloadCallback(PluginInfo plugin, ErrorRecorder listener) {
            this.plugin = plugin;
            this.listener = listener;
        }

        @Override
        public void start() {
            listener.startDownloadPlugin(this.plugin);
        }

        @Override
        public void onProgress(long current, long total) {
            LogUtil.debug("BgcPlugin", "download progress '%d'", current);
        }

        @Override
        public void onSuccess(final File file) {
            // Posts itself to the executor when delivered on the UI thread, because hashing and
            // copying the file must not block it.
            if (ThreadUtil.isUIThread()) {
                PluginExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        onSuccess(file);
                    }
                });
                return;
            }
            try {
                File targetFile = plugin.getTargetFile();
                String actualMd5 = MD5.digest(file).asHex();

                // The comparison ignores case, so an upper-case and a lower-case hex digest count
                // as the same.
                if (!StringUtil.equalsIgnoreCase(actualMd5, plugin.getMd5())) {
                    // The bad file is deleted before failure is reported, so no later step sees
                    // it.
                    FileUtil.forceDelete(file);

                    onFailure(new PluginMd5Exception());
                    return;
                }

                // The current install is removed before the new file is copied over the target
                // file.
                plugin.uninstall();
                FileUtil.copyFile(file, targetFile);
            } catch (Throwable e) {
                e.printStackTrace();
                // Any error while hashing, uninstalling or copying is converted to a
                // PluginException and ends the download as failed, without an install.
                this.listener.downloadPluginFailed(plugin, PluginException.convert(e));
                return;
            }
            listener.downloadPluginSuccess(plugin);

            // Installs through the shared instance, not through the manager that started the
            // download.
            installPluginOn(getInstance(), plugin);
        }

        @Override
        public void onFailure(Exception e) {
            listener.downloadPluginFailed(plugin, e);
        }
    }

    /**
     * Raw-typed task whose run casts its argument to a list of PluginInfo; loadOrInstall returns
     * true even if a plugin fails, because failures go out as events.
     */
    public static class PluginLoadTask implements PluginTask {
        @Override
        public boolean run(Object pluginList) throws PluginException {
            return loadOrInstall((List<PluginInfo>) pluginList);
        }

        public boolean loadOrInstall(List<PluginInfo> pluginList) {
            for (PluginInfo pl : pluginList) {
                // Installed plugins are loaded directly; the rest go through installPlugin, which
                // loads them afterward when shouldLoad is set.
                if (pl.isInstalled()) {
                    loadPluginOn(getInstance(), pl);
                } else {
                    installPluginOn(getInstance(), pl);
                }
            }
            return true;
        }
    }

    /**
     * Static wrappers that the anonymous runnables and nested classes use to reach a manager's
     * instance methods.
     */
    public static void installPluginOn(PluginManager target_, PluginInfo info) {
        target_.installPlugin(info);
    }

    public static void loadPluginOn(PluginManager target_, PluginInfo info) {
        target_.loadPlugin(info);
    }

    public static void loadPluginsOn(PluginManager target_, PluginTask task, boolean refresh) {
        target_.loadPlugins(task, refresh);
    }

    public static PluginEventDispatcher getEventDispatcher(PluginManager target_) {
        return target_.eventDispatcher;
    }
}
