/*
 * Stores a key/value pair from page JSON through SPUtils, using the application context, then
 * replies status "0" success.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.util.Log;

import com.base.commonlib.buvid.SPUtils;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

import com.google.gson.Gson;

public class KVWriteBridgeHandler extends JSBridgeHandler {
    public static final String TAG = "kvWrite";

    @Override
    public void handler(Context context, String data, JSCallBackFunction jsCallBackFunction) {
        Log.d(TAG, "data->" + data + ",Thread is " + Thread.currentThread().getName());
        Gson json = new Gson();
        KVModel kvModel = json.fromJson(data, KVModel.class);
        // Uses the application context rather than the passed context, so the write is not tied to
        // the calling page.
        SPUtils.put(CommonUtils.getApplication(),kvModel.key, kvModel.value);
        // The success reply is sent once put returns; the handler does not inspect any write
        // result.
        jsCallBackFunction.onCallBack("{\"status\":\"0\",\"msg\":\"success\"}");
    }
}
