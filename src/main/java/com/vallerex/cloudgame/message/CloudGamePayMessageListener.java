package com.vallerex.cloudgame.message;

import java.util.HashMap;

/**
 * Results of a pay through the cloud-game channel.
 */
public interface CloudGamePayMessageListener {

    void messageInit(int code, String message, String rsaKey);

    void messagePayStart(int code, String message, String type);

    void messagePayFinish(int code, String message, String type);

    void reportTrackT(String des, HashMap<String, String> info);
}
