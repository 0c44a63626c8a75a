/*
 * Starts the system share chooser with the page's text as plain-text EXTRA_TEXT and the page's
 * title as the chooser heading. It returns false and sends nothing when no current activity is
 * known, and true once the chooser has started.
 */
package com.calvalio.pub.modules;

import android.app.Activity;
import android.content.Intent;

import com.base.bridge.BaseBridgeHandler;
import com.base.bridge.annotations.GscModule;
import com.calvalio.base.utils.CommonUtils;

/**
 * Shares a page's text through the system share sheet.
 */
@GscModule(name = ShareModule.NAME)
public class ShareModule extends BaseBridgeHandler {

    public static final String NAME = "GscShareModule";

    public static class ShareRequest {
        public String title;
        public String text;
    }

    public boolean shareText(ShareRequest request) {
        Activity activity = CommonUtils.getCurrentActivity();
        if (activity == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, request.text);
        // Wrapping the intent in createChooser shows the picker every time instead of a remembered
        // default app.
        activity.startActivity(Intent.createChooser(intent, request.title));
        return true;
    }
}
