package com.base.bgcplugin.exception;

/**
 * Failure while hooking the host's instrumentation or system services.
 */
public class HookException extends InitializationException {
    public HookException() {
    }

    public HookException(String message) {
        super(message);
    }

    public HookException(Throwable cause) {
        super(cause);
    }

    public HookException(String message, Throwable cause) {
        super(message, cause);
    }
}
