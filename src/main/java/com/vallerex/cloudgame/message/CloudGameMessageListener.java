package com.vallerex.cloudgame.message;

import java.util.HashMap;

/**
 * Results of the cloud-game channel: channel start, key exchange, login and custom messages.
 */
public interface CloudGameMessageListener {

    void sdkInit(int code, String message);

    void messageInit(int code, String message, String rsaKey);

    void messageInitLogin(int code, String message, String accessKey, String buvid, boolean payStatus);

    void messageCustom(int code, String message, String data);

    void reportTrackT(String des, HashMap<String, String> info);
}
