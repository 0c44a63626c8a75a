/*
 * Dispatches each queued tracking message by its integer type, using the global context from
 * GlobeContext: type 1 writes the message's bean through TrackActions, type 2 reads stored
 * tracking info, and type 3 writes the bean and then reports it at once through ReportTrackInfo. A
 * null message or an unknown type does nothing, and any exception is swallowed.
 */
package com.base.trackingdata.mq;

import com.base.trackingdata.constants.GlobeContext;
import com.base.trackingdata.dispather.TrackActions;
import com.base.trackingdata.report.ReportTrackInfo;

public class EventMessageHandler {
    public static EventMessageHandler mInstance;

    public synchronized static EventMessageHandler getInstance() {
        if (mInstance == null)
            mInstance = new EventMessageHandler();
        return mInstance;
    }

    public void handleMessage(EventMessage message) {
        if (message == null) return;
        try {
            switch (message.getType()) {
                case 1:
                    TrackActions.getInstance().writeTrackInfo(message.getBaseBean(), GlobeContext.getGlobeContext());
                    break;
                case 2:
                    TrackActions.getInstance().readTrackInfo(GlobeContext.getGlobeContext());
                    break;
                // The write runs before the report, so if reporting throws after a successful
                // write, the bean is still stored.
                case 3:
                    //立即执行埋点写入硬盘
                    TrackActions.getInstance().writeTrackInfo(message.getBaseBean(), GlobeContext.getGlobeContext());
                    //立即上报
                    ReportTrackInfo.getInstance(GlobeContext.getGlobeContext()).reportQuickInfo(message.getBaseBean());
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }
}
