/*
 * Keeps process-wide static references to the Application, the SDK's main activity and the most
 * recent activity, read and written through these getters and setters. The activities are held
 * through WeakReference, so these fields do not keep them alive. An activity getter can return
 * null before its setter is first called or after the activity has been collected.
 */
package com.calvalio.base.utils;

import android.app.Activity;
import android.app.Application;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.lang.ref.WeakReference;

public class CommonUtils {

    /**
     * Plain strong reference with no patch hook, null until setApplication is called.
     */
    public static Application application;
    // 本sdk的主界面
    public static WeakReference<Activity> hostActivity;
    // 最近的一个界面
    public static WeakReference<Activity> currentActivity;
    public static boolean isAgreementFailed = false;
    public static ChangeQuickRedirect changeQuickRedirect;

    public static Application getApplication() {
        return application;
    }

    public static Activity getCurrentActivity() {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 4800, new Class[]{}, Activity.class);
        if (proxyResult.isSupported) {
            return (Activity) proxyResult.result;
        }

        // The field is checked first because it stays null until setCurrentActivity is first
        // called.
        if (currentActivity == null) {
            return null;
        } else {
            return currentActivity.get();
        }
    }

    public static Activity getHostActivity() {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 4798, new Class[]{}, Activity.class);
        if (proxyResult.isSupported) {
            return (Activity) proxyResult.result;
        }

        // As with currentActivity, a null field means setHostActivity was never called.
        if (hostActivity == null) {
            return null;
        } else {
            return hostActivity.get();
        }
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static void setCurrentActivity(Activity activity) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 4801, new Class[]{Activity.class}, void.class);
        if (proxyResult.isSupported) {
            return;
        }

        // Each call replaces the previous reference; passing null produces a wrapper whose get()
        // returns null.
        currentActivity = new WeakReference<>(activity);
    }

    public static void setHostActivity(Activity activity) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 4799, new Class[]{Activity.class}, void.class);
        if (proxyResult.isSupported) {
            return;
        }

        hostActivity = new WeakReference<>(activity);
    }

}
