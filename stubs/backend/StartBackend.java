// Stand-in for the SDK's start services: config, CDN switch, agreement and route config, force update, activate, session reports, free url.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Start handlers of the backend stand-in; state lives in memory. Players are known by the
 * access_key LoginBackend handed out (or by a uid field).
 */
public class StartBackend {
    public static final String NOT_LOGGED_IN = "-101";

    public static final StartBackend instance = new StartBackend();

    /** The "data" of the agreement config: a cooperation game asking for consent on first start. */
    public JSONObject agreement = new JSONObject();
    /** The CDN switch config answered as is. */
    public JSONObject cdn = new JSONObject();
    /** Route maps of the route config ({"name", "routes": [{"path", ...}]}), served while the CDN switch
     * enable_init_route_config is on; empty keeps the SDK's own. */
    public JSONArray routes = new JSONArray();
    /** The version every other version must update to first ({version, size, content, download_url}); null for none. */
    public JSONObject forcedUpdate;
    /** Activations received, by device (buvid, else udid, else "unknown"). */
    public final Map<String, Integer> activations = new HashMap<>();
    /** Zone last entered by each uid: {zone_id, zone_name, role_id}. */
    public final Map<String, JSONObject> zones = new HashMap<>();
    /** Roles created: {uid, role_id, role_name}. */
    public final List<JSONObject> roles = new ArrayList<>();
    /** Heartbeats received by uid. */
    public final Map<String, Integer> heartbeats = new HashMap<>();
    /** Orders of the game by order id, as the order handlers record them: {uid, ...}. */
    public final Map<String, JSONObject> orders = new HashMap<>();

    public StartBackend() {
        reset();
    }

    public synchronized void reset() {
        try {
            agreement = new JSONObject()
                    .put("agreement_type", 1)
                    .put("agreement_switch", 1)
                    .put("first_agreement_switch", 1)
                    .put("update_agreement_switch", 1)
                    .put("agreement_version", "1")
                    .put("agreement_url", "https://www.example/agreement/index.html")
                    .put("update_agreement_url", "https://www.example/agreement/update.html")
                    .put("privacy_agreement_url", "https://www.example/agreement/privacy.html")
                    .put("user_agreement_url", "https://www.example/agreement/user.html");
            // Native pages open for every roll (1..100 <= 100) and every device (no strategy).
            cdn = new JSONObject().put("dynamic", new JSONObject().put("dynamicState", "1").put("androidPercent", 100)
                    .put("strategy", new JSONArray()))
                    .put("sdk_switch", new JSONObject()
                    .put("oaid_switch_new", 0)
                    .put("enable_init_route_config", 1)
                    .put("android_connect_timeout", 5000)
                    .put("android_so_timeout", 5000)
                    .put("licenceUrl", "https://www.example/agreement/licence.html")
                    .put("privacyUrl", "https://www.example/agreement/privacy.html")
                    .put("sdkYHXYJointUrl", "https://www.example/agreement/joint.html"));
            // Every init and login step the SDK has; /auth/anti may be lost, as in the SDK's own map.
            routes = new JSONArray().put(map("init", "/init/agreement", "/init/announcement", "/init/force_update", "/init/floating_ball"))
                    .put(map("login", "/auth/login", "/auth/anti", "/auth/anti_remind", "/auth/premium_customer", "/auth/game_center_float_ball", "/auth/login_result"));
        } catch (Exception ignored) {
        }
        forcedUpdate = null;
        activations.clear();
        zones.clear();
        roles.clear();
        heartbeats.clear();
        orders.clear();
    }

    /**
     * Answers the start paths; null for any other path.
     */
    public synchronized String handle(String path, Map<String, String> params, String body) throws Exception {
        switch (path) {
            case "/api/external/config/v3":
                return ok().put("config_https", "1").put("http_list", "").put("http_lists", "").toString();
            case "/gamesdk/sdkHotConfig_v2.json":
                return pages(new JSONObject(cdn.toString())).toString();
            case "/api/agreement/config":
                return ok().put("data", agreement).toString();
            case "/sdk-hot-deploy/routerPackage/client/config":
                return ok().put("data", new JSONObject().put("content", routes)).toString();
            case "/api/client/activate":
                return activate(params);
            case "/api/package/force_update":
                return forceUpdate(params);
            case "/api/client/notify.zone":
                return notifyZone(params);
            case "/api/client/createrole":
                return createRole(params);
            case "/app/v2/time/heartbeat":
                return heartbeat(params);
            case "/app/time/conf":
                return ok().put("data", new JSONObject().put("interval", 60)).toString();
            case "/api/free_flow/unicom/product/get_free_url":
                return freeUrl(params);
            case "/api/client/v2/purchase/resume":
                return orderResume(params);
            case "/api/client/seal.bind":
                return uidOf(params) == null ? error(NOT_LOGGED_IN, "请先登录") : ok().toString();
            default:
                return null;
        }
    }

    String activate(Map<String, String> p) throws Exception {
        String device = first(p, "buvid", "udid");
        activations.put(device, activations.getOrDefault(device, 0) + 1);
        return ok().put("activated", activations.get(device)).toString();
    }

