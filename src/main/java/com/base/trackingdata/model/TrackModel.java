/*
 * Mutable bean that carries an event's force flag, names, track type, level, title, url, time and
 * two string maps. It has only getters and setters, and none of them checks or converts a value.
 */
package com.base.trackingdata.model;

import java.util.Map;

/**
 * One event as raised, before it becomes a stored BaseBean.
 */
public class TrackModel {
    /**
     * A primitive, so it reads false until it is set.
     */
    private boolean force;
    private String event_id;
    private String page_name;
    private String model_name;
    private String trackType;
    private String logLevel;
    private String title;
    private String url;
    /**
     * A long, the same type as BaseBean.logTime, whereas ReportModel keeps its time as a String.
     */
    private long logTime;
    /**
     * Both maps are stored by reference and stay null until they are set. BaseBean keeps device
     * info as a single String, so this map must be turned into text before it is stored.
     */
    private Map<String, String> extension;
    private Map<String, String> commonDeviceInfo;

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getPage_name() {
        return page_name;
    }

    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public String getTrackType() {
        return trackType;
    }

    public void setTrackType(String trackType) {
        this.trackType = trackType;
    }

    public String getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getLogTime() {
        return logTime;
    }

    public void setLogTime(long logTime) {
        this.logTime = logTime;
    }

    public Map<String, String> getExtension() {
        return extension;
    }

    public void setExtension(Map<String, String> extension) {
        this.extension = extension;
    }

    public Map<String, String> getCommonDeviceInfo() {
        return commonDeviceInfo;
    }

    public void setCommonDeviceInfo(Map<String, String> commonDeviceInfo) {
        this.commonDeviceInfo = commonDeviceInfo;
    }
}
