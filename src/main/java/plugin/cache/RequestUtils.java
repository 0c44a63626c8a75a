package plugin.cache;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Turns a request's params and headers into OkHttp parts.
 */
public class RequestUtils {

    /** Adds every header with a non-null name and value. */
    public static Request.Builder applyHeaders(Request.Builder builder, Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    builder.header(e.getKey(), e.getValue());
                }
            }
        }
        return builder;
    }

    /** Form body of params; alreadyEncoded values are sent as they are. */
    public static FormBody createFormBody(Map<String, Object> params, boolean alreadyEncoded) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (e.getKey() == null || e.getValue() == null) {
                    continue;
                }
                if (alreadyEncoded) {
                    builder.addEncoded(e.getKey(), String.valueOf(e.getValue()));
                } else {
                    builder.add(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        return builder.build();
    }

    /** url with params added to its query; url unchanged when it does not parse. */
    public static String appendQueryParams(String url, Map<String, Object> params) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null || params == null || params.isEmpty()) {
            return url;
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                builder.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return builder.build().toString();
    }
}
