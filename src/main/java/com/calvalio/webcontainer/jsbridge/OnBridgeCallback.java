package com.calvalio.webcontainer.jsbridge;

/**
 * Receives data from the page: its answer to a native call, or data a handler passes on.
 */
public interface OnBridgeCallback {

    void onCallBack(String data);
}
