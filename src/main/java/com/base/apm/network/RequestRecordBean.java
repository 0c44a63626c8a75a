/*
 * Holds what was gathered about one network request and renders it for reporting: outcome,
 * endpoint, per-phase timings and, for failures, URL, headers and response details. toJSONObject
 * and toMap emit the same keys, with all values as strings. Both add the failure-only block only
 * when isSuccess is false, and toJsonString is the JSON object's text. toString is a log line that
 * also shows hostName, canonicalHostName and hostIp, which neither export form includes.
 */
package com.base.apm.network;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求
 */
public class RequestRecordBean {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Selects the path in ReportHelper, batched for success and immediate for failure, and decides
     * whether the failure-only fields are exported.
     */
    public boolean isSuccess;
    public String host;
    public String path;
    public String requestId;
    public boolean isRedirect;

    //时间消耗信息
    public long callStartTime;
    /**
     * The cost fields are only carried here; nothing in this class derives them from callStartTime
     * or from one another.
     */
    public long totalCost;
    public long dnsCost;
    public long connectCost;
    public long upCost;
    public long requestHeaderCost;
    public long requestBodyCost;
    public long responseHeaderCost;
    public long responseTime;
    public long responseBodyCost;
    public long downCost;

    //其他请求信息
    public String url;
    public String query;
    public String method;
    public boolean isHttps;
    public String requestHeaders;
    public String protocol;
    /**
     * hostName, canonicalHostName and hostIp appear only in toString, never in the JSON or map
     * exports.
     */
    public String hostName;
    public String canonicalHostName;
    public String hostIp;
    /**
     * Exported as a string only for failures, so 404 becomes "404", and a code never set is
     * exported as "0".
     */
    public int code;
    public String message;
    public String errorMsg;
    public boolean isConnectFailed;
    public String responseHeaders;

    public JSONObject toJSONObject() {
        // When the proxy reports isSupported, its result is returned in place of the object built
        // below.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56, new Class[0], JSONObject.class);
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        JSONObject object = new JSONObject();

        try {
            // Every value is stored as a string, booleans and longs included, so consumers see
            // "true" or "1500" rather than JSON booleans or numbers.
            object.put("isSuccess", String.valueOf(isSuccess));
            // JSONObject.put with a null value removes the key, so an unset host or path is absent
            // from the output rather than null.
            object.put("host", host);
            object.put("path", path);
            object.put("method", method);
            object.put("protocol", protocol);
            object.put("requestId", requestId);
            object.put("isRedirect", String.valueOf(isRedirect));
            object.put("isHttps", String.valueOf(isHttps));
            object.put("callStartTime", String.valueOf(callStartTime));
            object.put("totalCost", String.valueOf(totalCost));
            object.put("dnsCost", String.valueOf(dnsCost));
            object.put("requestHeaderCost", String.valueOf(requestHeaderCost));
            object.put("requestBodyCost", String.valueOf(requestBodyCost));
            object.put("upCost", String.valueOf(upCost));
            object.put("responseHeaderCost", String.valueOf(responseHeaderCost));
            object.put("responseTime", String.valueOf(responseTime));
            object.put("responseBodyCost", String.valueOf(responseBodyCost));
            object.put("downCost", String.valueOf(downCost));
            object.put("connectCost", String.valueOf(connectCost));
            // Failed requests add URL, query, headers and response details, while successful
            // records, which ReportHelper batches, stay limited to the fields above.
            if (!isSuccess) {
                object.put("url", url);
                object.put("query", query);
                object.put("requestHeaders", requestHeaders);
                object.put("code", String.valueOf(code));
                object.put("message", message);
                object.put("errorMsg", errorMsg);
                object.put("responseHeaders", responseHeaders);
                object.put("isConnectFailed", String.valueOf(isConnectFailed));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    public String toJsonString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 55, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Builds a fresh object on each call; ReportHelper.flush stores this text as the value for
        // each index.
        return toJSONObject().toString();
    }

    public Map<String, String> toMap() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54, new Class[0], Map.class);
        if (result.isSupported) {
            return (Map) result.result;
        }
        // Same keys and string conversion as toJSONObject, but a HashMap keeps null values as
        // entries, so an unset host is present with a null value here rather than absent.
        Map<String, String> map = new HashMap<>();

        map.put("isSuccess", String.valueOf(isSuccess));
        map.put("host", host);
        map.put("path", path);
        map.put("method", method);
        map.put("protocol", protocol);
        map.put("requestId", requestId);
        map.put("isRedirect", String.valueOf(isRedirect));
        map.put("isHttps", String.valueOf(isHttps));
        map.put("callStartTime", String.valueOf(callStartTime));
        map.put("totalCost", String.valueOf(totalCost));
        map.put("dnsCost", String.valueOf(dnsCost));
        map.put("requestHeaderCost", String.valueOf(requestHeaderCost));
        map.put("requestBodyCost", String.valueOf(requestBodyCost));
        map.put("upCost", String.valueOf(upCost));
        map.put("responseHeaderCost", String.valueOf(responseHeaderCost));
        map.put("responseTime", String.valueOf(responseTime));
        map.put("responseBodyCost", String.valueOf(responseBodyCost));
        map.put("downCost", String.valueOf(downCost));
        map.put("connectCost", String.valueOf(connectCost));
        // ReportHelper calls toMap only for failed requests, where isSuccess is false, so on that
        // path this block is always included.
        if (!isSuccess) {
            map.put("url", url);
            map.put("query", query);
            map.put("requestHeaders", requestHeaders);
            map.put("code", String.valueOf(code));
            map.put("message", message);
            map.put("errorMsg", errorMsg);
            map.put("responseHeaders", responseHeaders);
            map.put("isConnectFailed", String.valueOf(isConnectFailed));
        }

        return map;
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 57, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Used for debug logging in ReportHelper; string fields are single-quoted, so a null field
        // prints as 'null'.
        return "RequestRecordBean{" +
                "callStartTime=" + callStartTime +
                ", totalCost=" + totalCost +
                ", dnsCost=" + dnsCost +
                ", connectCost=" + connectCost +
                ", upCost=" + upCost +
                ", requestHeaderCost=" + requestHeaderCost +
                ", requestBodyCost=" + requestBodyCost +
                ", responseHeaderCost=" + responseHeaderCost +
                ", responseBodyCost=" + responseBodyCost +
                ", downCost=" + downCost +
                ", isSuccess=" + isSuccess +
                ", url='" + url + '\'' +
                ", host='" + host + '\'' +
                ", path='" + path + '\'' +
                ", query='" + query + '\'' +
                ", method='" + method + '\'' +
                ", isHttps=" + isHttps +
                ", requestHeaders='" + requestHeaders + '\'' +
                ", protocol='" + protocol + '\'' +
                ", hostName='" + hostName + '\'' +
                ", canonicalHostName='" + canonicalHostName + '\'' +
                ", hostIp='" + hostIp + '\'' +
                ", code=" + code +
                ", message='" + message + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                ", isRedirect=" + isRedirect +
                ", isConnectFailed=" + isConnectFailed +
                ", responseHeaders='" + responseHeaders + '\'' +
                '}';
    }
}
