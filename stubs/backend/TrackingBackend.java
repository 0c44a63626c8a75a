// Stand-in for the SDK's tracking collector, tracking config, feature-flag and hot-patch services.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracking, flag and patch handlers of the backend stand-in; state lives in memory. The collector
 * keeps every log it is sent (both upload shapes: {"logs":[...]} and {"appid","data":[...]}).
 */
public class TrackingBackend {
    public static final TrackingBackend instance = new TrackingBackend();

    /** Every log entry received, in order. */
    public final List<JSONObject> logs = new ArrayList<>();
    /** Feature flags the flag service answers. */
    public final Map<String, String> flags = new HashMap<>();
    /** The "data" of the tracking config answer. */
    public JSONObject trackConfig = new JSONObject();
    /** Patch config answer; null answers HTTP 404. */
    public String patchConfig;
    /** Patch files by path. */
    public final Map<String, byte[]> patchFiles = new HashMap<>();

    /**
     * Answers the text paths (GET query or form fields in params, a POST's raw body in body);
     * null for any other path.
     */
    public synchronized String handle(String path, Map<String, String> params, String body) {
        try {
            switch (path) {
                case "/collector/api/report":       // log collector
                case "/v1/sync_event":              // BI collector
                case "/sdk_game/float/report":      // game-center collector
                    return collect(body);
                case "/collector/admin/config":
                    return new JSONObject().put("code", 0).put("data", trackConfig).toString();
                case "/feature_flags/get":
                    return new JSONObject().put("code", 0).put("message", "")
                            .put("data", new JSONObject().put("dataMap", new JSONObject(flags))).toString();
                case "/cobbler/config":
                    return patchConfig;
                default:
                    return null;
            }
        } catch (Exception e) {
            return "{\"code\":-500,\"message\":\"" + e + "\"}";
        }
    }

    /**
     * The bytes of a served patch file, or null.
     */
    public synchronized byte[] file(String path) {
        return patchFiles.get(path);
    }

    private String collect(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        JSONArray array = json.has("logs") ? json.getJSONArray("logs") : json.getJSONArray("data");
        for (int i = 0; i < array.length(); i++) {
            logs.add(array.getJSONObject(i));
        }
        return new JSONObject().put("code", 0).toString();
    }

    /**
     * The logs received whose kvs event_id is eventId.
     */
    public synchronized List<JSONObject> logsOf(String eventId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject log : logs) {
            JSONObject kvs = log.optJSONObject("kvs");
            if (kvs != null && eventId.equals(kvs.optString("event_id"))) {
                list.add(log);
            }
        }
        return list;
    }

    /**
     * Serves jar as a patch for every device of sdkVer and makes the config name it; answers the
     * patch sign (MD5 of the file).
     */
    public synchronized String servePatch(String baseUrl, String sdkVer, String id, byte[] jar,
                                          String infoClass, boolean highPriority) throws Exception {
        String sign = md5(jar);
        String path = "/cobbler/patch/" + sign + ".jar";
        patchFiles.put(path, jar);
        JSONObject strategy = new JSONObject().put("patchId", id)
                .put("osStrategy", new JSONObject().put("version", new JSONArray()).put("op", "="));
        JSONObject patch = new JSONObject().put("id", id).put("name", "patch-" + id).put("sign", sign)
                .put("url", baseUrl + path).put("packagePriority", highPriority).put("infoClass", infoClass);
        JSONObject section = new JSONObject().put("strategy", new JSONArray().put(strategy))
                .put("patches", new JSONArray().put(patch));
        patchConfig = new JSONObject().put("cobblerSwitch", true).put(sdkVer, section).toString();
        return sign;
    }

    public synchronized void reset() {
        logs.clear();
        flags.clear();
        trackConfig = new JSONObject();
        patchConfig = null;
        patchFiles.clear();
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
