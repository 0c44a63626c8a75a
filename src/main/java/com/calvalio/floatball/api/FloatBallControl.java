/*
 * Tracks the loading of the "float_ball" plugin and tells callers through a Callback<Boolean>
 * whether it is available. PluginManager events flip two flags: start() sets loading, and every
 * completion path goes through callbackForState, which sets loaded. requestPlugin either answers
 * at once or parks one callback until load success, load failure or finish delivers it under the
 * loaded lock. Attach and detach calls reach the plugin's service through the router only once
 * loaded is set. Before that, the activity is remembered and attached when a callback is
 * delivered.
 */
package com.calvalio.floatball.api;

import android.app.Activity;

import com.base.bgcplugin.exception.PluginException;
import com.base.commonlib.utils.ThreadUtil;
import com.base.router.launcher.Router;

import plugin.cache.PluginCallback;
import plugin.cache.PluginInfo;
import plugin.cache.PluginManager;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Description: PluginCallback的实现
 */

public class FloatBallControl implements PluginCallback {
    /**
     * getInstance returns this shared instance, which init registers as the plugin listener.
     */
    public static final FloatBallControl instance = new FloatBallControl();
    /**
     * Holds the last attached activity without a strong reference so it can be attached once
     * loading completes; it starts empty.
     */
    public SoftReference<Activity> mAttachActivity = new SoftReference<>(null);
    public final AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Set true by every callbackForState call, whether the reported state is true or false.
     */
    public final AtomicBoolean loaded = new AtomicBoolean(false);

    public interface Callback<T> {
        void result(T object);
    }

    public static FloatBallControl getInstance() {
        return instance;
    }

    public FloatBallControl() {
    }

    /**
     * The single pending callback, read and written under the loaded lock. A second request while
     * one is parked replaces the first.
     */
    public Callback<Boolean> callback = null;

    /**
     * Example: attach(A) before loading only stores A; when a callback is later delivered, A is
     * attached to the service, then result(true) fires. With a null callback, only loaded changes.
     */
    private void callbackForState(Callback<Boolean> callback, boolean state) {
        loaded.set(true);
        if (callback != null) {
            Activity activity = mAttachActivity.get();
            if (activity != null) {
                attach(activity);
            }
            callback.result(state);
        }
    }

    /**
     * Registers under the "float_ball" plugin name; nothing is registered if PluginManager has no
     * instance.
     */
    public void init() {
        PluginManager pluginManager = PluginManager.getInstance();
        if (pluginManager != null)
            pluginManager.addListener("float_ball", this);
    }

    public void attach(Activity activity) {
        mAttachActivity = new SoftReference<Activity>(activity);
        // Before loading completes, only the reference is kept.
        if (loaded.get()) {
            ((IFloatingService) Router.getInstance().build("/gsc_float_ball_library/FloatingInterface").navigation()).attach(activity);
        }
    }

    public void detach(Activity activity) {
        // Clears the stored activity regardless of which activity is passed in.
        mAttachActivity.clear();
        if (loaded.get()) {
            ((IFloatingService) Router.getInstance().build("/gsc_float_ball_library/FloatingInterface").navigation()).detach(activity);
        }
    }

    @Override
    public void start() {
        loading.set(true);
    }

    @Override
    public void finish() {
        // Delivers false to any parked callback and clears it, so it fires at most once.
        synchronized (loaded) {
            callbackForState(callback, false);
            callback = null;
        }
    }

    @Override
    public void installPluginSuccess(PluginInfo info) {

    }

    @Override
    public void installPluginFailed(PluginInfo info, PluginException pException) {

    }


    @Override
    public void startDownloadPlugin(PluginInfo info) {

    }

    @Override
    public void downloadPluginFailed(PluginInfo info, Exception exception) {

    }

    @Override
    public void downloadPluginSuccess(PluginInfo info) {

    }

    @Override
    public void startInstallPlugin(PluginInfo info) {

    }

    @Override
    public void unInstallPlugin(PluginInfo info, PluginException exception) {

    }

    @Override
    public void startLoadPlugin(PluginInfo object) {

    }

    @Override
    public void loadPluginFailed(PluginInfo mPluginInfo, PluginException pException) {
        synchronized (loaded) {
            callbackForState(callback, false);
            callback = null;
        }
    }

    @Override
    public void loadPluginSuccess(PluginInfo mPluginInfo) {
        // Stops listening, then gives the service the plugin's application before the callback
        // runs, so callers see a ready service.
        PluginManager.getInstance().removeListener(mPluginInfo.getPluginName(), this);
        // 设置插件中的application
        IFloatingService iFloatingService = (IFloatingService) Router.getInstance().build("/gsc_float_ball_library/FloatingInterface").navigation();
        iFloatingService.setApplication(mPluginInfo.getApplication());
        synchronized (loaded) {
            callbackForState(callback, true);
            callback = null;
        }
    }

    public void requestPlugin(final Callback<Boolean> callback) {
        // Not loading: false on the caller's thread. Loading and listed in the version map: true
        // if loaded, otherwise parked. Loading but unlisted: true. The last two cases run on a
        // pool thread.
        if (loading.get()) {
            ThreadUtil.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> map = PluginManager.getInstance().getPluginVersionMap();
                    if (map != null && map.containsKey("float_ball")) {
                        synchronized (loaded) {
                            if (loaded.get())
                                callbackForState(callback, true);
                            else
                                FloatBallControl.this.callback = callback;
                        }
                    } else {
                        // This branch calls callbackForState without taking the loaded lock.
                        callbackForState(callback, true);
                    }
                }
            });
        } else {
            callbackForState(callback, false);
        }
    }
}
