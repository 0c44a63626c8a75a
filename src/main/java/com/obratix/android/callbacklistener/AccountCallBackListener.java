package com.obratix.android.callbacklistener;

/**
 * Account change listener the game may set; the SDK calls nothing on it.
 */
public interface AccountCallBackListener {
}
