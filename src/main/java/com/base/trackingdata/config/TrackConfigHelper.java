/*
 * Converts between the remote config, a filled TrackConfig and the stored JSON text.
 * getRemoteTrackConfig starts from defaults and copies only non-empty fields, so null or "" never
 * reaches callers. updateLocalConfig writes camelCase keys, and toJsonConfig reads those same keys
 * back, then passes the result through getRemoteTrackConfig to restore defaults for any missing
 * ones. The keys in the two JSON methods must stay in step, or a stored value quietly falls back
 * to its default.
 */
package com.base.trackingdata.config;

import android.text.TextUtils;

import com.base.trackingdata.storage.presistent.RemoteSDKConfig;

import org.json.JSONObject;

/**
 * Turns the remote config into a usable TrackConfig and keeps it across runs.
 */
public class TrackConfigHelper {

    /**
     * Blank values from the server are replaced by the defaults.
     */
    public static TrackConfig getRemoteTrackConfig(TrackConfig remote) {
        // A fresh config is built instead of changing the remote one, so the caller's object stays
        // as it was.
        TrackConfig config = new TrackConfig();
        if (remote == null) {
            return config;
        }
        // Only null and "" are skipped. A blank value such as " " is copied, and a later parse in
        // TrackActions then falls back to 10.
        if (!TextUtils.isEmpty(remote.getBatch_count())) config.setBatch_count(remote.getBatch_count());
        if (!TextUtils.isEmpty(remote.getCache_threshold())) config.setCache_threshold(remote.getCache_threshold());
        if (!TextUtils.isEmpty(remote.getInterval())) config.setInterval(remote.getInterval());
        if (!TextUtils.isEmpty(remote.getLocal_factor())) config.setLocal_factor(remote.getLocal_factor());
        if (!TextUtils.isEmpty(remote.getLog_enable())) config.setLog_enable(remote.getLog_enable());
        if (!TextUtils.isEmpty(remote.getLog_stale())) config.setLog_stale(remote.getLog_stale());
        if (!TextUtils.isEmpty(remote.getLocal_max_count())) config.setLocal_max_count(remote.getLocal_max_count());
        if (!TextUtils.isEmpty(remote.getWifi_only())) config.setWifi_only(remote.getWifi_only());
        if (!TextUtils.isEmpty(remote.getLog_level())) config.setLog_level(remote.getLog_level());
        if (!TextUtils.isEmpty(remote.getMaxinterval())) config.setMaxinterval(remote.getMaxinterval());
        return config;
    }

    /**
     * Stores the config as JSON so the next start uses it before the config service answers.
     */
    public static void updateLocalConfig(TrackConfig config, RemoteSDKConfig persistent) {
        // When either argument is null, nothing is written.
        if (config == null || persistent == null) {
            return;
        }
        // Any failure while building the JSON or storing it is dropped without notice.
        try {
            JSONObject json = new JSONObject();
            json.put("batchCount", config.getBatch_count());
            json.put("cacheThreshold", config.getCache_threshold());
            json.put("interval", config.getInterval());
            json.put("localFactor", config.getLocal_factor());
            json.put("logEnable", config.getLog_enable());
            json.put("logStale", config.getLog_stale());
            json.put("localMaxCount", config.getLocal_max_count());
            json.put("wifiOnly", config.getWifi_only());
            json.put("logLevel", config.getLog_level());
            json.put("maxinterval", config.getMaxinterval());
            persistent.put(json.toString());
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads a config stored by updateLocalConfig; empty or broken text gives the defaults.
     */
    public static TrackConfig toJsonConfig(String json) {
        TrackConfig config = new TrackConfig();
        if (TextUtils.isEmpty(json)) {
            return config;
        }
        try {
            JSONObject o = new JSONObject(json);
            // optString returns "" for a missing key, which getRemoteTrackConfig then replaces
            // with the default.
            config.setBatch_count(o.optString("batchCount"));
            config.setCache_threshold(o.optString("cacheThreshold"));
            config.setInterval(o.optString("interval"));
            config.setLocal_factor(o.optString("localFactor"));
            config.setLog_enable(o.optString("logEnable"));
            config.setLog_stale(o.optString("logStale"));
            config.setLocal_max_count(o.optString("localMaxCount"));
            config.setWifi_only(o.optString("wifiOnly"));
            config.setLog_level(o.optString("logLevel"));
            config.setMaxinterval(o.optString("maxinterval"));
            return getRemoteTrackConfig(config);
        } catch (Exception e) {
            // Text that is not a JSON object, such as "abc", ends up here and gives all defaults.
            return new TrackConfig();
        }
    }
}
