/*
 * Builds URLs with extra query parameters taken from a map or from any object Gson can serialize.
 * Parameters already in the URL keep their values, and any failure gives back the URL unchanged.
 */
package com.calvalio.webcontainer.util;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

import com.google.gson.Gson;

public class WebContainerUtil {

    /**
     * The URL with obj's values appended as query parameters: a map's entries, or another
     * object's JSON fields. Null values and parameters the URL already has are left out.
     */
    public static String urlWithObject(String url, Object obj) {
        if (TextUtils.isEmpty(url) || obj == null) {
            return url;
        }
        try {
            Uri uri = Uri.parse(url);
            Uri.Builder builder = uri.buildUpon();
            if (obj instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) obj).entrySet()) {
                    // Map keys go through String.valueOf, so non-string keys such as 5 become "5".
                    append(uri, builder, String.valueOf(entry.getKey()), entry.getValue());
                }
            } else {
                // A non-map object is serialized to JSON and read back as a JSONObject, so its
                // fields become keys. Nested objects or arrays are appended as their JSON text.
                JSONObject json = new JSONObject(new Gson().toJson(obj));
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    append(uri, builder, key, json.opt(key));
                }
            }
            return builder.build().toString();
        } catch (Exception e) {
            return url;
        }
    }

    private static void append(Uri uri, Uri.Builder builder, String key, Object value) {
        // Checked against the original uri, so a key already in the URL wins: "?a=1" with {a:2,
        // b:3} gives "?a=1&b=3".
        if (value == null || value == JSONObject.NULL || uri.getQueryParameter(key) != null) {
            return;
        }
        builder.appendQueryParameter(key, String.valueOf(value));
    }
}
