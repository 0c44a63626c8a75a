package com.calvalio.cobbler.data;

import java.util.Map;

/**
 * The host's sink for Cobbler's events (config, download, check and load of each patch).
 */
public interface ICobbler {
    void report(String event, Map<String, String> params);
}
