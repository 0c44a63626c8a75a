package com.base.oaid;

/**
 * One OAID answer: code 0 with the id, or -1 with the reason; timeout is the elapsed nanoseconds.
 */
public interface OaidCallback {
    void onResult(int code, String msg, String oaid, long timeout);
}
