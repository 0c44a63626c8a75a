// Stand-in for the cloud-game host channel's send callback.
package com.cloudgame.lpmessage;

public interface LPSendListener {
    void onResult(boolean success, String mid);
}
