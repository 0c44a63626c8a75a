package com.calvalio.base.service;

import android.content.Context;
import android.text.TextUtils;

import com.base.baseconnnect.BaseSDKConnectManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The log provider at /gsc_log_interface_library/LogInterface: hands each log line and tracking
 * event to the tracker through BaseSDKConnectManager.
 */
public class LogInterface implements ILogService {

    @Override
    public void init(Context context) {
    }

    /**
     * A custom event tagged with its type, in the form the route steps report theirs.
     */
    @Override
    public void logData(String eventId, String type, String level, Map<String, String> params) {
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, type, eventId, "", level, params);
    }

    @Override
    public void trackDataClick(String pageId, String fromPageId, String eventCode, String remark, Map<String, String> params) {
        BaseSDKConnectManager.getInstance().reportClickEvent(true, remark, eventCode, fromPageId, pageId, params);
    }

    /**
     * A page view; the event code and remark travel in its fields.
     */
    @Override
    public void trackDataPageView(String pageId, String fromPageId, String eventCode, String remark, Map<String, String> params) {
        Map<String, String> fields = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        if (!TextUtils.isEmpty(eventCode)) {
            fields.put("event_code", eventCode);
        }
        if (!TextUtils.isEmpty(remark)) {
            fields.put("remark", remark);
        }
        BaseSDKConnectManager.getInstance().reportPageViewEvent(true, fromPageId, pageId, fromPageId, pageId, fields);
    }
}
