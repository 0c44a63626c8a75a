package com.obratix.android.callbacklistener;

import android.os.Bundle;

/**
 * Result of a game-facing call (login, logout, web container, ...).
 */
public interface CallbackListener {

    void onSuccess(Bundle bundle);

    void onFailed(ObraTixError error);

    void onError(ObraTixError error);
}
