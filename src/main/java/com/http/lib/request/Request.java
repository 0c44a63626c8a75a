package com.http.lib.request;

import android.os.Handler;
import android.os.Looper;

import com.http.lib.HttpClientUtils;
import com.http.lib.callback.Callback;
import com.http.lib.exception.HttpException;
import com.http.lib.model.HttpMethod;
import com.http.lib.model.SwitchState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A request to one of several equivalent hosts. The chain setters return this request; execute
 * sends it to the first host and moves on to the next one when the connection fails, at most
 * maxSwitchTimes times (-1: through every host).
 */
public abstract class Request {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final List<String> mHosts = new ArrayList<>();
    protected final int mHostGroupType;
    /** Host the request is built for, e.g. "https://api.example.com". */
    protected String mHost;
    protected String mRequestPath = "";
    protected final Map<String, Object> mParams = new LinkedHashMap<>();
    protected final Map<String, String> mHeaders = new LinkedHashMap<>();
    protected Object mTag;
    protected RequestBody requestBody;
    protected boolean alreadyEncoded;
    /** Seconds; 0 or less keeps the client's timeouts. */
    protected long mTimeout;
    protected int mMaxSwitchTimes = -1;
    protected String mProbePath;
    private Throwable lastError;

    public Request(String endpoint) {
        this(0, Collections.singletonList(endpoint));
    }

    public Request(String... endpointGroup) {
        this(0, endpointGroup);
    }

    public Request(int hostGroupType, String... endpointGroup) {
        this(hostGroupType, endpointGroup == null ? null : Arrays.asList(endpointGroup));
    }

    public Request(List<String> endpoints) {
        this(0, endpoints);
    }

    public Request(int hostGroupType, List<String> endpoints) {
        mHostGroupType = hostGroupType;
        if (endpoints != null) {
            for (String host : endpoints) {
                if (host != null && !host.isEmpty()) {
                    mHosts.add(host);
                }
            }
        }
        mHost = mHosts.isEmpty() ? "" : mHosts.get(0);
        // The common headers of the default client; callers may remove or replace them.
        mHeaders.putAll(HttpClientUtils.getInstance().commonHeaders());
    }

    public abstract HttpMethod getMethod();

    public abstract RequestBody generateRequestBody();

    public abstract okhttp3.Request generateRequest(RequestBody requestBody);

    public String getPath() {
        return mRequestPath == null ? "" : mRequestPath;
    }

    public Request setRequestPath(String path) {
        mRequestPath = path;
        return this;
    }

    public Request setHeaders(String key, String value) {
        mHeaders.put(key, value);
        return this;
    }

    public Request setHeaders(Map<String, String> headers) {
        if (headers != null) {
            mHeaders.putAll(headers);
        }
        return this;
    }

    public Request removeHeader(String key) {
        mHeaders.remove(key);
        return this;
    }

    public Request setParams(String key, Object value) {
        mParams.put(key, value);
        return this;
    }

    public Request setParams(Map<String, ?> params) {
        if (params != null) {
            mParams.putAll(params);
        }
        return this;
    }

    public Request setRequestBody(RequestBody body) {
        requestBody = body;
        return this;
    }

    public Request setTimeout(long seconds) {
        mTimeout = seconds;
        return this;
    }

    public Request setMaxSwitchTimes(int times) {
        mMaxSwitchTimes = times;
        return this;
    }

    /**
     * Path answered by a reachable host; before switching, the next host is probed with it and
     * skipped when it does not answer.
     */
    public Request setProbePath(String probePath) {
        mProbePath = probePath;
        return this;
    }

    /**
     * Sends the request on the calling thread and returns the body of a 2xx answer.
     */
    public String execute() throws IOException {
        IOException last = new IOException("no host");
        List<String> failed = new ArrayList<>();
        for (int i = nextHost(0, failed); i >= 0; i = nextHost(i + 1, failed)) {
            mHost = mHosts.get(i);
            try (Response response = client().newCall(generateRequest(generateRequestBody())).execute()) {
                String body = response.body() == null ? "" : response.body().string();
                if (!response.isSuccessful()) {
                    throw new HttpStatusException(response.code());
                }
                return body;
            } catch (HttpStatusException e) {
                throw e;
            } catch (IOException e) {
                last = e;
                failed.add(mHost);
            }
        }
        throw last;
    }

    /**
     * Sends the request in the background. onStart runs at once; switchLines (when a host
     * failed), onSuccess or onError, then onFinish run on the main thread.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void execute(final Callback callback) {
        final Callback cb = callback != null ? callback : new Callback<Object>() {
            @Override
            public Object convertResponse(String body) {
                return body;
            }
        };
        cb.onStart();
        List<String> failed = new ArrayList<>();
        send(nextHost(0, failed), failed, cb);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void send(final int index, final List<String> failed, final Callback cb) {
        if (index < 0) {
            Throwable cause = lastError != null ? lastError : new IllegalStateException("no host");
            deliverError(null, HttpException.handleException(cause), failed, cb);
            return;
        }
        mHost = mHosts.get(index);
        final okhttp3.Request request;
        try {
            request = generateRequest(generateRequestBody());
        } catch (Throwable t) {
            deliverError(null, HttpException.handleException(t), failed, cb);
            return;
        }
        client().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                lastError = e;
                failed.add(mHosts.get(index));
                send(nextHost(index + 1, failed), failed, cb);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        throw new HttpStatusException(response.code());
                    }
                    final Object result = cb.convertResponse(body);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (!failed.isEmpty()) {
                                cb.switchLines(failed, SwitchState.SWITCHED);
                            }
                            cb.onSuccess(request, result);
                            cb.onFinish();
                        }
                    });
                } catch (Throwable t) {
                    deliverError(request, HttpException.handleException(t), failed, cb);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliverError(final okhttp3.Request request, final HttpException e, final List<String> failed,
                              final Callback<?> cb) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!failed.isEmpty()) {
                    cb.switchLines(failed, SwitchState.ALL_FAILED);
                }
                cb.onError(request, e);
                cb.onFinish();
            }
        });
    }

    /**
     * Index of the next host to try from index on, or -1. The first host is always tried; a later
     * one only while switches are left and, with a probe path, when the probe answers (a host that
     * does not is counted as failed and skipped).
     */
    private int nextHost(int index, List<String> failed) {
        for (; index < mHosts.size(); index++) {
            if (index == 0) {
                return 0;
            }
            if (mMaxSwitchTimes >= 0 && index > mMaxSwitchTimes) {
                return -1;
            }
            if (mProbePath == null || mProbePath.isEmpty() || probe(mHosts.get(index))) {
                return index;
            }
            failed.add(mHosts.get(index));
        }
        return -1;
    }

    private boolean probe(String host) {
        try (Response probe = client().newCall(new okhttp3.Request.Builder().url(host + mProbePath).build()).execute()) {
            return probe.isSuccessful();
        } catch (Exception e) {
            return false;
        }
    }

    private OkHttpClient client() {
        OkHttpClient client = HttpClientUtils.getInstance().getClient();
        if (mTimeout > 0) {
            client = client.newBuilder()
                    .connectTimeout(mTimeout, TimeUnit.SECONDS)
                    .readTimeout(mTimeout, TimeUnit.SECONDS)
                    .writeTimeout(mTimeout, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    private static void post(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    /** A non-2xx answer; it is not a connection failure, so no other host is tried. */
    private static class HttpStatusException extends IOException {
        HttpStatusException(int code) {
            super("HTTP " + code);
        }
    }
}
