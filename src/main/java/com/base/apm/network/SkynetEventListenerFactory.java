/*
 * OkHttp gets a fresh RecordListener for each call, so each call's timings stay in their own bean.
 * OkHttp calls the phase callbacks in order; each start callback saves a wall-clock timestamp, and
 * the matching end callback stores the difference in the bean. callEnd or callFailed closes the
 * record. report then hands it to ReportHelper only when Skynet is installed and its NetworkPlugin
 * has been started.
 */
package com.base.apm.network;

import com.base.apm.Skynet;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp listener factory: each call's phases are timed into a RequestRecordBean that goes to
 * ReportHelper when the call ends or fails, while the network plugin runs.
 */
public class SkynetEventListenerFactory implements EventListener.Factory {

    @Override
    public EventListener create(Call call) {
        // A new listener for each call, because every listener holds the start times and the bean
        // of a single call.
        return new RecordListener();
    }

    static class RecordListener extends EventListener {
        /**
         * The bean is filled across the callbacks and handed to ReportHelper once, at the end of
         * the call.
         */
        private final RequestRecordBean bean = new RequestRecordBean();
        private long dnsStart;
        private long connectStart;
        private long headersStart;
        private long bodyStart;
        private long responseHeadersStart;
        private long responseBodyStart;

        @Override
        public void callStart(Call call) {
            bean.callStartTime = System.currentTimeMillis();
            // A random id for each call, so records of the same URL can be told apart.
            bean.requestId = UUID.randomUUID().toString();
            Request request = call.request();
            HttpUrl url = request.url();
            bean.url = url.toString();
            bean.host = url.host();
            bean.path = url.encodedPath();
            bean.query = url.encodedQuery();
            bean.method = request.method();
            bean.isHttps = url.isHttps();
            bean.requestHeaders = request.headers().toString();
        }

        @Override
        public void dnsStart(Call call, String domainName) {
            dnsStart = System.currentTimeMillis();
        }

        @Override
        public void dnsEnd(Call call, String domainName, java.util.List<java.net.InetAddress> list) {
            bean.dnsCost = System.currentTimeMillis() - dnsStart;
        }

        @Override
        public void connectStart(Call call, InetSocketAddress address, Proxy proxy) {
            connectStart = System.currentTimeMillis();
            // An unresolved address has no InetAddress, and then the IP and host name stay unset.
            if (address.getAddress() != null) {
                bean.hostIp = address.getAddress().getHostAddress();
                bean.hostName = address.getHostName();
            }
        }

        @Override
        public void connectEnd(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol) {
            bean.connectCost = System.currentTimeMillis() - connectStart;
            // String.valueOf turns a null protocol into "null" instead of throwing.
            bean.protocol = String.valueOf(protocol);
        }

        @Override
        public void connectFailed(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol, IOException ioe) {
            // A failed attempt still records its duration. If OkHttp then connects on another
            // route, connectStart and connectEnd overwrite the cost, but isConnectFailed stays
            // true.
            bean.connectCost = System.currentTimeMillis() - connectStart;
            bean.isConnectFailed = true;
        }

        @Override
        public void requestHeadersStart(Call call) {
            headersStart = System.currentTimeMillis();
        }

        @Override
        public void requestHeadersEnd(Call call, Request request) {
            bean.requestHeaderCost = System.currentTimeMillis() - headersStart;
        }

        @Override
        public void requestBodyStart(Call call) {
            bodyStart = System.currentTimeMillis();
        }

        @Override
        public void requestBodyEnd(Call call, long byteCount) {
            bean.requestBodyCost = System.currentTimeMillis() - bodyStart;
            // upCost runs from the start of the request headers to the end of the body, e.g.
            // headers at 100 ms and body end at 160 ms give 60. A request without a body never
            // gets here, so upCost keeps its default.
            bean.upCost = System.currentTimeMillis() - headersStart;
        }

        @Override
        public void responseHeadersStart(Call call) {
            responseHeadersStart = System.currentTimeMillis();
        }

        @Override
        public void responseHeadersEnd(Call call, Response response) {
            bean.responseHeaderCost = System.currentTimeMillis() - responseHeadersStart;
            // responseTime runs from the call start to the end of the response headers, e.g. a
            // start at 1000 and headers done at 1250 give 250.
            bean.responseTime = System.currentTimeMillis() - bean.callStartTime;
            bean.code = response.code();
            bean.message = response.message();
            bean.responseHeaders = response.headers().toString();
            bean.isRedirect = response.isRedirect();
        }

        @Override
        public void responseBodyStart(Call call) {
            responseBodyStart = System.currentTimeMillis();
        }

        @Override
        public void responseBodyEnd(Call call, long byteCount) {
            bean.responseBodyCost = System.currentTimeMillis() - responseBodyStart;
            bean.downCost = bean.responseBodyCost;
        }

        @Override
        public void callEnd(Call call) {
            bean.totalCost = System.currentTimeMillis() - bean.callStartTime;
            // Codes 200 to 399 count as success, e.g. 304 succeeds while 404 fails with errorMsg
            // "HTTP 404".
            bean.isSuccess = bean.code >= 200 && bean.code < 400;
            if (!bean.isSuccess) {
                bean.errorMsg = "HTTP " + bean.code;
            }
            report();
        }

        @Override
        public void callFailed(Call call, IOException ioe) {
            bean.totalCost = System.currentTimeMillis() - bean.callStartTime;
            bean.isSuccess = false;
            // String.valueOf gives the exception's class name and message.
            bean.errorMsg = String.valueOf(ioe);
            report();
        }

        private void report() {
            // This is checked first because Skynet.with throws when no instance is installed.
            if (!Skynet.isInstalled()) {
                return;
            }
            NetworkPlugin plugin = Skynet.with().getPluginByClass(NetworkPlugin.class);
            // Records are dropped while the plugin is missing or not started.
            if (plugin != null && plugin.isPluginStarted()) {
                ReportHelper.report(bean);
            }
        }
    }
}
