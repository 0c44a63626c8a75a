package com.base.redirect;

import android.content.Context;

import java.util.Map;

import plugin.cache.RedirectCallback;
import plugin.cache.RedirectManager;

/**
 * Where to go: redirectType 1 scheme, 2 external browser, 3 web container, 4 in-app route; the
 * URL (or route path), params, an optional target app and the model to try when this one fails.
 */
public class RedirectModel {
    public int redirectType;
    public String redirectUrl;
    public Map<String, Object> params;
    public String targetPackageName;
    public RedirectModel backupModel;

    public RedirectModel() {
    }

    public RedirectModel(int redirectType, String redirectUrl, Map<String, Object> params) {
        this.redirectType = redirectType;
        this.redirectUrl = redirectUrl;
        this.params = params;
    }

    /** Sets the backup model tried when this one fails, and returns this model. */
    public RedirectModel demotion(int type, String url, Map<String, Object> params, String targetPackageName) {
        RedirectModel backup = new RedirectModel(type, url, params);
        backup.targetPackageName = targetPackageName;
        this.backupModel = backup;
        return this;
    }

    public void navigation(Context context, RedirectCallback callback) {
        RedirectManager.getInstance().redirect(context, this, callback);
    }
}
