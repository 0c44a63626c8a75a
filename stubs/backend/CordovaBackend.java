// Stand-in for the message server's link service (the cloud app asks where its message socket is).
package backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Message-link handler of the backend stand-in: /msgserver/link answers the socket server of
 * the asking cid. failNext makes that many requests answer a non-zero code first.
 */
public class CordovaBackend {
    public static final CordovaBackend instance = new CordovaBackend();

    /** Requests still to fail (code 500). */
    public int failNext;
    /** The data of every link request received. */
    public final List<JSONObject> linkRequests = new ArrayList<>();
    public String serverIp = "127.0.0.1";
    public String serverPort = "9002";

    public synchronized String handle(String path, Map<String, String> params, String body) throws Exception {
        if (!"/msgserver/link".equals(path)) {
            return null;
        }
        JSONObject request = new JSONObject(body);
        JSONObject data = request.optJSONObject("data");
        linkRequests.add(data);
        if (failNext > 0) {
            failNext--;
            return new JSONObject().put("code", 500).put("msg", "busy").toString();
        }
        JSONObject serverInfo = new JSONObject().put("bid", "bid-" + data.optString("serviceId"))
                .put("serverIp", serverIp).put("serverPort", serverPort);
        JSONObject answer = new JSONObject().put("sign", "sign-" + data.optString("cid"))
                .put("msgServInfo", serverInfo.toString());
        return new JSONObject().put("code", 0).put("data", answer.toString()).toString();
    }
}
