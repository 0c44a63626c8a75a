package com.base.bgcplugin.exception;

/**
 * Failure while setting up the plugin manager or framework.
 */
public class InitializationException extends PluginException {
    public InitializationException() {
    }

    public InitializationException(String message) {
        super(message);
    }

    public InitializationException(Throwable cause) {
        super(cause);
    }

    public InitializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
