/*
 * Sizes the web container and can force the host activity's orientation from a
 * "device_orientation" query parameter, undoing it when the web view leaves its window. The
 * fragment calls setWindowSize, then setCommonWebView and setUrl; whichever of those two finds
 * both a view and a non-empty URL registers this object as the attach listener and applies any
 * rotation. On attach it posts itself to the view, and run asks the fragment to adjust its
 * container size. On detach it finishes a WebContainerActivity host, or for any other host
 * restores the orientation saved in a static map keyed by activity.
 */
package com.calvalio.webcontainer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.calvalio.base.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Description: 调整Web容器横竖屏的帮助类
 */
public class WebViewOrientationHelper implements Runnable, View.OnAttachStateChangeListener {

    public static final String PORTRAIT = "portrait";
    public static final String LANDSCAPE = "landscape";
    public static final String ORIENTATION = "device_orientation";

    /**
     * A weak reference, so the helper does not keep the fragment reachable.
     */
    public WeakReference<WebContainerFragment> fragment;
    public CommonWebView commonWebView;
    public String url;
    public Integer size;
    public String width;
    public String height;

    /**
     * Holds the orientation an activity had before rotate, until restore removes it; weak keys
     * allow an entry to be dropped once its activity is no longer referenced.
     */
    public static final WeakHashMap<Activity, Integer> orientationWeakHashMap = new WeakHashMap<>();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;

        if (commonWebView == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            commonWebView.addOnAttachStateChangeListener(this);
            // Rotation is tried only when the parameter is present; parsing errors are swallowed.
            String temp = Uri.parse(url).getQueryParameter(ORIENTATION);
            if (!TextUtils.isEmpty(temp)) {
                rotate(getCurrentActivity(), url);
            }
        } catch (Exception e) {

        }
    }

    public void setCommonWebView(CommonWebView commonWebView) {
        this.commonWebView = commonWebView;

        if (commonWebView == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            commonWebView.addOnAttachStateChangeListener(this);
            String temp = Uri.parse(url).getQueryParameter(ORIENTATION);
            if (!TextUtils.isEmpty(temp)) {
                rotate(getCurrentActivity(), url);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        if (commonWebView == null || getCurrentActivity() == null) {
            return;
        }
        // Runs run() later from the view's message queue instead of inside the attach callback.
        commonWebView.post(this);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (commonWebView == null) {
            return;
        }

        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {
            // The match is on the exact class name, so a subclass host gets its orientation
            // restored instead of being finished.
            if (WebContainerActivity.class.getName().equals(currentActivity.getClass().getName())) {
                currentActivity.finish();
            } else {
                restore(currentActivity);
            }
        }
        // Removing the listener stops a later reattach from resizing again.
        commonWebView.removeOnAttachStateChangeListener(this);
    }


    public void setWindowSize(WebContainerFragment fragment, int size, String width, String height) {
        this.fragment = new WeakReference<>(fragment);
        this.size = size;
        this.width = width;
        this.height = height;
    }


    @Override
    public void run() {
        if (commonWebView == null || TextUtils.isEmpty(url)) {
            return;
        }

        try {
            if (size != null && fragment != null && fragment.get() != null) {
                fragment.get().adjustContainerSize(size, width, height);
            }
        } catch (Exception e) {

        }
    }


    /**
     * Falls back to CommonUtils' current activity once the fragment is gone or detached.
     */
    private Activity getCurrentActivity() {
        if (fragment != null && fragment.get() != null && fragment.get().getActivity() != null) {
            return fragment.get().getActivity();
        }
        return CommonUtils.getCurrentActivity();
    }

    public void restore(Activity activity) {
        if (activity == null) {
            return;
        }

        // Removing the entry makes a second restore a no-op.
        Integer index = orientationWeakHashMap.remove(activity);
        if (index != null) {
            activity.setRequestedOrientation(index);
        }
    }

    public void rotate(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }

        Integer savedOrientation = orientationWeakHashMap.get(activity);
        // A saved value is reused, so repeated rotations keep the first original; for example, an
        // unspecified orientation, then portrait, then landscape still restores unspecified.
        int oldRequestedOrientation = savedOrientation != null ? savedOrientation : activity.getRequestedOrientation();
        try {
            String temp = Uri.parse(url).getQueryParameter(ORIENTATION);
            if (TextUtils.isEmpty(temp)) {
                return;
            }
            // Values are compared case-sensitively, and any value other than these two changes and
            // saves nothing.
            if (temp.equals(PORTRAIT)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                orientationWeakHashMap.put(activity, oldRequestedOrientation);
            } else if (temp.equals(LANDSCAPE)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                orientationWeakHashMap.put(activity, oldRequestedOrientation);
            }
        } catch (Exception e) {

        }
    }
}
