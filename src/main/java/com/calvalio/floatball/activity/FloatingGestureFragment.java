/*
 * A confirm-or-cancel dialog: getRootView inflates the gesture layout by resource name,
 * initFragmentView wires its two buttons, and onKeyBackEvent is the one cancel path that both the
 * cancel button and the back key use.
 */
package com.calvalio.floatball.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.floatball.BaseDialogFragment;
import com.calvalio.floatball.FloatingManager;

/**
 * Shown when the ball is dropped on the delete area: confirming keeps it hidden (a shake brings it
 * back), cancelling shows it again.
 */
public class FloatingGestureFragment extends BaseDialogFragment {

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId(getActivity(), "gsc_floating_gesture_layout"), container, false);
    }

    @Override
    public void initFragmentView() {
        // Submit only dismisses, and leaves the ball's visibility as it was when the dialog
        // opened.
        rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_gesture_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state-loss variant lets the dialog close even after the host activity has
                // saved its state, where a plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
        rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_gesture_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reuses the back-key path, so both restore the ball the same way.
                onKeyBackEvent();
            }
        });
    }

    @Override
    public void onKeyBackEvent() {
        FloatingManager.get().setBallVisibility(true, false);
        dismissAllowingStateLoss();
    }
}
