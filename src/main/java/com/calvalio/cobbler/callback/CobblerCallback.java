package com.calvalio.cobbler.callback;

/**
 * Told once every high-priority patch has been loaded or has failed (or there is none).
 */
public interface CobblerCallback {
    void onAllHighPriorityPatchEnd();
}
