/*
 * Sends plugin lifecycle events to callbacks registered per plugin id, holding each callback
 * through a SoftReference. Download, load and install events and uninstall go only to the list for
 * info.getPluginId(). start and finish record a shared state and go to every registered callback.
 * addCallback uses that state and the PluginManager registry to replay what a late subscriber
 * missed, so a callback added after start or finish still receives them. Each method with a
 * non-empty body first calls PatchProxy.proxy with changeQuickRedirect and returns early when the
 * result is supported.
 */
package plugin.cache;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.bgcplugin.exception.PluginException;
import com.calvalio.cobbler.patch.PatchProxy;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class PluginCallbackHub implements ErrorRecorder {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Lists put here by addCallback are CopyOnWriteArrayList, so a broadcast iterates a snapshot
     * and removeCallback can remove entries during its own loop. Broadcasts skip entries whose
     * referent has been cleared, but those entries stay until removeCallback matches them. Lists
     * emptied by removal are never taken out of the map.
     */
    public final Map<String, List<SoftReference<PluginCallback>>> listeners =
            new ConcurrentHashMap<>();
    // 0: not started, 1: started, 2: finished
    public final AtomicInteger state = new AtomicInteger(0);

    public PluginCallbackHub() {
    }

    /**
     * Registers callback under pluginId and replays the events it missed, unless the same callback
     * object is already registered for that id.
     */
    public void addCallback(String pluginId, PluginCallback callback) {
        if (PatchProxy.proxy(new Object[]{pluginId, callback}, this, changeQuickRedirect, false, 886, new Class[]{String.class, PluginCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        List list = (List) this.listeners.get(pluginId);
        if (list == null) {
            list = new CopyOnWriteArrayList();
            // If two threads add the first callback for an id, both may build a list. putIfAbsent
            // keeps only one of them, and the losing thread switches to it, so neither callback
            // ends up in a list the map does not hold.
            List existing = this.listeners.putIfAbsent(pluginId, list);
            if (existing != null) {
                list = existing;
            }
        }
        Iterator it = list.iterator();
        while (true) {
            if (it.hasNext()) {
                // Duplicates are found by reference identity of the referent. Adding the same
                // callback twice is a no-op: there is no second entry and no second replay.
                if (((SoftReference) it.next()).get() == callback) {
                    return;
                }
            } else {
                // Replay the current state to the newly added callback
                if (this.state.get() >= 1) {
                    callback.start();
                }
                // This runs whatever the state is, so a plugin already in the registry is reported
                // even before start. With state 2 the replay order is start, then
                // loadPluginSuccess, then finish.
                PluginInfo loadedInfo = PluginManager.getInstance().registry.getPluginInfoById(pluginId);
                if (loadedInfo != null) {
                    callback.loadPluginSuccess(loadedInfo);
                }
                if (this.state.get() == 2) {
                    callback.finish();
                }
                // The callback joins the list only after its replay, so the replayed calls reach
                // it directly and not through a broadcast.
                list.add(new SoftReference(callback));
                return;
            }
        }
    }

    /**
     * Removes every null entry and every entry whose referent is callback. With a null callback,
     * cleared references also match, because their get() returns null.
     */
    public void removeCallback(String pluginId, PluginCallback callback) {
        if (PatchProxy.proxy(new Object[]{pluginId, callback}, this, changeQuickRedirect, false, 887, new Class[]{String.class, PluginCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        List<SoftReference<PluginCallback>> list = (List) this.listeners.get(pluginId);
        if (list != null && !list.isEmpty()) {
            Iterator<SoftReference<PluginCallback>> iterator = list.iterator();
            while (iterator.hasNext()) {
                SoftReference next = iterator.next();
                if (next == null || callback == next.get()) {
                    // Removing while iterating is allowed here because the iterator walks the
                    // copy-on-write snapshot taken when the loop began.
                    list.remove(next);
                }
            }
        }
    }

    @Override
    public void loadPluginSuccess(PluginInfo info) {
        if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 889, new Class[]{PluginInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // A plugin id with no list is ignored, and callbacks whose referent has been collected are
        // skipped.
        List<SoftReference<PluginCallback>> list = this.listeners.get(info.getPluginId());
        if (list != null) {
            Iterator<SoftReference<PluginCallback>> it = list.iterator();
            while (it.hasNext()) {
                PluginCallback callback = it.next().get();
                if (callback != null) {
                    callback.loadPluginSuccess(info);
                }
            }
        }
    }

    @Override
    public void startLoadPlugin(PluginInfo info) {
        if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 888, new Class[]{PluginInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // Reaches only the callbacks of this plugin id and leaves state unchanged.
        List<SoftReference<PluginCallback>> list = this.listeners.get(info.getPluginId());
        if (list != null) {
            Iterator<SoftReference<PluginCallback>> it = list.iterator();
            while (it.hasNext()) {
                PluginCallback callback = it.next().get();
                if (callback != null) {
                    callback.startLoadPlugin(info);
                }
            }
        }
    }

    @Override
    public void loadPluginFailed(PluginInfo info, PluginException e) {
        if (PatchProxy.proxy(new Object[]{info, e}, this, changeQuickRedirect, false, 890, new Class[]{PluginInfo.class, PluginException.class}, Void.TYPE).isSupported) {
            return;
        }
        // The same PluginException instance is handed to each live callback in turn.
        List<SoftReference<PluginCallback>> list = this.listeners.get(info.getPluginId());
        if (list != null) {
            Iterator<SoftReference<PluginCallback>> it = list.iterator();
            while (it.hasNext()) {
                PluginCallback callback = it.next().get();
                if (callback != null) {
                    callback.loadPluginFailed(info, e);
                }
            }
        }
    }

    @Override
    public void installPluginSuccess(PluginInfo info) {
        if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 892, new Class[]{PluginInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // addCallback does not replay this event, so a callback added later never learns of an
        // earlier install.
        List<SoftReference<PluginCallback>> list = this.listeners.get(info.getPluginId());
        if (list != null) {
            Iterator<SoftReference<PluginCallback>> it = list.iterator();
            while (it.hasNext()) {
                PluginCallback callback = it.next().get();
                if (callback != null) {
                    callback.installPluginSuccess(info);
                }
            }
        }
    }

    @Override
    public void unInstallPlugin(PluginInfo info, PluginException e) {
        if (PatchProxy.proxy(new Object[]{info, e}, this, changeQuickRedirect, false, 894, new Class[]{PluginInfo.class, PluginException.class}, Void.TYPE).isSupported) {
            return;
        }
        // Callbacks stay registered after an uninstall; the list for the id is left unchanged.
        List<SoftReference<PluginCallback>> list = this.listeners.get(info.getPluginId());
        if (list != null) {
            Iterator<SoftReference<PluginCallback>> it = list.iterator();
            while (it.hasNext()) {
                PluginCallback callback = it.next().get();
                if (callback != null) {
                    callback.unInstallPlugin(info, e);
                }
            }
        }
    }

    @Override
    public void startInstallPlugin(PluginInfo info) {
        if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 891, new Class[]{PluginInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // info and its plugin id must be non-null. getPluginId is called on info, and
        // ConcurrentHashMap.get throws NullPointerException for a null key, as in every per-plugin
        // method here.
        List<SoftReference<PluginCallback>> list = this.listeners.get(info.getPluginId());
        if (list != null) {
            Iterator<SoftReference<PluginCallback>> it = list.iterator();
            while (it.hasNext()) {
                PluginCallback callback = it.next().get();
                if (callback != null) {
                    callback.startInstallPlugin(info);
                }
            }
        }
    }

    @Override
    public void installPluginFailed(PluginInfo info, PluginException e) {
        if (PatchProxy.proxy(new Object[]{info, e}, this, changeQuickRedirect, false, 893, new Class[]{PluginInfo.class, PluginException.class}, Void.TYPE).isSupported) {
            return;
        }
        // Callbacks are called in the order they were added, since addCallback appends to the end
        // of the list.
        List<SoftReference<PluginCallback>> list = this.listeners.get(info.getPluginId());
        if (list != null) {
            Iterator<SoftReference<PluginCallback>> it = list.iterator();
            while (it.hasNext()) {
                PluginCallback callback = it.next().get();
                if (callback != null) {
                    callback.installPluginFailed(info, e);
                }
            }
        }
    }

    @Override
    public void start() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 895, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // state is set before the loop, so a callback added while the loop runs reads 1 and gets
        // start from its own replay. Delivery covers every callback of every plugin id, and the
        // weakly consistent map iteration tolerates ids added during the loop.
        this.state.set(1);
        Set<Map.Entry<String, List<SoftReference<PluginCallback>>>> set = this.listeners.entrySet();
        if (set != null && !set.isEmpty()) {
            for (Map.Entry entry : set) {
                List<SoftReference<PluginCallback>> list = (List) entry.getValue();
                if (list != null && !list.isEmpty()) {
                    for (SoftReference<PluginCallback> softReference : list) {
                        PluginCallback callback = softReference.get();
                        if (callback != null) {
                            callback.start();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 899, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Once state is 2, addCallback replays finish to new callbacks. Nothing here resets the
        // state, so only a later start moves it back to 1.
        this.state.set(2);
        Set<Map.Entry<String, List<SoftReference<PluginCallback>>>> set = this.listeners.entrySet();
        if (set != null && !set.isEmpty()) {
            for (Map.Entry entry : set) {
                List<SoftReference<PluginCallback>> list = (List) entry.getValue();
                if (list != null && !list.isEmpty()) {
                    for (SoftReference<PluginCallback> softReference : list) {
                        PluginCallback callback = softReference.get();
                        if (callback != null) {
                            callback.finish();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onError(Throwable throwable) {
    }

    @Override
    public void onPluginList(ArrayList<PluginInfo> arrayList) {
    }

    @Override
    public void startDownloadPlugin(PluginInfo info) {
        if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 896, new Class[]{PluginInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // Delivery runs on the caller's thread, one callback after another. A callback that throws
        // stops delivery to the callbacks after it in the list.
        List<SoftReference<PluginCallback>> list = this.listeners.get(info.getPluginId());
        if (list != null) {
            Iterator<SoftReference<PluginCallback>> it = list.iterator();
            while (it.hasNext()) {
                PluginCallback callback = it.next().get();
                if (callback != null) {
                    callback.startDownloadPlugin(info);
                }
            }
        }
    }

    @Override
    public void downloadPluginSuccess(PluginInfo info) {
        if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 897, new Class[]{PluginInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // Like startLoadPlugin, this reaches only callbacks of this plugin id that are still
        // reachable.
        List<SoftReference<PluginCallback>> list = this.listeners.get(info.getPluginId());
        if (list != null) {
            Iterator<SoftReference<PluginCallback>> it = list.iterator();
            while (it.hasNext()) {
                PluginCallback callback = it.next().get();
                if (callback != null) {
                    callback.downloadPluginSuccess(info);
                }
            }
        }
    }

    @Override
    public void downloadPluginFailed(PluginInfo info, Exception e) {
        if (PatchProxy.proxy(new Object[]{info, e}, this, changeQuickRedirect, false, 898, new Class[]{PluginInfo.class, Exception.class}, Void.TYPE).isSupported) {
            return;
        }
        // The same Exception instance is passed to every live callback for the id.
        List<SoftReference<PluginCallback>> list = this.listeners.get(info.getPluginId());
        if (list != null) {
            Iterator<SoftReference<PluginCallback>> it = list.iterator();
            while (it.hasNext()) {
                PluginCallback callback = it.next().get();
                if (callback != null) {
                    callback.downloadPluginFailed(info, e);
                }
            }
        }
    }
}
