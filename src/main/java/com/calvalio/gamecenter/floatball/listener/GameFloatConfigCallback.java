/*
 * Hands the loaded float ball config bean back to the code that asked for it.
 */
package com.calvalio.gamecenter.floatball.listener;

import com.calvalio.gamecenter.floatball.model.GameFloatConfigResp;

public interface GameFloatConfigCallback {
    void onConfigLoaded(GameFloatConfigResp.GameFloatConfigBean configBean);
}
