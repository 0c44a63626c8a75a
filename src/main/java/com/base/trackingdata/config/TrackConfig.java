/*
 * Plain holder of ten upload settings, each kept as a string with a default set at construction.
 * TrackConfigHelper copies non-empty remote values over these defaults and stores the result as
 * JSON. Values are parsed only where they are used, as TrackActions does with cache_threshold and
 * interval, falling back to 10 when a value cannot be read.
 */
package com.base.trackingdata.config;

/**
 * Upload rules of the tracking SDK. Counts and times are decimal strings as the config service
 * sends them; a new config holds the defaults (see TrackConfigHelper).
 */
public class TrackConfig {
    private String batch_count = "40";
    /**
     * cache_threshold is the count of pending rows at which TrackActions.writeTrackInfo uploads
     * early.
     */
    private String cache_threshold = "10";
    /**
     * interval is read as seconds: TrackActions multiplies it by 1000 for the timer, so the
     * default "10" gives 10000 ms.
     */
    private String interval = "10";
    private String local_factor = "2";
    /**
     * Boolean settings are the strings "true" and "false", not Java booleans.
     */
    private String log_enable = "true";
    private String log_stale = "7";
    private String local_max_count = "5000";
    private String wifi_only = "false";
    private String log_level = "1";
    private String maxinterval = "60";

    public String getBatch_count() {
        return batch_count;
    }

    public void setBatch_count(String batch_count) {
        this.batch_count = batch_count;
    }

    public String getCache_threshold() {
        return cache_threshold;
    }

    public void setCache_threshold(String cache_threshold) {
        this.cache_threshold = cache_threshold;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public String getLocal_factor() {
        return local_factor;
    }

    public void setLocal_factor(String local_factor) {
        this.local_factor = local_factor;
    }

    public String getLog_enable() {
        return log_enable;
    }

    public void setLog_enable(String log_enable) {
        this.log_enable = log_enable;
    }

    public String getLog_stale() {
        return log_stale;
    }

    public void setLog_stale(String log_stale) {
        this.log_stale = log_stale;
    }

    public String getLocal_max_count() {
        return local_max_count;
    }

    public void setLocal_max_count(String local_max_count) {
        this.local_max_count = local_max_count;
    }

    public String getWifi_only() {
        return wifi_only;
    }

    public void setWifi_only(String wifi_only) {
        this.wifi_only = wifi_only;
    }

    public String getLog_level() {
        return log_level;
    }

    public void setLog_level(String log_level) {
        this.log_level = log_level;
    }

    public String getMaxinterval() {
        return maxinterval;
    }

    public void setMaxinterval(String maxinterval) {
        this.maxinterval = maxinterval;
    }
}