    String forceUpdate(Map<String, String> p) throws Exception {
        boolean force = forcedUpdate != null && !forcedUpdate.optString("version").equals(p.get("version"));
        JSONObject data = force ? new JSONObject(forcedUpdate.toString()) : new JSONObject();
        return ok().put("data", data.put("force_update", force ? 1 : 0)).toString();
    }

    String notifyZone(Map<String, String> p) throws Exception {
        String uid = uidOf(p);
        if (uid == null) {
            return error(NOT_LOGGED_IN, "请先登录");
        }
        zones.put(uid, new JSONObject().put("zone_id", p.get("server_id")).put("zone_name", p.get("server_name"))
                .put("role_id", p.get("role_id")));
        return ok().toString();
    }

    String createRole(Map<String, String> p) throws Exception {
        String uid = uidOf(p);
        if (uid == null) {
            return error(NOT_LOGGED_IN, "请先登录");
        }
        roles.add(new JSONObject().put("uid", uid).put("role_id", p.get("role_id")).put("role_name", p.get("role_name")));
        return ok().toString();
    }

    String heartbeat(Map<String, String> p) throws Exception {
        String uid = uidOf(p);
        if (uid == null) {
            return error(NOT_LOGGED_IN, "请先登录");
        }
        heartbeats.put(uid, heartbeats.getOrDefault(uid, 0) + 1);
        JSONArray due = null;
        LoginBackend.Account account = LoginBackend.instance.byUid.get(uid);
        if (account != null && account.minor) {
            // A minor plays a minute a beat, of the minutes -DminorMinutes allows (default 60): a
            // reminder at 15 minutes left (or after the first beat), then the stop.
            int minutes = Integer.getInteger("minorMinutes", 60);
            int left = minutes - heartbeats.get(uid);
            if (left <= 0) {
                due = new JSONArray().put(new JSONObject().put("action", 2).put("view", "您今日的游戏时间已用完，请下线休息。"));
            } else if (left == Math.min(15, minutes - 1)) {
                due = new JSONArray().put(new JSONObject().put("action", 1).put("view", "您今日的游戏时间还剩" + left + "分钟。"));
            }
        }
        return ok().put("data", new JSONObject().put("count", heartbeats.get(uid))
                .put("events", due == null ? new JSONArray() : due)).toString();
    }

    String freeUrl(Map<String, String> p) throws Exception {
        // Free traffic only for a player with a role in the zone asked about.
        String uid = uidOf(p);
        boolean free = false;
        for (JSONObject role : roles) {
            free |= role.optString("uid").equals(uid) && role.optString("role_id").equals(p.get("role_id"));
        }
        JSONObject data = new JSONObject().put("flag", free ? "1" : "0")
                .put("target_url", free ? "https://free.example/unicom?zone=" + p.get("server_id") : "");
        return ok().put("data", data).toString();
    }

    String orderResume(Map<String, String> p) throws Exception {
        String uid = uidOf(p);
        if (uid == null) {
            return error(NOT_LOGGED_IN, "请先登录");
        }
        JSONObject order = orders.get(p.get("order_no"));
        if (order == null || !uid.equals(order.optString("uid"))) {
            return error("7001", "订单不存在");
        }
        return ok().put("data", order).toString();
    }

    static JSONObject map(String name, String... paths) throws Exception {
        JSONArray routes = new JSONArray();
        for (String path : paths) {
            JSONObject route = new JSONObject().put("path", path).put("allowLost", path.equals("/auth/anti"));
            // The setting loginType (a system property: phone, account, oauth, apple, again, ...)
            // names the login screen.
            if (path.equals("/auth/login") && System.getProperty("loginType") != null) {
                route.put("params", new JSONObject().put("login_type", System.getProperty("loginType")));
            }
            routes.put(route);
        }
        return new JSONObject().put("name", name).put("routes", routes);
    }

    /** The real-name and captcha pages of the CDN config are the stand-in's own, on its address. */
    static JSONObject pages(JSONObject config) throws Exception {
        JSONObject sdkSwitch = config.optJSONObject("sdk_switch");
        if (sdkSwitch != null && !sdkSwitch.has("realNameUrl")) {
            String self = System.getProperty("gsc.backend");
            sdkSwitch.put("realNameUrl", self + LoginBackend.REAL_NAME_PAGE).put("captchaUrl", self + LoginBackend.CAPTCHA_PAGE);
        }
        return config;
    }

    /** The player of the request's access_key, else its uid field. */
    String uidOf(Map<String, String> p) {
        LoginBackend.Account account = LoginBackend.instance.byToken.get(p.get("access_key"));
        if (account != null) {
            return account.uid;
        }
        String uid = p.get("access_key") == null ? p.get("uid") : null;
        return uid == null || uid.isEmpty() ? null : uid;
    }

    static String first(Map<String, String> p, String... keys) {
        for (String key : keys) {
            String value = p.get(key);
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return "unknown";
    }

    static JSONObject ok() throws Exception {
        return new JSONObject().put("code", "0").put("message", "");
    }

    static String error(String code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message).put("custom_message", message).toString();
    }
}
