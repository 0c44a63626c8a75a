/*
 * Navigation request holding the path and Uri it was built with, plus a Bundle of extras. Chained
 * with* calls fill the bundle and return the same instance. Every navigation overload ends in
 * Router.getInstance().navigation with this postcard, a context that may be null, a request code
 * and an optional callback.
 */
package com.base.router.facade;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.base.router.facade.callback.NavCallback;
import com.base.router.launcher.Router;

import java.io.Serializable;

/**
 * One navigation: the path as the caller wrote it and the extras that go with it.
 */
public final class Postcard {
    private final String path;
    private final Uri uri;
    /**
     * Created with the postcard and never replaced; a later put under an existing key overwrites
     * the earlier value.
     */
    private final Bundle extras = new Bundle();

    public Postcard(String path, Uri uri) {
        this.path = path;
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return uri;
    }

    public Bundle getExtras() {
        return extras;
    }

    /**
     * Copies every entry of the given bundle over the current extras; null adds nothing.
     */
    public Postcard with(Bundle bundle) {
        if (bundle != null) {
            extras.putAll(bundle);
        }
        return this;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Postcard withInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public Postcard withBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public Postcard withParcelable(String key, Parcelable value) {
        extras.putParcelable(key, value);
        return this;
    }

    public Postcard withSerializable(String key, Serializable value) {
        extras.putSerializable(key, value);
        return this;
    }

    /**
     * Starts the activity, or returns the fragment or provider; null when no route holds the path.
     */
    public Object navigation() {
        // Passes no context, request code -1 and no callback.
        return navigation(null, -1, null);
    }

    public Object navigation(Context context) {
        return navigation(context, -1, null);
    }

    public Object navigation(Context context, NavCallback callback) {
        return navigation(context, -1, callback);
    }

    /**
     * Starts the activity for a result with the given request code.
     */
    public void navigation(Activity activity, int requestCode) {
        // The return value is dropped. The caller's request code goes to Router in place of the -1
        // the other overloads pass.
        navigation(activity, requestCode, null);
    }

    private Object navigation(Context context, int requestCode, NavCallback callback) {
        return Router.getInstance().navigation(context, this, requestCode, callback);
    }
}
