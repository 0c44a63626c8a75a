/*
 * Holds the single installed Skynet instance and its set of capture plugins, which Builder
 * assembles. The constructor gives each plugin the application and one shared listener. init then
 * publishes the instance and starts foreground tracking, and startAllPlugins sets the plugins
 * running. Plugins pass issues to that listener, by default TrackIssueListener, which turns them
 * into tracking events. The needed order is build, then init, then with() or startAllPlugins.
 */
package com.base.apm;

import android.app.Application;
import android.content.Context;

import com.base.apm.plugin.Plugin;
import com.base.apm.plugin.PluginListener;
import com.base.apm.report.Issue;
import com.base.apm.util.SkynetLog;
import com.base.trackingdata.Track;
import com.base.trackingdata.constants.GlobeContext;
import com.base.trackingdata.constants.LogLevel;
import com.base.trackingdata.constants.TrackType;
import com.base.trackingdata.dispather.TrackActions;
import com.base.trackingdata.model.TrackModel;
import com.base.trackingdata.report.ReportTrackInfo;
import com.base.trackingdata.storage.database.BaseBean;
import com.base.trackingdata.storage.database.DbDataHelper;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Crash and performance capture: holds the installed plugins and sends what they detect to the
 * tracking collector.
 */
public class Skynet {
    public static final String TAG = "Skynet";
    /**
     * Builder.isDebug sets this, and SkynetLog prints debug lines only while it is true; it is
     * static, so it applies across instances.
     */
    public static boolean IsDebug = false;
    private static volatile Skynet sInstance;

    private final Application application;
    private final HashSet<Plugin> plugins;

    /**
     * Every plugin is bound to its listener here, before init publishes the instance, so a plugin
     * already has its listener when it is started.
     */
    private Skynet(Application application, HashSet<Plugin> plugins, PluginListener listener) {
        this.application = application;
        this.plugins = plugins;
        for (Plugin plugin : plugins) {
            plugin.init(application, listener);
        }
    }

    /**
     * Only the first call stores an instance; a later one is logged and ignored, although its
     * constructor has already initialised its plugins.
     */
    public static void init(Skynet skynet) {
        synchronized (Skynet.class) {
            if (sInstance == null) {
                sInstance = skynet;
                AppActiveSkynetDelegate.INSTANCE.init(skynet.application);
            } else {
                SkynetLog.e(TAG, "Skynet instance is already set");
            }
        }
    }

    public static boolean isInstalled() {
        return sInstance != null;
    }

    /**
     * Throws instead of returning null, so code that may run before init must check isInstalled
     * first, as the network listener does.
     */
    public static Skynet with() {
        if (sInstance == null) {
            throw new IllegalStateException("Skynet is not installed");
        }
        return sInstance;
    }

    public Application getApplication() {
        return application;
    }

    public HashSet<Plugin> getPlugins() {
        return plugins;
    }

    public void startAllPlugins() {
        for (Plugin plugin : plugins) {
            plugin.start();
        }
    }

    public void stopAllPlugins() {
        for (Plugin plugin : plugins) {
            plugin.stop();
        }
    }

    /**
     * Compares exact runtime classes, so a subclass of the requested plugin type does not match;
     * returns null when nothing matches.
     */
    @SuppressWarnings("unchecked")
    public <T extends Plugin> T getPluginByClass(Class<T> clazz) {
        for (Plugin plugin : plugins) {
            if (plugin.getClass() == clazz) {
                return (T) plugin;
            }
        }
        return null;
    }

    public static class Builder {
        private final Application application;
        /**
         * Being a set, adding the same plugin object twice keeps a single entry.
         */
        private final HashSet<Plugin> plugins = new HashSet<>();
        private PluginListener listener;

        public Builder(Application application) {
            this.application = application;
        }

        /**
         * Writes the static flag at once, not at build time.
         */
        public Builder isDebug(boolean debug) {
            IsDebug = debug;
            return this;
        }

        public Builder plugin(Plugin plugin) {
            plugins.add(plugin);
            return this;
        }

        public Builder pluginListener(PluginListener listener) {
            this.listener = listener;
            return this;
        }

        public Skynet build() {
            // If no listener was given, TrackIssueListener is used.
            return new Skynet(application, plugins, listener != null ? listener : new TrackIssueListener(application));
        }
    }

    /**
     * Turns each issue into a tracking event (page "apm"). A crash is stored and sent at once,
     * because the process is about to end; the rest go through the tracking queue.
     */
    static class TrackIssueListener implements PluginListener {
        private final Application application;

        TrackIssueListener(Application application) {
            this.application = application;
        }

        @Override
        public void onStart(Plugin plugin) {
            SkynetLog.d(TAG, plugin.getClass().getSimpleName() + " started");
        }

        @Override
        public void onStop(Plugin plugin) {
            SkynetLog.d(TAG, plugin.getClass().getSimpleName() + " stopped");
        }

        @Override
        public void onReportIssue(Issue issue) {
            try {
                // The issue's extensions are copied into a new map, so adding the "plugin" key
                // leaves the issue's own map unchanged.
                HashMap<String, String> extensions = new HashMap<>();
                if (issue.getExtensions() != null) {
                    extensions.putAll(issue.getExtensions());
                }
                extensions.put("plugin", issue.getTag());
                TrackModel model = Track.formatData(true, "apm", issue.getTag(), eventId(issue.getType()),
                        LogLevel.important.getLevel(), extensions, TrackType.SYSTEM.getType());
                BaseBean bean = TrackActions.getInstance().formatBaseBean(model);
                // Type 1 is the Java crash. Its event is written to the database and reported at
                // once instead of going through the queue.
                if (issue.getType() == 1) {
                    // The global context is preferred when set; otherwise the application is used.
                    Context context = GlobeContext.getGlobeContext() != null ? GlobeContext.getGlobeContext() : application;
                    DbDataHelper.getInstance().insert(context, bean);
                    ReportTrackInfo.getInstance(context).reportQuickInfo(bean);
                } else {
                    TrackActions.getInstance().acceptInfo(model);
                }
            } catch (Throwable e) {
                SkynetLog.e(TAG, "report issue failed: " + e);
            }
        }

        /**
         * Maps issue types to event ids. An unknown type gets a generated id, e.g. type 9 becomes
         * "apm_issue_9".
         */
        private static String eventId(int type) {
            switch (type) {
                case 1:
                    return "java_crash";
                case 2:
                    return "launch_activity_timeout";
                case 3:
                    return "create_service_timeout";
                case 4:
                    return "app_runtime";
                case 5:
                    return "net_fail";
                case 6:
                    return "net_success";
                default:
                    return "apm_issue_" + type;
            }
        }
    }
}
