package com.calvalio.base.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.calvalio.base.model.UserInfoModel;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Small helpers shared by the SDK's screens and models.
 */
public class CommonTools {

    private static final String SP_NAME = "gsc_common_tools";
    private static final String KEY_AGREEMENT_ACCEPTED = "agreement_accepted";

    /**
     * The public, non-static, non-null fields of a model as a map of strings, e.g. the common
     * body parameters of a new UpDataModel.
     */
    @SuppressWarnings("unchecked")
    public static <V> Map<String, V> params2BodyMap(Object model) {
        Map<String, V> map = new HashMap<>();
        if (model == null) {
            return map;
        }
        for (Field field : model.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object value = field.get(model);
                if (value != null) {
                    map.put(field.getName(), (V) String.valueOf(value));
                }
            } catch (IllegalAccessException ignored) {
            }
        }
        return map;
    }

    /**
     * Null becomes "".
     */
    public static String params2Str(String value) {
        return value == null ? "" : value;
    }

    /**
     * Null becomes ""; anything else its text (JSON for a JSON element).
     */
    public static String Object2Str(Object value) {
        return value == null ? "" : value.toString();
    }

    public static boolean checkIsJSONObject(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        try {
            new JSONObject(text);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The scheme and host (and port) of a url, e.g. "https://pay.example" from
     * "https://pay.example/cashier?x=1"; "" when the url has none.
     */
    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            java.net.URI uri = new java.net.URI(url);
            if (uri.getScheme() == null || uri.getHost() == null) {
                return "";
            }
            return uri.getScheme() + "://" + uri.getHost() + (uri.getPort() == -1 ? "" : ":" + uri.getPort());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Plain server text for Html.fromHtml: line breaks are kept as <br>.
     */
    public static String str2Html(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\r\n", "<br>").replace("\n", "<br>");
    }

    /**
     * A manifest <meta-data> value of the host app, null when absent.
     */
    public static Object readApplicationMeta(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            return meta == null ? null : meta.get(name);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A game built for the cloud-game host declares meta-data cloud_game=true.
     */
    public static boolean isCloudGame() {
        return metaFlag("cloud_game");
    }

    /**
     * The cloud-game host marks the install it runs with meta-data cloud_game_env=true.
     */
    public static boolean isCloudGameEnv() {
        return metaFlag("cloud_game_env");
    }

    private static boolean metaFlag(String name) {
        Application app = CommonUtils.getApplication();
        if (app == null) {
            return false;
        }
        Object value = readApplicationMeta(app, name);
        return value != null && ("true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString()));
    }

    /**
     * The server may leave renewal_expires out; the token is then renewed at its expiry.
     */
    public static void parseExpires(UserInfoModel model) {
        if (model != null && TextUtils.isEmpty(model.renewal_expires)) {
            model.renewal_expires = model.expires;
        }
    }

    /**
     * The player has not yet accepted the initial agreement on this device.
     */
    public static boolean isAgreementNeedToShow() {
        return !TagUtils.isInitialAgreementTagExist();
    }

    /**
     * No user has been recorded as having accepted the agreement.
     */
    public static boolean isAgreementAcceptedEmpty() {
        SharedPreferences sp = prefs();
        return sp == null || TextUtils.isEmpty(sp.getString(KEY_AGREEMENT_ACCEPTED, null));
    }

    /**
     * Records the user who accepted the agreement.
     */
    public static void setAgreementAccepted(String uid) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putString(KEY_AGREEMENT_ACCEPTED, uid).apply();
        }
    }

    private static SharedPreferences prefs() {
        Application app = CommonUtils.getApplication();
        return app == null ? null : app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
