package com.calvalio.webcontainer.jsbridge;

import android.content.Context;

/**
 * A native handler a page calls by name. data is the page's data as text (JSON or a plain string);
 * the answer goes back through function.
 */
public abstract class JSBridgeHandler {

    public abstract void handler(Context context, String data, JSCallBackFunction function);
}
