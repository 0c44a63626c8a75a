package com.base.apm.network;

import com.base.apm.plugin.Plugin;

/**
 * Request capture; its records come from SkynetEventListenerFactory's listeners through
 * ReportHelper. Stopping it flushes the records still batched.
 */
public class NetworkPlugin extends Plugin {
    private final NetworkTraceConfig networkTraceConfig;

    public NetworkPlugin(NetworkTraceConfig networkTraceConfig) {
        this.networkTraceConfig = networkTraceConfig;
    }

    public NetworkTraceConfig getNetworkTraceConfig() {
        return networkTraceConfig;
    }

    @Override
    public void stop() {
        ReportHelper.flush();
        super.stop();
    }
}
