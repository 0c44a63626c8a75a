/*
 * The Builder gathers settings, and either build copies them all into an immutable config; the
 * only difference between the two is the name, null for build() and the given name for
 * build(String). Unset settings keep Java's defaults: 0 for timeouts, false for the flags and null
 * for the objects. The same Builder can build several configs, each with the settings it holds at
 * that moment.
 */
package plugin.cache;

import android.content.Context;

import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.Interceptor;

/**
 * Settings of one named HTTP client (timeouts in seconds, interceptors, DNS, headers), built
 * with {@link Builder} and registered through HttpClientUtils.config().addClient.
 */
public class HttpClientConfig {
    /**
     * Required: the only setting the Builder takes in its constructor.
     */
    private final Context context;
    private final String name;
    private final String verifyPath;
    private final long connectTimeout;
    private final long readTimeout;
    private final long writeTimeout;
    private final long callTimeout;
    /**
     * False unless debug(true) was called on the Builder.
     */
    private final boolean debug;
    private final boolean enableHttpDns;
    private final Dns dns;
    private final HeaderProvider headerProvider;
    /**
     * Held as the array the Builder was given; null when interceptors was never called.
     */
    private final Interceptor[] interceptors;
    private final EventListener.Factory eventListenerFactory;

    /**
     * Called only by the Builder's two build methods, which pass the name.
     */
    private HttpClientConfig(Builder b, String name) {
        this.context = b.context;
        this.name = name;
        this.verifyPath = b.verifyPath;
        this.connectTimeout = b.connectTimeout;
        this.readTimeout = b.readTimeout;
        this.writeTimeout = b.writeTimeout;
        this.callTimeout = b.callTimeout;
        this.debug = b.debug;
        this.enableHttpDns = b.enableHttpDns;
        this.dns = b.dns;
        this.headerProvider = b.headerProvider;
        this.interceptors = b.interceptors;
        this.eventListenerFactory = b.eventListenerFactory;
    }

    public Context getContext() {
        return context;
    }

    /** Null for the default client. */
    public String getName() {
        return name;
    }

    public String getVerifyPath() {
        return verifyPath;
    }

    /**
     * 0 when connectTimeout was never set.
     */
    public long getConnectTimeout() {
        return connectTimeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public long getWriteTimeout() {
        return writeTimeout;
    }

    public long getCallTimeout() {
        return callTimeout;
    }

    /**
     * False unless the Builder turned it on.
     */
    public boolean isDebug() {
        return debug;
    }

    /**
     * False unless enableHttpDns(true) was called.
     */
    public boolean isEnableHttpDns() {
        return enableHttpDns;
    }

    /**
     * Null when no resolver was given.
     */
    public Dns getDns() {
        return dns;
    }

    /**
     * Null when no provider was given; it is the source of the headers described on
     * HeaderProvider.
     */
    public HeaderProvider getHeaderProvider() {
        return headerProvider;
    }

    /**
     * Null when none were given; otherwise the array passed to the Builder.
     */
    public Interceptor[] getInterceptors() {
        return interceptors;
    }

    public EventListener.Factory getEventListenerFactory() {
        return eventListenerFactory;
    }

    /**
     * Each setter stores one value and returns this, so calls chain; a setter called twice keeps
     * the last value.
     */
    public static class Builder {
        private final Context context;
        private String verifyPath;
        private long connectTimeout;
        private long readTimeout;
        private long writeTimeout;
        private long callTimeout;
        private boolean debug;
        private boolean enableHttpDns;
        private Dns dns;
        private HeaderProvider headerProvider;
        private Interceptor[] interceptors;
        private EventListener.Factory eventListenerFactory;

        /**
         * The context is fixed here; every other setting is optional.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder verifyPath(String verifyPath) {
            this.verifyPath = verifyPath;
            return this;
        }

        /**
         * Seconds, like the other three timeouts.
         */
        public Builder connectTimeout(long seconds) {
            this.connectTimeout = seconds;
            return this;
        }

        public Builder readTimeout(long seconds) {
            this.readTimeout = seconds;
            return this;
        }

        public Builder writeTimeout(long seconds) {
            this.writeTimeout = seconds;
            return this;
        }

        public Builder callTimeout(long seconds) {
            this.callTimeout = seconds;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder enableHttpDns(boolean enable) {
            this.enableHttpDns = enable;
            return this;
        }

        public Builder dns(Dns dns) {
            this.dns = dns;
            return this;
        }

        public Builder headerProvider(HeaderProvider provider) {
            this.headerProvider = provider;
            return this;
        }

        /**
         * The array itself is kept, not copied.
         */
        public Builder interceptors(Interceptor[] interceptors) {
            this.interceptors = interceptors;
            return this;
        }

        public Builder eventListenerFactory(EventListener.Factory factory) {
            this.eventListenerFactory = factory;
            return this;
        }

        /** The default client's config. */
        public HttpClientConfig build() {
            // Name null marks the default client.
            return new HttpClientConfig(this, null);
        }

        /** A config for the client registered under name. */
        public HttpClientConfig build(String name) {
            // The name is not checked, so null here gives the same config as build().
            return new HttpClientConfig(this, name);
        }
    }
}
