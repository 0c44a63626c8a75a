/*
 * The customer service panel: getRootView inflates its layout by resource name, and both the top
 * close button and the back key run onKeyBackEvent, which restores the ball and dismisses.
 */
package com.calvalio.floatball.customerservice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.floatball.BaseDialogFragment;
import com.calvalio.floatball.FloatingManager;

/**
 * The customer service panel of the float menu; closing it shows the ball again.
 */
public class CustomerServiceFragment extends BaseDialogFragment {

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId(getActivity(), "gsc_float_customer_service_layout"), container, false);
    }

    @Override
    public void initFragmentView() {
        // Close shares the back-key path, so both exits restore the ball the same way.
        rootView.findViewById(ResourceUtil.getId(getActivity(), "gsc_float_top_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKeyBackEvent();
            }
        });
    }

    @Override
    public void onKeyBackEvent() {
        FloatingManager.get().setBallVisibility(true, false);
        // The state-loss variant avoids an exception if the host has already saved its state.
        dismissAllowingStateLoss();
    }
}
