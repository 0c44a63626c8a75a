package com.calvalio.webcontainer.bridgehandler;

/**
 * What the page's confirm or cancel means to the screen that shows it.
 */
public abstract class BridgeResultCallback {

    public void onConfirm() {
    }

    public void onCancel() {
    }
}
