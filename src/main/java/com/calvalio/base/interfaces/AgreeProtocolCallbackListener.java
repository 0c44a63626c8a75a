/*
 * Single-callback interface a caller implements to be notified when the user agrees.
 */
package com.calvalio.base.interfaces;

public interface AgreeProtocolCallbackListener {
    void onUserAgree();
}
