/*
 * Specialises Request for POST, sending parameters in the body instead of the URL.
 * generateRequestBody supplies the body, preferring one set directly in requestBody and otherwise
 * building a form from mParams. generateRequest then posts that body to mHost plus getPath with
 * the same trace and request id headers as GET.
 */
package com.http.lib.request;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.device.TraceId;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.http.lib.model.HttpMethod;

import plugin.cache.RequestUtils;

import java.util.List;
import java.util.UUID;

import okhttp3.RequestBody;

/**
 * Http Request with Http Method "Post".
 */
public class PostRequest extends Request {
    public static ChangeQuickRedirect changeQuickRedirect;

    public PostRequest(String endpoint) {
        super(endpoint);
    }

    public PostRequest(String... endpointGroup) {
        super(endpointGroup);
    }

    public PostRequest(int hostGroupType, String... endpointGroup) {
        super(hostGroupType, endpointGroup);
    }

    public PostRequest(List<String> endpoints) {
        super(endpoints);
    }

    public PostRequest(int hostGroupType, List<String> endpoints) {
        super(hostGroupType, endpoints);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RequestBody generateRequestBody() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8869, new Class[0], RequestBody.class);
        if (result.isSupported) {
            return (RequestBody) result.result;
        }
        // A body set in the requestBody field takes precedence, and mParams are then ignored;
        // otherwise the params are form-encoded, with alreadyEncoded passed through to
        // RequestUtils.
        return requestBody != null ? requestBody
                : RequestUtils.createFormBody(mParams, alreadyEncoded);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public okhttp3.Request generateRequest(RequestBody requestBody) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{requestBody}, this, changeQuickRedirect, false, 8870, new Class[]{RequestBody.class}, okhttp3.Request.class);
        if (result.isSupported) {
            return (okhttp3.Request) result.result;
        }
        mHeaders.put("X-Game-Trace-Id", TraceId.getInstance().getTraceId());
        mHeaders.put("X-Game-Request-Id", UUID.randomUUID().toString());
        // OkHttp rejects a null body for POST, so the body argument must be non-null, such as the
        // result of generateRequestBody; the URL carries no query string here.
        return RequestUtils.applyHeaders(new okhttp3.Request.Builder(), mHeaders)
                .post(requestBody)
                .url(mHost + getPath())
                .tag(mTag)
                .build();
    }
}
