/*
 * A CobblerCallback that does nothing when high-priority patches end.
 */
package com.calvalio.cobbler.callback;

public class EmptyCallback implements CobblerCallback {
    @Override
    public void onAllHighPriorityPatchEnd() {
    }
}
