package com.calvalio.base.interfaces;

/**
 * Told once a step has ended, with a text result.
 */
public interface InCallback {
    void onSuccess(String data);
}
