/*
 * Gives callers a tag-and-message logging API, with an extra error overload that takes a
 * Throwable. Callers still build their message strings before each call.
 */
package com.calvalio.gamecenter.floatball.util;

import com.base.autopathbase.ChangeQuickRedirect;

/**
 * 日志输出已关闭，所有方法均为空实现
 */
public class Logger2 {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void logDebug(String tag, String msg) {
    }

    public static void logWarn(String tag, String msg) {
    }

    public static void logError(String tag, String msg) {
    }

    public static void logError(String tag, String msg, Throwable throwable) {
    }
}
