/*
 * Merges the path's common parameters with the request's own, signs the merged map and rebuilds
 * the request from it. GET requests carry the result in the query string and form-bodied requests
 * in a new form body. Any other request passes unchanged and unsigned. The request's values are
 * put after the common ones, so a name present in both keeps the request's value.
 */
package com.calvalio.base.interceptors;

import com.calvalio.base.utils.CommonParamUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the common parameters of the path (CommonParamUtils.generateParamsByPath) to each GET query
 * or form body, the request's own values winning, and signs them all into "sign".
 */
public class ParamsSignInterceptors implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String path = request.url().encodedPath();
        // LinkedHashMap keeps insertion order: common parameters first, then names new from the
        // request, then "sign" last, unless the request already held "sign", which keeps its
        // earlier position.
        Map<String, String> params = new LinkedHashMap<>(CommonParamUtils.generateParamsByPath(path));
        if ("GET".equals(request.method())) {
            HttpUrl url = request.url();
            for (String name : url.queryParameterNames()) {
                params.put(name, url.queryParameter(name));
            }
            // The sign is computed over the merged map before "sign" is put into it.
            params.put("sign", CommonParamUtils.generateSign(params));
            // query(null) drops the original query, so each name appears once, taken from the
            // merged map.
            HttpUrl.Builder builder = url.newBuilder().query(null);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            return chain.proceed(request.newBuilder().url(builder.build()).build());
        }
        if (request.body() instanceof FormBody) {
            FormBody body = (FormBody) request.body();
            for (int i = 0; i < body.size(); i++) {
                params.put(body.name(i), body.value(i));
            }
            params.put("sign", CommonParamUtils.generateSign(params));
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty string in the form body.
                builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            return chain.proceed(request.newBuilder().method(request.method(), builder.build()).build());
        }
        // Non-GET requests without a FormBody, such as JSON or multipart bodies, are sent as they
        // are.
        return chain.proceed(request);
    }
}
