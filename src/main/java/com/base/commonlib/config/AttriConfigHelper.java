/*
 * Downloads the per-path attribution config with a GET carrying type, game_id and sdk_ver, parses
 * it into a path-to-codes map and swaps that map in whole, so getCodeListByPath sees either the
 * old or the new config, never a half-built one. Before any successful fetch every path gets an
 * empty list.
 */
package com.base.commonlib.config;

import com.http.lib.HttpClientUtils;
import com.http.lib.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * The attribution config: for each request path, the codes (AttriMapTable) of the device
 * attributes that travel with it. Fetched from {host}/api/client/attri/config, whose answer is
 * {"code":0,"data":{"/some/path":[1,2],...}}.
 */
public class AttriConfigHelper {

    public static final String PATH = "/api/client/attri/config";

    /**
     * volatile so a map swapped in on the network callback thread is seen by readers on other
     * threads; a published map is not modified afterwards.
     */
    private static volatile Map<String, List<Integer>> sCodes = new HashMap<>();

    public interface OnCompletionListener {
        void onComplete();
    }

    /**
     * Fetches the config; the listener hears of it once a valid config is stored.
     */
    public static void getConfig(String host, String type, String gameId, String sdkVer,
                                 final OnCompletionListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("game_id", gameId);
        params.put("sdk_ver", sdkVer);
        HttpClientUtils.doGet(host).setRequestPath(PATH).setParams(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Request request, String response) {
                // A response with a nonzero code, no data or bad JSON leaves the old config in
                // place and skips the listener.
                if (parse(response) && listener != null) {
                    listener.onComplete();
                }
            }
        });
    }

    /**
     * The codes configured for path; empty when none.
     */
    public static List<Integer> getCodeListByPath(String path) {
        List<Integer> codes = path == null ? null : sCodes.get(path);
        // Returns a copy so callers can change the list without touching the shared map.
        return codes == null ? new ArrayList<Integer>() : new ArrayList<>(codes);
    }

    private static boolean parse(String response) {
        try {
            JSONObject root = new JSONObject(response);
            JSONObject data = root.optJSONObject("data");
            if (root.optInt("code", -1) != 0 || data == null) {
                return false;
            }
            Map<String, List<Integer>> codes = new HashMap<>();
            for (Iterator<String> it = data.keys(); it.hasNext(); ) {
                String path = it.next();
                JSONArray array = data.optJSONArray(path);
                List<Integer> list = new ArrayList<>();
                // A path whose value is not an array gets an empty list; an element that cannot be
                // read as an int throws and the whole answer is discarded.
                for (int i = 0; array != null && i < array.length(); i++) {
                    list.add(array.getInt(i));
                }
                codes.put(path, list);
            }
            sCodes = codes;
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
