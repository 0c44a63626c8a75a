/*
 * Opens a page by showing a WebContainerFragment over whichever activity is current. open takes
 * that activity, builds the fragment's arguments from the config with buildArguments, and shows it
 * under the fragment's tag. buildArguments is also used by WebContainerActivity, which lays its
 * intent's extras over the result, so each value is stored as a string.
 */
package com.calvalio.webcontainer;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.calvalio.base.utils.CommonUtils;
import com.calvalio.webcontainer.util.WebContainerUtil;

/**
 * Opens a page in the web container over the current activity.
 */
public class WebContainerEntrance {
    public static final String TAG = "WebContainerEntrance";

    public static WebContainerFragment open(String url, WebContainerConfig config) {
        Activity activity = CommonUtils.getCurrentActivity();
        // Without a live activity there is no fragment manager to show on, so the caller gets null
        // and must handle it.
        if (activity == null || activity.isFinishing()) {
            Log.e(TAG, "no activity to open " + url);
            return null;
        }
        WebContainerFragment fragment = new WebContainerFragment();
        fragment.setArguments(buildArguments(url, config));
        fragment.show(activity.getFragmentManager(), WebContainerFragment.TAG);
        return fragment;
    }

    /**
     * Every key WebContainerFragment's injection reads, each as a string.
     */
    public static Bundle buildArguments(String url, WebContainerConfig config) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // The same route name WebContainerRouteService answers to.
        bundle.putString("route", "/common/web");
        // Booleans and ints are written as text, e.g. sizeModel 3 becomes "3", so they have the
        // same form as string extras from an intent.
        bundle.putString("enable_close", Boolean.toString(config.enableClose()));
        bundle.putString("toolbar", Boolean.toString(config.showToolbar()));
        bundle.putString("web_size", Integer.toString(config.sizeModel()));
        bundle.putString("auto_params", Boolean.toString(config.autoCarryExtraParams()));
        bundle.putString("container_width", Integer.toString(config.containerWidth()));
        bundle.putString("container_height", Integer.toString(config.containerHeight()));
        bundle.putString("container_matching_url", Boolean.toString(config.matchingWhiteUrlList()));
        // Built from the url and extraParams whatever autoCarryExtraParams says; the flag travels
        // separately under "auto_params".
        bundle.putString("container_url_extra_object", WebContainerUtil.urlWithObject(url, config.extraParams()));
        bundle.putString("container_input_method_ifx", Boolean.toString(config.inputMethodBugFix()));
        return bundle;
    }
}
