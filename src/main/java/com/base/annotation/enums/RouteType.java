package com.base.annotation.enums;

/**
 * Kind of target a route names.
 */
public enum RouteType {
    ACTIVITY,
    FRAGMENT,
    PROVIDER
}
