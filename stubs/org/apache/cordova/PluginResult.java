// Stand-in for Cordova's PluginResult (Cordova is the plug-ins' host): a status and its message as JSON text.
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class PluginResult {
    /**
     * Cordova has more statuses than these three, among them NO_RESULT, INVALID_ACTION and
     * IO_EXCEPTION.
     */
    public enum Status { OK, JSON_EXCEPTION, ERROR }

    private final Status status;
    private final String message;
    private boolean keepCallback;

    public PluginResult(Status status, String message) {
        this(status, JSONObject.quote(message), true);
    }

    public PluginResult(Status status, int message) {
        this(status, Integer.toString(message), true);
    }

    public PluginResult(Status status, JSONObject message) {
        this(status, message.toString(), true);
    }

    public PluginResult(Status status, JSONArray message) {
        this(status, message.toString(), true);
    }

    /** A multipart result: the parts' messages as one JSON array. */
    public PluginResult(Status status, List<PluginResult> parts) {
        this(status, join(parts), true);
    }

    private PluginResult(Status status, String encoded, boolean unused) {
        this.status = status;
        // No message type is kept, though Cordova's PluginResult records one for each kind of
        // message.
        this.message = encoded;
    }

    private static String join(List<PluginResult> parts) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < parts.size(); i++) {
            sb.append(i == 0 ? "" : ",").append(parts.get(i).message);
        }
        return sb.append(']').toString();
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public void setKeepCallback(boolean keepCallback) {
        this.keepCallback = keepCallback;
    }

    public boolean getKeepCallback() {
        return keepCallback;
    }
}
