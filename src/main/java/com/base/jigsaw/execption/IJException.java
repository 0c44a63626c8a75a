package com.base.jigsaw.execption;

/**
 * Told when a page cannot be built; the message is a JExceptionConstant name.
 */
public interface IJException {
    void onError(String message);
}
