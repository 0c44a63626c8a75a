package com.base.commonlib.device;

/**
 * How DeviceUtil answers: CACHE gives the value read once, REAL_TIME reads it again.
 */
public enum ValueType {
    CACHE,
    REAL_TIME
}
