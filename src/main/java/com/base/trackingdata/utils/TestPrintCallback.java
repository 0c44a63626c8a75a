package com.base.trackingdata.utils;

import java.util.Map;

/**
 * Receives each product event after it was uploaded (for checking events while testing).
 */
public interface TestPrintCallback {
    void print(String eventId, Map<String, String> kvs);
}
