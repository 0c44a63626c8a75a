/*
 * A single-method listener told whether to show and whether callbacks are enabled.
 */
package com.calvalio.cashier_native.task.callback;

/**
 * 状态变化回调.
 */
public interface StateChangeCallback {
    void onStateChanged(boolean show, boolean enableCallback);
}
