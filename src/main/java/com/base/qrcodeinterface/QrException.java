package com.base.qrcodeinterface;

/**
 * Scan failure with a code: -1 cancelled, -2 camera permission denied, -3 nothing decoded,
 * -4 scan module threw, -5 scan module not packaged.
 */
public class QrException extends Exception {
    public final int code;

    public QrException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
