/*
 * Load failure narrowed to an unreadable manifest, so a handler catching LoadException still
 * receives it; every constructor just forwards to the matching LoadException one.
 */
package com.base.bgcplugin.exception;

/**
 * A plugin APK whose manifest cannot be parsed.
 */
public class PackageParseException extends LoadException {
    public PackageParseException() {
    }

    public PackageParseException(String message) {
        super(message);
    }

    public PackageParseException(Throwable cause) {
        super(cause);
    }

    public PackageParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
