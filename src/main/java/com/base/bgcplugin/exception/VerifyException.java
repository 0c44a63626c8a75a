package com.base.bgcplugin.exception;

/**
 * A plugin that fails a check (hash, signature, assets, entry class).
 */
public class VerifyException extends LoadException {
    public VerifyException() {
    }

    public VerifyException(String message) {
        super(message);
    }

    public VerifyException(Throwable cause) {
        super(cause);
    }

    public VerifyException(String message, Throwable cause) {
        super(message, cause);
    }
}
