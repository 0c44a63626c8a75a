/*
 * Callback with no arguments: one method for a report that succeeded, one for a report that
 * failed.
 */
package com.base.trackingdata.report;

public interface ReportStatus {
    void reportSuccess();

    void reportFailure();
}
