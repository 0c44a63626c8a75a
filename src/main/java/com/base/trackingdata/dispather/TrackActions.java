/*
 * Converts a TrackModel into a BaseBean row, stamps it with Track's static identity fields and a
 * sequence number, and posts it to EventMessageQueue as message type 1. writeTrackInfo inserts a
 * row and, when remote reporting is on and the pending rows reach the cache threshold, calls
 * readTrackInfo. readTrackInfo uploads through ReportTrackInfo and starts the timer at the
 * config's interval. Both depend on Track.getTrackConfig: with no config, readTrackInfo does
 * nothing.
 */
package com.base.trackingdata.dispather;

import android.content.Context;
import android.text.TextUtils;

import com.base.trackingdata.Track;
import com.base.trackingdata.config.TrackConfig;
import com.base.trackingdata.model.TrackModel;
import com.base.trackingdata.mq.EventMessage;
import com.base.trackingdata.mq.EventMessageQueue;
import com.base.trackingdata.report.ReportTrackInfo;
import com.base.trackingdata.storage.database.BaseBean;
import com.base.trackingdata.storage.database.DbDataHelper;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Between Track and the store: events become rows on the looper thread, and stored rows are
 * handed to ReportTrackInfo for upload.
 */
public class TrackActions {
    public static final int REPORT_SUCCESS = 9351;
    public static final int REPORT_FAILURE = 4933;

    private static TrackActions instance;
    /**
     * Restarts with each new process; the first bean gets 1.
     */
    private final AtomicInteger trackSn = new AtomicInteger(0);
    /**
     * Result of the last batch upload (REPORT_SUCCESS or REPORT_FAILURE), 0 before any.
     */
    public volatile int reportState;

    public static synchronized TrackActions getInstance() {
        if (instance == null) {
            instance = new TrackActions();
        }
        return instance;
    }

    /**
     * Queues the event for storing on the looper thread.
     */
    public void acceptInfo(TrackModel model) {
        if (model == null) {
            return;
        }
        // The bean, with Track's current ids, is built here on the caller's thread, so a later
        // change to Track.user_id does not affect events already queued.
        EventMessageQueue.getInstance().put(new EventMessage(1, formatBaseBean(model)));
    }

    public BaseBean formatBaseBean(TrackModel model) {
        BaseBean bean = new BaseBean();
        bean.setEventId(model.getEvent_id());
        bean.setPageName(model.getPage_name());
        bean.setModel_name(model.getModel_name());
        bean.setLogType(model.getTrackType());
        bean.setLogLevel(model.getLogLevel());
        bean.setIs_focus(model.isForce());
        bean.setLogTime(model.getLogTime());
        bean.setTrackDetail(toJson(model.getExtension()));
        bean.setDeviceInfo(toJson(model.getCommonDeviceInfo()));
        bean.user_id = Track.user_id;
        bean.setTrace_id(Track.track_id);
        bean.setServer_id(Track.serverId);
        // game_id takes Track.appId, while app_id takes Track.proid.
        bean.setGame_id(Track.appId);
        bean.setSdk_ver(Track.sdkVer);
        bean.setApp_id(Track.proid);
        bean.setTrackSn(trackSn.incrementAndGet());
        bean.setUploaded(false);
        return bean;
    }

    private String toJson(Map<String, String> map) {
        if (map == null) {
            // A null map is stored as "", while an empty map gives "{}".
            return "";
        }
        return new JSONObject(map).toString();
    }

    /**
     * Stores the row; once the pending rows reach the config's cache threshold they are uploaded
     * without waiting for the timer.
     */
    public void writeTrackInfo(BaseBean bean, Context context) {
        if (bean == null || context == null) {
            return;
        }
        DbDataHelper.getInstance().insert(context, bean);
        TrackConfig config = Track.getTrackConfig();
        // A missing config or an unreadable threshold uses 10, the same as the default.
        int threshold = parse(config == null ? null : config.getCache_threshold(), 10);
        // The count runs after the insert, so the new row is included: with threshold 10, the
        // tenth pending row triggers the upload.
        if (Track.isOpenRemote && DbDataHelper.getInstance().queryUnUploadCount(context) >= threshold) {
            readTrackInfo(context);
        }
    }

    /**
     * Uploads stored rows now and keeps the timer going at the config's interval.
     */
    public void readTrackInfo(Context context) {
        if (context == null) {
            return;
        }
        TrackConfig config = Track.getTrackConfig();
        // With no config yet, nothing is uploaded and the timer is not started.
        if (config == null) {
            return;
        }
        ReportTrackInfo.getInstance(context).reportInitInfo(config);
        TrackTimer.getInstance().start();
        // "15" gives 15000 ms, and a value that cannot be parsed gives 10000.
        TrackTimer.getInstance().setInterval(parse(config.getInterval(), 10) * 1000L);
    }

    public void resetReportState(int state) {
        reportState = state;
    }

    /**
     * Trims before parsing, so " 20 " gives 20, while null, empty or non-numeric text gives def.
     */
    private int parse(String value, int def) {
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
