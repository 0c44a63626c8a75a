/*
 * Lists the event entry points Track exposes. These cover login binding, generic and custom events
 * with an optional callback, one typed method per kind of event (click, H5 click, custom, system,
 * page view, exposure, BI, product and their Flutter counterparts), automatic tracking and network
 * reporting. Most typed methods share one shape: isProduct, event id, page and model names, a log
 * level and an extension map. The H5 page view and exposure variants add a title and url, and the
 * exposure variants add a start and end time.
 */
package com.base.trackingdata.dispather;

import com.http.lib.callback.StringCallback;

import java.util.Map;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * The public event API of Track.
 */
public interface BaseAPI {
    /**
     * The two trackLogin overloads differ only in the open id.
     */
    void trackLogin(String user_id);

    void trackLogin(String user_id, String open_id);

    void reportEvent(String event_id, Map<String, String> properties);

    void reportCustomEvent(String eventId, String gameName, String pageName, Map<String, String> properties,
                           StringCallback callback);

    void reportCustomEvent(String eventId, String gameName, String pageName, Map<String, String> properties,
                           int isSync, StringCallback callback);

    /**
     * logLevel is a string; LogLevel.getLevel supplies values of this kind, "1" to "4".
     */
    void reportClickEvent(boolean isProduct, String eventId, String pageName, String modelName,
                          String logLevel, Map<String, String> extensions);

    void reportClickH5Event(boolean isProduct, String eventId, String pageName, String modelName,
                            String logLevel, Map<String, String> extensions);

    void reportCustomEvent(boolean isProduct, String eventId, String pageName, String modelName,
                           String logLevel, Map<String, String> extensions);

    void reportSystemEvent(boolean isProduct, String eventId, String pageName, String modelName,
                           String logLevel, Map<String, String> extensions);

    void reportPageViewEvent(boolean isProduct, String eventId, String pageName, String modelName,
                             String logLevel, Map<String, String> extensions);

    void reportPageViewH5Event(boolean isProduct, String eventId, String pageName, String modelName,
                               String logLevel, String title, String url, Map<String, String> extensions);

    void reportExposureH5Event(boolean isProduct, String eventId, String pageName, String modelName,
                               String logLevel, String title, String url, Map<String, String> extensions,
                               long startTime, long endTime);

    void reportExposureEvent(boolean isProduct, String eventId, String pageName, String modelName,
                             String logLevel, Map<String, String> extensions, long startTime, long endTime);

    /**
     * reportBIEvent has no page name or log level, and reportProductEvent has neither isProduct
     * nor a model name.
     */
    void reportBIEvent(boolean isProduct, String eventId, String modelName, Map<String, String> extensions);

    void reportProductEvent(String pageName, String eventId, Map<String, String> extensions);

    /**
     * autoTrack takes a JSONObject, while the other event methods take a string map.
     */
    void autoTrack(String eventName, JSONObject properties);

    boolean isAutoTrackEnabled();

    /**
     * reportNetwork takes the OkHttp Request, its start timestamp as a string, and a message.
     */
    void reportNetwork(Request request, String startTs, String message);

    void reportFlutterClickEvent(boolean isProduct, String eventId, String pageName, String modelName,
                                 String logLevel, Map<String, String> extensions);

    void reportFlutterCustomEvent(boolean isProduct, String eventId, String pageName, String modelName,
                                  String logLevel, Map<String, String> extensions);

    void reportFlutterSystemEvent(boolean isProduct, String eventId, String pageName, String modelName,
                                  String logLevel, Map<String, String> extensions);

    void reportFlutterPvEvent(boolean isProduct, String eventId, String pageName, String modelName,
                              String logLevel, Map<String, String> extensions);

    void reportFlutterExposureEvent(boolean isProduct, String eventId, String pageName, String modelName,
                                    String logLevel, Map<String, String> extensions, long startTime, long endTime);
}
