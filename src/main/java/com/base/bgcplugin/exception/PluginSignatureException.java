package com.base.bgcplugin.exception;

/**
 * A plugin not signed with the host's expected key.
 */
public class PluginSignatureException extends VerifyException {
    public PluginSignatureException() {
    }

    public PluginSignatureException(String message) {
        super(message);
    }

    public PluginSignatureException(Throwable cause) {
        super(cause);
    }

    public PluginSignatureException(String message, Throwable cause) {
        super(message, cause);
    }
}
