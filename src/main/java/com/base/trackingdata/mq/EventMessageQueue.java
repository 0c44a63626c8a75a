/*
 * Holds pending tracking events in a first-in, first-out LinkedBlockingDeque shared across
 * threads. Each put also signals the looper thread, so that one take runs per stored message.
 */
package com.base.trackingdata.mq;

import java.util.concurrent.LinkedBlockingDeque;

public class EventMessageQueue {

    public final LinkedBlockingDeque<EventMessage> deque;
    public static EventMessageQueue mInstance;

    public EventMessageQueue() {
        deque = new LinkedBlockingDeque<>();
    }

    public synchronized static EventMessageQueue getInstance() {
        if (mInstance == null)
            mInstance = new EventMessageQueue();
        return mInstance;
    }

    public void put(EventMessage message) {
        try {
            deque.put(message);
            EventMessageLooper.getInstance().sendMessage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public EventMessage take() {
        try {
            // Checks for emptiness first, so take never blocks the looper thread. It returns null
            // when the deque is empty, and the handler ignores a null message.
            return deque.isEmpty() ? null : deque.take();
        } catch (Exception e) {
            return null;
        }
    }
}
