/*
 * Receives a plugin's start, stop and detected issues; Skynet gives the same listener to every
 * plugin.
 */
package com.base.apm.plugin;

import com.base.apm.report.Issue;

public interface PluginListener {
    void onStart(Plugin plugin);

    void onStop(Plugin plugin);

    void onReportIssue(Issue issue);
}
