package com.obratix.android.callbacklistener;

/**
 * Called when the player confirms leaving the game.
 */
public interface ExitCallbackListener {

    void onExit();
}
