package com.calvalio.base.service;

/**
 * Outcome of a whole route map run by RouteMapNavigator.
 */
public interface RouteMapListener {
    void onFinish();

    void onInterrupt();

    void onCancel();
}
