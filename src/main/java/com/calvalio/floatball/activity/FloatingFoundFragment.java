/*
 * Shows a full-window hint whose text sits at the vertical offset passed in the arguments, and
 * closes on a tap or the back key. The base class calls getRootView and then initFragmentView from
 * onCreateView, so rootView is set before the hint is placed.
 */
package com.calvalio.floatball.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.floatball.BaseDialogFragment;

/**
 * The guide next to a newly shown ball ("key_floating_margin_top" is the ball's top); a tap
 * anywhere closes it.
 */
public class FloatingFoundFragment extends BaseDialogFragment {
    public int marginTop;

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId(getActivity(), "gsc_floating_found_layout"), container, false);
    }

    @Override
    public void initFragmentView() {
        // With no arguments the offset is 0, and a missing key also gives 0, Bundle.getInt's
        // default.
        marginTop = getArguments() == null ? 0 : getArguments().getInt("key_floating_margin_top");
        View hint = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_found_hint"));
        // The cast needs tv_found_hint to sit directly in a FrameLayout in the layout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) hint.getLayoutParams();
        params.topMargin = marginTop;
        hint.setLayoutParams(params);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onKeyBackEvent() {
        dismissAllowingStateLoss();
    }
}
