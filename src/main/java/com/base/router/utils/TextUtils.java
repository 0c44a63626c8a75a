package com.base.router.utils;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Text helpers of the router.
 */
public class TextUtils {

    /**
     * The query parameters of a uri, decoded, in their order; a repeated key keeps its first value.
     */
    public static Map<String, String> splitQueryParameters(Uri uri) {
        Map<String, String> params = new LinkedHashMap<>();
        if (uri == null || uri.isOpaque() || uri.getQuery() == null) {
            return params;
        }
        for (String key : uri.getQueryParameterNames()) {
            params.put(key, uri.getQueryParameter(key));
        }
        return params;
    }
}
