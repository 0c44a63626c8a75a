package com.http.lib;

import android.app.Application;

import com.http.lib.request.GetRequest;
import com.http.lib.request.PostRequest;
import com.http.lib.request.Request;

import plugin.cache.HeaderProvider;
import plugin.cache.HttpClientConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Entry of the SDK's HTTP layer: doGet / doPost / doRequest give a request to fill in and
 * execute; the clients are set up once through config().addClient. Every client sends through
 * {@link BackendInterceptor}, so the "gsc.backend" setting reaches every request.
 */
public class HttpClientUtils {

    /** Name of the client that a config built without a name registers. */
    public static final String DEFAULT_CLIENT = "default";

    private static volatile HttpClientUtils sInstance;

    private final Map<String, OkHttpClient> mClients = new ConcurrentHashMap<>();
    private final Map<String, HeaderProvider> mHeaderProviders = new ConcurrentHashMap<>();
    private final Config mConfig = new Config();
    private Application mApplication;
    private String mAppKey;
    private List<String> mNeedVerifySignPaths = new ArrayList<>();

    public static HttpClientUtils getInstance() {
        if (sInstance == null) {
            synchronized (HttpClientUtils.class) {
                if (sInstance == null) {
                    sInstance = new HttpClientUtils();
                }
            }
        }
        return sInstance;
    }

    public static Request doGet(String host) {
        return new GetRequest(host);
    }

    public static Request doGet(List<String> hosts) {
        return new GetRequest(hosts);
    }

    public static Request doPost(String host) {
        return new PostRequest(host);
    }

    public static Request doPost(List<String> hosts) {
        return new PostRequest(hosts);
    }

    /**
     * A GET of the full url.
     */
    public static Request doRequest(String url) {
        return new GetRequest(url);
    }

    /**
     * Makes sure a default client exists.
     */
    public HttpClientUtils init() {
        getClient();
        return this;
    }

    public HttpClientUtils init(Application application) {
        mApplication = application;
        return init();
    }

    public Config config() {
        return mConfig;
    }

    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    public void setNeedVerifySignPaths(List<String> paths) {
        mNeedVerifySignPaths = paths == null ? new ArrayList<String>() : new ArrayList<>(paths);
    }

    /**
     * The default client; a plain one until a config without a name is added.
     */
    public OkHttpClient getClient() {
        OkHttpClient client = mClients.get(DEFAULT_CLIENT);
        if (client == null) {
            synchronized (this) {
                client = mClients.get(DEFAULT_CLIENT);
                if (client == null) {
                    client = new OkHttpClient.Builder().addInterceptor(new BackendInterceptor()).build();
                    mClients.put(DEFAULT_CLIENT, client);
                }
            }
        }
        return client;
    }

    /**
     * Headers every request of the default client starts with (from its config's provider).
     */
    public Map<String, String> commonHeaders() {
        HeaderProvider provider = mHeaderProviders.get(DEFAULT_CLIENT);
        Map<String, String> headers = provider == null ? null : provider.getHeaders();
        return headers == null ? Collections.<String, String>emptyMap() : headers;
    }

    /**
     * Registers clients built from HttpClientConfig, under the config's name.
     */
    public class Config {

        public Config addClient(HttpClientConfig config) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (config.getConnectTimeout() > 0) {
                builder.connectTimeout(config.getConnectTimeout(), TimeUnit.SECONDS);
            }
            if (config.getReadTimeout() > 0) {
                builder.readTimeout(config.getReadTimeout(), TimeUnit.SECONDS);
            }
            if (config.getWriteTimeout() > 0) {
                builder.writeTimeout(config.getWriteTimeout(), TimeUnit.SECONDS);
            }
            if (config.getCallTimeout() > 0) {
                builder.callTimeout(config.getCallTimeout(), TimeUnit.SECONDS);
            }
            if (config.getDns() != null) {
                builder.dns(config.getDns());
            }
            if (config.getInterceptors() != null) {
                for (Interceptor interceptor : config.getInterceptors()) {
                    builder.addInterceptor(interceptor);
                }
            }
            // Last, so the SDK's own interceptors still see the host the code names.
            builder.addInterceptor(new BackendInterceptor());
            if (config.getEventListenerFactory() != null) {
                builder.eventListenerFactory(config.getEventListenerFactory());
            }
            String name = config.getName() == null ? DEFAULT_CLIENT : config.getName();
            mClients.put(name, builder.build());
            if (config.getHeaderProvider() != null) {
                mHeaderProviders.put(name, config.getHeaderProvider());
            } else {
                mHeaderProviders.remove(name);
            }
            return this;
        }
    }
}
