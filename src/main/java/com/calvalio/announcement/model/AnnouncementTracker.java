package com.calvalio.announcement.model;

import com.base.baseconnnect.BaseSDKConnectManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports what happens to an announcement: event, result ("1" done, "0" not) and a message,
 * with the request and notice ids.
 */
public class AnnouncementTracker {

    public static void track(String eventId, String result, AnnouncementResModel model, String msg) {
        Map<String, String> extra = new HashMap<>();
        extra.put("result", result);
        extra.put("message", msg);
        if (model != null) {
            extra.put("request_id", model.request_id);
            if (model.data != null && model.data.notices != null && !model.data.notices.isEmpty()) {
                extra.put("notice_id", model.data.notices.get(0).id);
            }
        }
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "announcement", eventId, null, "3", extra);
    }
}
