package com.base.commonlib.callback;

import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Named callbacks: the SDK registers a DataCallback under a key, a screen fires the key through
 * getCallback().callback(key, data). A later registration under the same key replaces the earlier
 * one; firing a key nobody registered does nothing.
 */
public class CallbackManager {

    private static final CallbackManager INSTANCE = new CallbackManager();

    private final Map<String, DataCallback> mCallbacks = new ConcurrentHashMap<>();

    private final KeyCallback mDispatcher = new KeyCallback() {
        @Override
        public void callback(String key, Bundle data) {
            DataCallback callback = key == null ? null : mCallbacks.get(key);
            if (callback != null) {
                callback.callback(data);
            }
        }
    };

    public interface DataCallback {
        void callback(Bundle data);
    }

    public interface KeyCallback {
        void callback(String key, Bundle data);
    }

    public static CallbackManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(String key, DataCallback callback) {
        if (key == null) {
            return;
        }
        if (callback == null) {
            mCallbacks.remove(key);
        } else {
            mCallbacks.put(key, callback);
        }
    }

    /**
     * Fires the callback registered under a key, on the calling thread.
     */
    public KeyCallback getCallback() {
        return mDispatcher;
    }
}
