/*
 * Specialises Request for GET, where no body is built and parameters travel in the URL query
 * string. generateRequest joins mHost and getPath, appends mParams, adds tracing headers to the
 * shared header map and hands everything to an OkHttp builder tagged with mTag.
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
 * Http Request with Http Method "Get".
 */
public class GetRequest extends Request {
    public static ChangeQuickRedirect changeQuickRedirect;

    public GetRequest(String endpoint) {
        super(endpoint);
    }

    public GetRequest(String... endpointGroup) {
        super(endpointGroup);
    }

    public GetRequest(int hostGroupType, String... endpointGroup) {
        super(hostGroupType, endpointGroup);
    }

    public GetRequest(List<String> endpoints) {
        super(endpoints);
    }

    public GetRequest(int hostGroupType, List<String> endpoints) {
        super(hostGroupType, endpoints);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RequestBody generateRequestBody() {
        // A GET carries no body, so null is returned, and generateRequest ignores whatever body it
        // is handed.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public okhttp3.Request generateRequest(RequestBody requestBody) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{requestBody}, this, changeQuickRedirect, false, 8868, new Class[]{RequestBody.class}, okhttp3.Request.class);
        if (result.isSupported) {
            return (okhttp3.Request) result.result;
        }
        final String url = RequestUtils.appendQueryParams(mHost + getPath(), mParams);
        // The headers are written into mHeaders before applyHeaders is handed the map, so each
        // call replaces the previous request id with a fresh random UUID, while the trace id comes
        // from the shared TraceId instance.
        mHeaders.put("X-Game-Trace-Id", TraceId.getInstance().getTraceId());
        mHeaders.put("X-Game-Request-Id", UUID.randomUUID().toString());
        return RequestUtils.applyHeaders(new okhttp3.Request.Builder(), mHeaders)
                .get()
                .url(url)
                .tag(mTag)
                .build();
    }
}
