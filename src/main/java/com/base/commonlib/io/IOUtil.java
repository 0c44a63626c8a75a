/*
 * Closes a Closeable, swallowing any exception it throws, and does nothing for null.
 */
package com.base.commonlib.io;

import java.io.Closeable;

/**
 * Quiet close.
 */
public class IOUtil {

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
