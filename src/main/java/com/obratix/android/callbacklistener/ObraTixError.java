/*
 * Immutable pair of error code and message handed to the game's listeners.
 */
package com.obratix.android.callbacklistener;

/**
 * Error code and message handed to the game's listeners.
 */
public class ObraTixError {

    private final int errorCode;
    private final String errorMessage;

    public ObraTixError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        // For example, code -11 with message "x" prints as "-11:x".
        return errorCode + ":" + errorMessage;
    }
}
