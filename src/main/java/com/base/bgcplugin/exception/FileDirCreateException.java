package com.base.bgcplugin.exception;

import java.io.File;

/**
 * A plugin directory that could not be created.
 */
public class FileDirCreateException extends InitializationException {
    public FileDirCreateException(File dir) {
        super("can't create dir : " + dir);
    }
}
