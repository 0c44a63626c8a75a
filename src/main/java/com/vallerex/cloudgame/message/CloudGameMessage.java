/*
 * Routes the app's cloud-game channel calls to one WeyCloudGameMessageHandler held by a
 * process-wide instance. init must come first: it creates the handler and hands it the listener.
 * Until then pay fails at once through its own listener and customMessage is dropped. appDestroy
 * releases the handler, so a later init builds a new one.
 */
package com.vallerex.cloudgame.message;

import android.content.Context;

import com.vallerex.cloudgame.message.handler.WeyCloudGameMessageHandler;

/**
 * Entry of the cloud-game channel: one handler per process, created by init.
 */
public class CloudGameMessage {

    private static final CloudGameMessage INSTANCE = new CloudGameMessage();

    private BaseCloudGameMessageHandler mHandler;

    public static CloudGameMessage getInstance() {
        return INSTANCE;
    }

    /**
     * Asks WeyCloudGameMessageHandler directly and does not need init.
     */
    public static boolean isRunningCloud(Context context) {
        return WeyCloudGameMessageHandler.isRunningWeCloud(context);
    }

    /**
     * A second init keeps the existing handler and only passes it the new listener.
     */
    public void init(Context context, CloudGameMessageListener listener) {
        if (mHandler == null) {
            // The application context is used so that the handler, kept for the whole process,
            // holds no Activity.
            mHandler = new WeyCloudGameMessageHandler(context.getApplicationContext());
        }
        mHandler.init(listener);
    }

    public void pay(String message, String payType, CloudGamePayMessageListener listener) {
        if (mHandler == null) {
            // The failure reaches messagePayStart with a null type, and a null listener gets
            // nothing.
            if (listener != null) {
                listener.messagePayStart(BaseCloudGameMessageHandler.CODE_FAILURE, "message not init", null);
            }
            return;
        }
        mHandler.pay(message, payType, listener);
    }

    public void customMessage(String message) {
        if (mHandler != null) {
            mHandler.customMessage(message);
        }
    }

    public void appDestroy() {
        if (mHandler != null) {
            mHandler.appDestroy();
            mHandler = null;
        }
    }
}
