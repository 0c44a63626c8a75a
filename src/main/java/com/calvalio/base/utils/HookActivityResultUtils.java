/*
 * Attaches a fresh HookActivityResult fragment to the activity, then starts the intent or the
 * permission request from that fragment with the shared request code, so the answer comes back to
 * the fragment and its callback.
 */
package com.calvalio.base.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts an activity or asks permissions from any activity, the answer going to a callback.
 */
public class HookActivityResultUtils {

    public static void startActivityForResult(Activity activity, final Intent intent, HookActivityResult.Callback callback) {
        final HookActivityResult hook = attach(activity, callback);
        hook.startActivityForResult(intent, HookActivityResult.REQUEST_CODE);
    }

    public static void requestPermissions(Activity activity, String[] permissions, HookActivityResult.Callback callback) {
        HookActivityResult hook = attach(activity, callback);
        hook.requestPermissions(permissions, HookActivityResult.REQUEST_CODE);
    }

    private static HookActivityResult attach(Activity activity, HookActivityResult.Callback callback) {
        HookActivityResult hook = new HookActivityResult();
        hook.callback = callback;
        // commitNow attaches the fragment before the request is made; each call adds its own
        // fragment under the same tag.
        activity.getFragmentManager().beginTransaction().add(hook, "gsc_hook_activity_result").commitNow();
        return hook;
    }
}
