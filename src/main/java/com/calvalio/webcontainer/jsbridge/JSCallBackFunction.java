package com.calvalio.webcontainer.jsbridge;

/**
 * Answers one page call: the data is sent back to the callback id the page gave.
 */
public interface JSCallBackFunction {

    void onCallBack(String data);
}
