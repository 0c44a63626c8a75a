/*
 * Returns a game-info string to the page, unchanged, as the reply. A value given to the
 * constructor is used as is; when it is null or empty, BusinessInfoInternal is asked instead.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calvalio.webcontainer.BusinessInfoInternal;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

public class GameInfoHandler extends JSBridgeHandler {
    public static final String TAG = "GameInfoHandler";

    public String gameInfo;

    public GameInfoHandler() {

    }

    public GameInfoHandler(String gameInfo) {
        this.gameInfo = gameInfo;
    }

    @Override
    public void handler(Context context, String data, JSCallBackFunction jsCallBackFunction) {
        // Incoming data is only logged and does not affect the reply.
        Log.i(TAG, "data -> " + data);
        // The fetched value is kept in the field, so later calls reuse it; if the lookup returns
        // empty, it is repeated on the next call.
        if (TextUtils.isEmpty(gameInfo)) {
            gameInfo = BusinessInfoInternal.getGameInfo();
        }
        jsCallBackFunction.onCallBack(gameInfo);
    }
}
