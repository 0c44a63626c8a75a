package com.base.qrcodeinterface;

/**
 * Lets the caller step in around the camera permission. Returning true means the caller took over
 * and will call the handler itself.
 */
public interface QrCodeInterceptor {

    boolean askPermissionBefore(PermissionHandler handler);

    boolean whenPermissionDenied(PermissionDeniedReason reason, PermissionHandler handler);

    interface PermissionHandler {
        // goes on to ask the system for the camera permission
        void askPermission();

        // gives up the scan
        void quit();
    }

    enum PermissionDeniedReason {
        DENIED,
        DENIED_FOREVER
    }
}
