package com.calvalio.base.model;

/**
 * Answer a web page hands back through the JS bridge.
 */
public class JSResModel {
    public String status;
}
