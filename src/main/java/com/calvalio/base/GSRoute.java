package com.calvalio.base;

import android.os.Bundle;

import java.util.Map;

/**
 * One step of a route map as the route config lists it, and the status a step reports to its
 * RouteObserver (0 interrupt, 1 finish with data, 2 cancel).
 */
public class GSRoute {
    public static final String KEY_STATUS = "route_status";
    public static final String KEY_DATA = "route_data";

    public String path;
    public Map<String, String> params;
    public boolean allowLost;
    public boolean allowFailure;

    public String getPath() {
        return path;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * The map goes on when no service holds the path.
     */
    public boolean isAllowLost() {
        return allowLost;
    }

    /**
     * The map goes on when the step is interrupted.
     */
    public boolean isAllowFailure() {
        return allowFailure;
    }

    public static Bundle buildStatus(int status) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_STATUS, status);
        return bundle;
    }

    public static Bundle buildStatusWithData(int status, Bundle data) {
        Bundle bundle = buildStatus(status);
        bundle.putBundle(KEY_DATA, data);
        return bundle;
    }
}
