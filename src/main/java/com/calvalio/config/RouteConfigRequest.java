package com.calvalio.config;

import com.calvalio.base.interfaces.CommonInterface;
import com.http.lib.request.GetRequest;

/**
 * Asks the hot-deploy service for the route config (the route maps the SDK runs).
 */
public class RouteConfigRequest extends GetRequest {

    public RouteConfigRequest(String host) {
        super(host);
        setRequestPath(CommonInterface.ROUTE_CONFIG);
    }
}
