/*
 * Base class for capture plugins. Skynet calls init with the application and the shared listener,
 * and start and stop then flip the started flag and notify that listener. Subclasses read the flag
 * to decide whether to keep working and pass their findings to onDetectIssue.
 */
package com.base.apm.plugin;

import android.app.Application;

import com.base.apm.report.Issue;

/**
 * A capture plugin installed in Skynet. Issues it detects go to its listener.
 */
public class Plugin {
    private Application application;
    private PluginListener listener;
    /**
     * Volatile because other threads read it, such as OkHttp's call threads and the Skynet handler
     * thread.
     */
    private volatile boolean started;

    public void init(Application application, PluginListener listener) {
        this.application = application;
        this.listener = listener;
    }

    public void start() {
        started = true;
        if (listener != null) {
            listener.onStart(this);
        }
    }

    public void stop() {
        started = false;
        if (listener != null) {
            listener.onStop(this);
        }
    }

    public boolean isPluginStarted() {
        return started;
    }

    public Application getApplication() {
        return application;
    }

    public void onDetectIssue(Issue issue) {
        // Until init runs the listener is null, so issues are dropped.
        if (issue == null || listener == null) {
            return;
        }
        // An issue without a tag gets the subclass's simple name, e.g. "AppRuntimePlugin".
        if (issue.getTag() == null) {
            issue.setTag(getClass().getSimpleName());
        }
        listener.onReportIssue(issue);
    }
}
