/*
 * Plugin load failure type; PackageParseException and VerifyException narrow it, and each
 * constructor hands message and cause straight to PluginException.
 */
package com.base.bgcplugin.exception;

/**
 * Failure while loading a plugin APK.
 */
public class LoadException extends PluginException {
    public LoadException() {
    }

    public LoadException(String message) {
        super(message);
    }

    public LoadException(Throwable cause) {
        super(cause);
    }

    public LoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
