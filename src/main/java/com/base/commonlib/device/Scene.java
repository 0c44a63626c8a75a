package com.base.commonlib.device;

/**
 * Where an attribute is sent; the scene picks the attribute's name.
 */
public enum Scene {
    BUSINESS
}
