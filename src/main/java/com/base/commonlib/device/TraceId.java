package com.base.commonlib.device;

import java.util.UUID;

/**
 * One trace id for the whole process, sent with every request.
 */
public class TraceId {

    private static final TraceId INSTANCE = new TraceId();

    private final String mTraceId = UUID.randomUUID().toString();

    public static TraceId getInstance() {
        return INSTANCE;
    }

    public String getTraceId() {
        return mTraceId;
    }
}
