package com.obratix.android.callbacklistener;

import android.content.Context;
import android.os.Bundle;

/**
 * Listener of an account task: onSuccess or onFailed with the answer bundle, then onFinish.
 * Override only what the task needs.
 */
public abstract class SimpleTaskCallBackListener {

    public final Context context;

    protected SimpleTaskCallBackListener(Context context) {
        this.context = context;
    }

    public void onSuccess(Bundle bundle) {
    }

    public void onFailed(Bundle bundle) {
    }

    public void onFinish() {
    }
}
