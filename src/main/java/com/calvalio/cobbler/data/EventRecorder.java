/*
 * Turns each Cobbler step into a named event with string parameters. Each public method picks the
 * event name, record or verifyFailed builds the map from params(), and send logs it through
 * PatchLog and passes it to the sink held in CobblerData. The shared default recorder carries no
 * patch, so its events have no patch_id or patch_name. A recorder from newRecorder adds both to
 * every event.
 */
package com.calvalio.cobbler.data;

import com.calvalio.cobbler.bean.Patch;
import com.calvalio.cobbler.constant.Constant;
import com.calvalio.cobbler.utils.PatchLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends Cobbler's steps to the host's sink; a patch's recorder adds the patch id and name.
 */
public class EventRecorder {
    private static final EventRecorder DEFAULT = new EventRecorder(null);
    private final Patch patch;

    private EventRecorder(Patch patch) {
        this.patch = patch;
    }

    public static EventRecorder defaultRecorder() {
        return DEFAULT;
    }

    public static EventRecorder newRecorder(Patch patch) {
        return new EventRecorder(patch);
    }

    public void initFailed(Exception e) {
        record("init_failed", e);
    }

    public void requestConfig() {
        record("config_request", null);
    }

    public void configNetSuccess() {
        record("config_net_success", null);
    }

    public void configError(Exception e) {
        record("config_error", e);
    }

    public void downloadStart() {
        record("download_start", null);
    }

    public void downloadSuccess() {
        record("download_success", null);
    }

    public void downloadFailed(Exception e) {
        record("download_failed", e);
    }

    public void verifyFailed(String reason) {
        // params() builds a new map on each call, so adding the reason leaves other events
        // untouched.
        Map<String, String> params = params();
        params.put("reason", reason);
        send("verify_failed", params);
    }

    public void loadStart() {
        record("load_start", null);
    }

    public void loadSuccess() {
        record("load_success", null);
    }

    public void loadFailed(Throwable e) {
        record("load_failed", e);
    }

    private Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        if (patch != null) {
            params.put("patch_id", patch.getPatchId());
            params.put("patch_name", patch.getPatchName());
        }
        return params;
    }

    /**
     * A throwable becomes its String.valueOf text under "error"; a null throwable adds no key.
     */
    private void record(String event, Throwable e) {
        Map<String, String> params = params();
        if (e != null) {
            params.put("error", String.valueOf(e));
        }
        send(event, params);
    }

    /**
     * With no sink set the event is only logged; anything the sink throws is caught here and never
     * reaches the caller.
     */
    private void send(String event, Map<String, String> params) {
        PatchLog.d(Constant.TAG, event + " " + params);
        ICobbler sink = CobblerData.getICobbler();
        if (sink != null) {
            try {
                sink.report(event, params);
            } catch (Throwable ignored) {
            }
        }
    }
}
