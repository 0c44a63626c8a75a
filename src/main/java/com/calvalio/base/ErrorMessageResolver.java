package com.calvalio.base;

import android.text.TextUtils;

import com.http.lib.exception.HttpException;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Picks the message a player sees for a failed request: the text the CDN config gives for the
 * code (error_code), else the server's message, else the plain message, else a generic one.
 */
public class ErrorMessageResolver {
    public static final String DEFAULT_MESSAGE = "前方拥堵，请稍后重试";

    private static final Map<String, String> errorCodes = new ConcurrentHashMap<>();

    /**
     * Replaces the code-to-message table from the CDN config's error_code JSON object; text that
     * is not such an object leaves the table as it was.
     */
    public static void updateErrorCodes(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            errorCodes.clear();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String code = keys.next();
                String message = object.optString(code);
                if (!TextUtils.isEmpty(message)) {
                    errorCodes.put(code, message);
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static String resolveMessage(String serverMessage, String message, String code) {
        String configured = code == null ? null : errorCodes.get(code);
        if (!TextUtils.isEmpty(configured)) {
            return configured;
        }
        if (!TextUtils.isEmpty(serverMessage)) {
            return serverMessage;
        }
        if (!TextUtils.isEmpty(message)) {
            return message;
        }
        return DEFAULT_MESSAGE;
    }

    /**
     * The message of a request that failed before the server answered.
     */
    public static String fromException(HttpException e) {
        return e == null ? DEFAULT_MESSAGE : resolveMessage("", e.getMessage(), null);
    }
}
