/*
 * Maps a plugin activity to the host stub class launched in its place: the launch mode picks the
 * middle word, and the theme's windowIsTranslucent flag adds "Translucent".
 */
package com.base.bgcplugin.framework;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;

/**
 * Names the host stub activity that stands in for a plugin activity, by launch mode and by
 * whether the plugin activity's theme is translucent.
 */
public class StubActivityInfo {
    public static final String STUB_PREFIX = "com.base.bgcplugin.stub.";

    public String getStubActivity(String className, int launchMode, Resources.Theme theme) {
        boolean translucent = false;
        // A theme that cannot be read counts as opaque, so the lookup still yields a name.
        try {
            TypedArray a = theme.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
            translucent = a.getBoolean(0, false);
            a.recycle();
        } catch (Throwable ignored) {
        }
        String mode;
        switch (launchMode) {
            case ActivityInfo.LAUNCH_SINGLE_TOP:
                mode = "SingleTop";
                break;
            case ActivityInfo.LAUNCH_SINGLE_TASK:
                mode = "SingleTask";
                break;
            case ActivityInfo.LAUNCH_SINGLE_INSTANCE:
                mode = "SingleInstance";
                break;
            default:
                mode = "Standard";
                break;
        }
        // E.g. LAUNCH_SINGLE_TASK with a translucent theme gives
        // com.base.bgcplugin.stub.SingleTaskTranslucentActivity; an unknown mode falls to
        // Standard.
        return STUB_PREFIX + mode + (translucent ? "Translucent" : "") + "Activity";
    }
}
