/*
 * Uploads: init and timer reports take the whole TrackConfig, while quick reports send one
 * BaseBean, optionally with a timeout and a callback.
 */
package com.base.trackingdata.report;

import com.base.trackingdata.config.TrackConfig;
import com.base.trackingdata.storage.database.BaseBean;
import com.http.lib.callback.StringCallback;

public interface ReportTrack {
    void reportInitInfo(TrackConfig config);

    void reportQuickInfo(BaseBean baseBean);

    void reportQuickInfo(BaseBean baseBean, int timeout, StringCallback callback);

    void reportTimerInfo(TrackConfig config);
}
