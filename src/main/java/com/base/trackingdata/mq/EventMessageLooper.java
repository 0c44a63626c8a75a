/*
 * Runs one background thread whose Handler drains the event queue. Each sendMessage posts an empty
 * message with code WHAT, and each handled message takes at most one event from EventMessageQueue
 * and passes it to EventMessageHandler. startLooper must run before any sendMessage, because posts
 * made while mHandler is null are dropped.
 */
package com.base.trackingdata.mq;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class EventMessageLooper extends HandlerThread {

    public static EventMessageLooper mInstance;

    public static final int WHAT = 2;

    public static final String NAME = "EventMessageLooper";

    public Handler mHandler;

    public EventMessageLooper() {
        super(EventMessageLooper.NAME);
    }

    public synchronized static EventMessageLooper getInstance() {
        if (mInstance == null)
            mInstance = new EventMessageLooper();
        return mInstance;
    }

    public void sendMessage() {
        if (mHandler != null)
            mHandler.sendEmptyMessage(WHAT);
    }

    public void startLooper() {
        try {
            if (mHandler == null) {
                // Starts the singleton thread rather than this object, so it must be called on the
                // getInstance instance. getLooper then waits until that thread has prepared its
                // looper.
                mInstance.start();
                mHandler = new Handler(mInstance.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case WHAT:
                                EventMessage message = EventMessageQueue.getInstance().take();
                                EventMessageHandler.getInstance().handleMessage(message);
                                break;
                            default:
                                break;
                        }
                    }
                };
            }
        } catch (Exception e) {
        }
    }

}
