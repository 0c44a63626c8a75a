/*
 * Implements ErrorRecorder itself and forwards each call to every listener in list order, so the
 * loading code broadcasts progress through these event methods. reportError and dispatchPluginList
 * are entry points routed through onError and onPluginList. onError alone also writes the
 * throwable's stack trace to the log first. The list is copy-on-write, so a listener added during
 * a dispatch is not seen by that dispatch, and the iteration cannot throw
 * ConcurrentModificationException.
 */
package plugin.cache;

import com.base.bgcplugin.exception.PluginException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands every plugin event on to the registered listeners, in the order they were added. The
 * config's error recorder, when given, is the first listener.
 */
public class PluginEventDispatcher implements ErrorRecorder {
    private final List<ErrorRecorder> listeners = new CopyOnWriteArrayList<>();

    public PluginEventDispatcher(ErrorRecorder errorRecorder) {
        if (errorRecorder != null) {
            listeners.add(errorRecorder);
        }
    }

    /**
     * Duplicates are not checked, so a listener added twice receives each event twice.
     */
    public void addListener(ErrorRecorder listener) {
        listeners.add(listener);
    }

    public void reportError(Throwable throwable) {
        onError(throwable);
    }

    public void dispatchPluginList(List<PluginInfo> list) {
        // The caller's list may be any List, but onPluginList takes an ArrayList, so a fresh copy
        // is made; later changes by the caller don't reach listeners, but all listeners share this
        // one copy.
        onPluginList(new ArrayList<>(list));
    }

    @Override
    public void onError(Throwable throwable) {
        // Logged once under the tag BgcPlugin, before any listener runs, even when no listener is
        // registered.
        LogUtil.logThrowable("BgcPlugin", throwable);
        // An exception thrown by a listener leaves this loop, so the listeners after it miss the
        // event.
        for (ErrorRecorder l : listeners) {
            l.onError(throwable);
        }
    }

    @Override
    public void onPluginList(ArrayList<PluginInfo> list) {
        for (ErrorRecorder l : listeners) {
            l.onPluginList(list);
        }
    }

    @Override
    public void start() {
        for (ErrorRecorder l : listeners) {
            l.start();
        }
    }

    @Override
    public void finish() {
        for (ErrorRecorder l : listeners) {
            l.finish();
        }
    }

    @Override
    public void startDownloadPlugin(PluginInfo info) {
        for (ErrorRecorder l : listeners) {
            l.startDownloadPlugin(info);
        }
    }

    @Override
    public void downloadPluginSuccess(PluginInfo info) {
        for (ErrorRecorder l : listeners) {
            l.downloadPluginSuccess(info);
        }
    }

    @Override
    public void downloadPluginFailed(PluginInfo info, Exception e) {
        for (ErrorRecorder l : listeners) {
            l.downloadPluginFailed(info, e);
        }
    }

    @Override
    public void startInstallPlugin(PluginInfo info) {
        for (ErrorRecorder l : listeners) {
            l.startInstallPlugin(info);
        }
    }

    @Override
    public void installPluginSuccess(PluginInfo info) {
        for (ErrorRecorder l : listeners) {
            l.installPluginSuccess(info);
        }
    }

    @Override
    public void installPluginFailed(PluginInfo info, PluginException e) {
        for (ErrorRecorder l : listeners) {
            l.installPluginFailed(info, e);
        }
    }

    @Override
    public void unInstallPlugin(PluginInfo info, PluginException e) {
        for (ErrorRecorder l : listeners) {
            l.unInstallPlugin(info, e);
        }
    }

    @Override
    public void startLoadPlugin(PluginInfo info) {
        for (ErrorRecorder l : listeners) {
            l.startLoadPlugin(info);
        }
    }

    @Override
    public void loadPluginSuccess(PluginInfo info) {
        for (ErrorRecorder l : listeners) {
            l.loadPluginSuccess(info);
        }
    }

    @Override
    public void loadPluginFailed(PluginInfo info, PluginException e) {
        for (ErrorRecorder l : listeners) {
            l.loadPluginFailed(info, e);
        }
    }
}
