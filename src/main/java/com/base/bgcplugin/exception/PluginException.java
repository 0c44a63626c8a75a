package com.base.bgcplugin.exception;

/**
 * Base of every plugin failure.
 */
public class PluginException extends Exception {
    public PluginException() {
    }

    public PluginException(String message) {
        super(message);
    }

    public PluginException(Throwable cause) {
        super(cause);
    }

    public PluginException(String message, Throwable cause) {
        super(message, cause);
    }

    /** The throwable itself when it is a PluginException, else one wrapping it. */
    public static PluginException convert(Throwable t) {
        if (t instanceof PluginException) {
            return (PluginException) t;
        }
        return new PluginException(t);
    }
}
