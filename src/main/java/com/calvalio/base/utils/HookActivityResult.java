package com.calvalio.base.utils;

import android.app.Fragment;
import android.content.Intent;

/**
 * A view-less fragment put on the host activity to get one activity or permission result back
 * without the activity's help; it removes itself after the answer.
 */
public class HookActivityResult extends Fragment {

    static final int REQUEST_CODE = 0x4a8;

    /**
     * Override the result the request waits for.
     */
    public static abstract class Callback {
        public void onActivityResult(int resultCode, Intent data) {
        }

        public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        }
    }

    Callback callback;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            Callback cb = callback;
            detach();
            if (cb != null) {
                cb.onActivityResult(resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            Callback cb = callback;
            detach();
            if (cb != null) {
                cb.onRequestPermissionsResult(permissions, grantResults);
            }
        }
    }

    private void detach() {
        callback = null;
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
