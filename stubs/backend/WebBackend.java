// Stand-in for the SDK's announcement, account deletion and friends authority backend.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Announcement, account deletion and friends authority handlers of the backend stand-in. Each
 * takes the request's path and form fields and answers the JSON the SDK reads; state lives in
 * memory. Deletion codes are not delivered anywhere: lastOtp gives them to whoever plays the phone.
 */
public class WebBackend {
    public static final String WRONG_CODE = "500016";
    public static final String NOT_LOGGED_IN = "-101";
    public static final long WAITING_SECONDS = 7 * 24 * 3600;

    public static final WebBackend instance = new WebBackend();

    /** The announcements every player is shown, in order. */
    public final List<JSONObject> notices = new ArrayList<>();
    /** captcha_key to {access_key, code} of each deletion code sent. */
    final Map<String, String[]> otps = new HashMap<>();
    /** access_key to the apply time (seconds) of each pending deletion. */
    public final Map<String, Long> closeApplications = new HashMap<>();
    /** access_keys that granted the friends relationship. */
    public final Set<String> friendsGrants = new HashSet<>();
    public String lastOtp;
    long counter = 1;

    public WebBackend() {
        addTextNotice("欢迎", "<p>欢迎来到游戏！</p>");
    }

    public synchronized void addTextNotice(String title, String html) {
        try {
            JSONObject notice = new JSONObject().put("id", String.valueOf(counter++)).put("title", title)
                    .put("template_type", "2").put("template_src", new JSONObject().put("content", html));
            notices.add(notice);
        } catch (Exception ignored) {
        }
    }

    /**
     * Answers the paths named here; null for any other path.
     */
    public synchronized String handle(String path, Map<String, String> params) {
        try {
            switch (path) {
                case "/game-marketing/notice/game/list":
                case "/game-marketing/ac/notice/game/list":
                    return announcements();
                case "/api/external/account/close/init":
                    return closeInit(params);
                case "/api/external/account/close/send_otp":
                    return closeSendOtp(params);
                case "/api/external/account/close/apply":
                    return closeApply(params);
                case "/api/external/account/close/cancel":
                    return closeCancel(params);
                case "/game/sr/authority/grant":
                    return friendsGrant(params);
                case "/game/sr/authority/query":
                    return friendsQuery(params);
                case "/game/sr/authority/revoke":
                    return friendsRevoke(params);
                default:
                    return null;
            }
        } catch (Exception e) {
            return "{\"code\":\"-500\",\"message\":\"" + e + "\"}";
        }
    }

    String announcements() throws Exception {
        return new JSONObject().put("code", "0").put("msg", "success").put("request_id", "req_" + (counter++))
                .put("data", new JSONObject().put("notices", new JSONArray(notices))).toString();
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static String fail(String code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message).toString();
    }

    String closeInit(Map<String, String> params) throws Exception {
        if (empty(params.get("access_key"))) {
            return fail(NOT_LOGGED_IN, "请登录后重试");
        }
        // The phone bound to the account of the access_key, masked; none for an account without one.
        LoginBackend.Account account = LoginBackend.instance.byToken.get(params.get("access_key"));
        JSONObject userInfo = new JSONObject();
        if (account != null && account.tel != null) {
            userInfo.put("mobile", account.tel.substring(0, 3) + "****" + account.tel.substring(account.tel.length() - 4));
        }
        return new JSONObject().put("code", "0").put("message", "success")
                .put("data", new JSONObject().put("user_info", userInfo)).toString();
    }

    String closeSendOtp(Map<String, String> params) throws Exception {
        String accessKey = params.get("access_key");
        if (empty(accessKey)) {
            return fail(NOT_LOGGED_IN, "请登录后重试");
        }
        String captchaKey = "ck_" + (counter++);
        lastOtp = String.valueOf(100000 + (counter * 7919) % 900000);
        otps.put(captchaKey, new String[]{accessKey, lastOtp});
        return new JSONObject().put("code", "0").put("message", "success")
                .put("data", new JSONObject().put("captcha_key", captchaKey)).toString();
    }

    String closeApply(Map<String, String> params) throws Exception {
        String[] sent = otps.get(params.get("captcha_key"));
        String accessKey = params.get("access_key");
        if (sent == null || !sent[0].equals(accessKey) || !sent[1].equals(params.get("otp"))) {
            return fail(WRONG_CODE, "验证码错误");
        }
        otps.remove(params.get("captcha_key"));
        long now = System.currentTimeMillis() / 1000;
        closeApplications.put(accessKey, now);
        JSONObject data = new JSONObject().put("apply_time", String.valueOf(now))
                .put("close_time", String.valueOf(now + WAITING_SECONDS))
                .put("tips", "注销申请已提交，7天后账号将被注销，期间登录可撤销。");
        return new JSONObject().put("code", "0").put("message", "success").put("data", data).toString();
    }

    String closeCancel(Map<String, String> params) throws Exception {
        boolean withdrawn = closeApplications.remove(params.get("access_key")) != null;
        return new JSONObject().put("code", 0).put("message", "success")
                .put("data", new JSONObject().put("success", withdrawn)).toString();
    }

    String friendsGrant(Map<String, String> params) throws Exception {
        String accessKey = params.get("access_key");
        if (empty(accessKey)) {
            return fail(NOT_LOGGED_IN, "请登录后重试");
        }
        friendsGrants.add(accessKey);
        return new JSONObject().put("code", "0").put("message", "open_" + Integer.toHexString(accessKey.hashCode())).toString();
    }

    String friendsQuery(Map<String, String> params) throws Exception {
        JSONObject answer = new JSONObject().put("code", "0").put("message", "success");
        if (friendsGrants.contains(params.get("access_key"))) {
            answer.put("data", new JSONObject().put("scope", "USER_RELATION"));
        } else {
            answer.put("data", JSONObject.NULL);
        }
        return answer.toString();
    }

    String friendsRevoke(Map<String, String> params) throws Exception {
        friendsGrants.remove(params.get("access_key"));
        return new JSONObject().put("code", "0").put("message", "success").toString();
    }
}
