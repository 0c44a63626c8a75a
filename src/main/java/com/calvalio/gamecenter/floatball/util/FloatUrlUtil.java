package com.calvalio.gamecenter.floatball.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.UUID;

/**
 * URL helpers of the game-center pages, and the session id every float report carries (one per
 * process).
 */
public class FloatUrlUtil {
    public static String sessionId = UUID.randomUUID().toString();

    /** The page address without query or fragment, so reports of one page group together. */
    public static String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) return "";
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || uri.getHost() == null) return url;
        return uri.getScheme() + "://" + uri.getHost() + (uri.getPath() == null ? "" : uri.getPath());
    }
}
