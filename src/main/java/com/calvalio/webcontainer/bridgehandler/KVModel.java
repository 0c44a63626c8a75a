package com.calvalio.webcontainer.bridgehandler;

/**
 * A key and its value, as kvRead and kvWrite exchange them with the page.
 */
public class KVModel {
    public String key;
    public String value;
}
