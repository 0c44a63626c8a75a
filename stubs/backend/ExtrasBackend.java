// Stand-in for the SDK's extras backend: cloud archives, share config, native page descriptions, float ball and game-center float ball config.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Extras handlers of the backend stand-in. Archives are kept per account (uid) and game user
 * (openid), one each; calls without access_key are refused with -101.
 */
public class ExtrasBackend {
    public static final ExtrasBackend instance = new ExtrasBackend();

    /** uid + "/" + openid to {id, content, desc, time, size}. */
    public final Map<String, JSONObject> archives = new HashMap<>();
    /** page_name to page description. */
    public final Map<String, JSONObject> pages = new HashMap<>();
    public JSONObject shareConfig;
    public JSONObject gameFloatConfig;
    public JSONObject floatingConfig;
    long counter = 1;

    public ExtrasBackend() {
        try {
            shareConfig = new JSONObject().put("code", 0).put("share_title", "分享到").put("share_cancel_content", "取消")
                    .put("channel_seq", "wechat,friendcircle,qq,qqzone,weibo,bili")
                    .put("wechat_content", channel("wx-app-id", "微信"))
                    .put("friendcircle_content", channel("wx-app-id", "朋友圈"))
                    .put("qq_content", channel("qq-app-id", "QQ"))
                    .put("qqzone_content", channel("qq-app-id", "QQ空间"))
                    .put("weibo_content", channel("weibo-app-id", "微博"))
                    .put("bili_content", channel("", "动态"));
            gameFloatConfig = new JSONObject().put("show_float", true).put("red_point", true).put("tip", "点我打开游戏中心")
                    .put("web_cache_size", 4).put("default_page", "home").put("game_float_remind_time", 3000)
                    .put("person_url", "https://game.example/person")
                    .put("bottom_bar", bar("我的", "https://game.example/me", "me", false))
                    .put("side_bar_list", new JSONArray().put(bar("首页", "https://game.example/home", "home", true))
                            .put(bar("礼包", "https://game.example/gift", "gift", false)));
            floatingConfig = new JSONObject("{\"float_config\":{\"guide_display_num\":3,\"modules\":["
                    + "{\"type\":\"RECORD_SCREEN\"},{\"type\":\"SCREENSHOT\"},{\"type\":\"OPEN_LIVE\"},{\"type\":\"CUSTOMER_SERVICE\"}]},"
                    + "\"live_config\":{\"area_id\":\"98\",\"guide_display_num\":3,"
                    + "\"bili_app_download_url\":\"https://app.example/download\",\"is_enable\":1}}");
            pages.put("welcome", new JSONObject("{\"id\":\"welcome\",\"attr\":{\"width\":300},"
                    + "\"option\":{\"layout\":\"linearLayout\"},\"trackData\":{\"eventId\":\"jigsaw_welcome_show\"},"
                    + "\"children\":[{\"id\":\"title\",\"componentName\":\"text\",\"option\":{\"fontContent\":\"欢迎\",\"fontSize\":18}},"
                    + "{\"id\":\"close\",\"componentName\":\"button\",\"option\":{\"btnColor\":\"#00AEEC\",\"eventType\":1},"
                    + "\"method\":{\"name\":\"closeEvent\"},\"trackData\":{\"eventId\":\"jigsaw_welcome_close\"}}]}"));
        } catch (Exception ignored) {
        }
    }

    static JSONObject channel(String appId, String name) throws Exception {
        return new JSONObject().put("channel_app_id", appId).put("channel_icon", "").put("channel_name", name);
    }

    static JSONObject bar(String name, String url, String type, boolean redPoint) throws Exception {
        return new JSONObject().put("name", name).put("url", url).put("type", type).put("icon", "").put("red_point", redPoint);
    }

    /**
     * Answers the paths named here; null for any other path.
     */
    public synchronized String handle(String path, Map<String, String> params, String body) throws Exception {
        switch (path) {
            case "/api/client/share":
                return shareConfig.toString();
            case "/api/config/init":
                return ok(floatingConfig);
            case "/sdk_game/float/config":
                return ok(gameFloatConfig);
            case "/gamesdk/jigsaw/page":
                JSONObject page = pages.get(params.get("page_name"));
                return page == null ? error(-404, "no such page") : ok(page);
            case "/cloud_storage/archive/info":
            case "/cloud_storage/archive/upload":
            case "/cloud_storage/archive/download":
            case "/cloud_storage/archive/delete":
                return archive(path.substring(path.lastIndexOf('/') + 1), params);
            default:
                return null;
        }
    }

    String archive(String action, Map<String, String> params) throws Exception {
        String key = params.get("access_key");
        if (key == null || key.isEmpty() || params.get("uid") == null) {
            return error(-101, "账号未登录");
        }
        String slot = params.get("uid") + "/" + params.get("openid");
        JSONObject stored = archives.get(slot);
        switch (action) {
            case "info":
                return ok(stored == null ? null : new JSONObject().put("id", stored.getString("id"))
                        .put("size", stored.getLong("size")).put("time", stored.getLong("time"))
                        .put("desc", stored.getString("desc")));
            case "upload":
                String content = params.get("content");
                JSONObject archive = new JSONObject().put("id", String.valueOf(counter++)).put("content", content)
                        .put("desc", params.get("desc") == null ? "" : params.get("desc"))
                        .put("time", Long.parseLong(params.get("time") == null ? "0" : params.get("time")))
                        .put("size", java.util.Base64.getDecoder().decode(content == null ? "" : content).length);
                archives.put(slot, archive);
                return ok(new JSONObject().put("id", archive.getString("id")));
            case "download":
                if (stored == null || !stored.getString("id").equals(params.get("id"))) return error(4004, "存档不存在");
                return ok(new JSONObject().put("content", stored.getString("content")));
            default:
                if (stored == null || !stored.getString("id").equals(params.get("id"))) return error(4004, "存档不存在");
                archives.remove(slot);
                return ok(null);
        }
    }

    static String ok(JSONObject data) throws Exception {
        JSONObject json = new JSONObject().put("code", 0).put("message", "ok");
        if (data != null) json.put("data", data);
        return json.toString();
    }

    static String error(int code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message).toString();
    }
}
