package com.base.bgcplugin.exception;

/**
 * A plugin file whose MD5 differs from the expected one.
 */
public class PluginMd5Exception extends VerifyException {
    public PluginMd5Exception() {
    }

    public PluginMd5Exception(String message) {
        super(message);
    }

    public PluginMd5Exception(Throwable cause) {
        super(cause);
    }

    public PluginMd5Exception(String message, Throwable cause) {
        super(message, cause);
    }
}
