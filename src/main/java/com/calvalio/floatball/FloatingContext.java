package com.calvalio.floatball;

import android.app.Application;

import com.calvalio.base.utils.CommonUtils;

/**
 * The context the float ball's views are made in: the plug-in's application once the plug-in has
 * loaded, else the SDK's application.
 */
public class FloatingContext {
    private static Application context;

    public static Application get() {
        return context != null ? context : CommonUtils.getApplication();
    }

    public static void set(Application pluginContext) {
        context = pluginContext;
    }
}
