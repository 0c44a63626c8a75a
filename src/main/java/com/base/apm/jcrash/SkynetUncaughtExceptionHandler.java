/*
 * Reports an uncaught throwable as a type-1 Issue through the registered JCrashPlugin, then passes
 * the same thread and throwable on to the handler it wrapped. The issue's extensions carry the
 * root cause's class, message and top-frame class. They also carry the full printed stack of the
 * original throwable, causes included.
 */
package com.base.apm.jcrash;

import com.base.apm.Skynet;
import com.base.apm.plugin.Plugin;
import com.base.apm.report.Issue;
import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * 默认异常的handler，上报崩溃后交给原有的handler处理
 */
public class SkynetUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    public Thread.UncaughtExceptionHandler originHandler ;
    public SkynetUncaughtExceptionHandler(Thread.UncaughtExceptionHandler originHandler){
        this.originHandler = originHandler;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (PatchProxy.proxy(new Object[]{t, e}, this, changeQuickRedirect, false, 45, new Class[]{Thread.class, Throwable.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();

        // Walks getCause to the innermost cause, so a RuntimeException wrapping an IOException
        // yields the IOException's class and message.
        Throwable rootEx = e;
        while(rootEx.getCause() != null){
            rootEx = rootEx.getCause();
        }
        map.put("errorType", rootEx.getClass().getName());
        map.put("errorMessage", rootEx.getMessage());

        StackTraceElement[] elements = rootEx.getStackTrace();
        // An empty stack trace leaves the key entry out of the map.
        if (null != elements && elements.length > 0) {
            StackTraceElement ele = elements[0];
            map.put("key", ele.getClassName());
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, false);
        // Prints e, not rootEx, so the stack text keeps every wrapping layer with its Caused by
        // sections.
        e.printStackTrace(pw);
        pw.flush();
        map.put("errorStack", sw.toString());

        Issue issue = new Issue();
        issue.setType(1);
        issue.setExtensions(map);

        Plugin plugin = Skynet.with().getPluginByClass(JCrashPlugin.class);
        if (null != plugin) {
            ((JCrashPlugin)plugin).onDetectIssue(issue);
        }

        // Delegating last lets the earlier default handler do its usual handling after the report
        // is handed off.
        if(null != originHandler) {
            originHandler.uncaughtException(t,e);
        }

    }
}
