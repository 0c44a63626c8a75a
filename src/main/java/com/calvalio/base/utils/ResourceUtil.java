package com.calvalio.base.utils;

import android.content.Context;

/**
 * Finds resource ids by name in the host package, so the SDK's screens work whatever R the
 * host app was built with. An unknown name gives 0.
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    /**
     * The colour value (ARGB) of the named colour resource.
     */
    public static int getColor(Context context, String name) {
        return context.getResources().getColor(getColorId(context, name), context.getTheme());
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
