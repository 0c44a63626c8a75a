/*
 * Final step of account deletion. It reads the application's answer from its arguments and shows
 * its tips in the warning text when they are not empty, otherwise keeping the layout's own text.
 * The continue button and the back key both call finish(), which dismisses the dialog and reports
 * once to the game through CallbackManager under key_account_unregister, with apply_time,
 * close_time and tips in a Bundle.
 */
package com.calvalio.account_unregister;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.commonlib.callback.CallbackManager;
import com.calvalio.account_unregister.model.AccountUnregisterApplyResModel;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.floatball.BaseDialogFragment;

/**
 * Last step: the deletion is applied. Closing it tells the game through key_account_unregister,
 * with the application's close_time and tips.
 */
public class AccountUnregisterEndingFragment extends BaseDialogFragment {
    public AccountUnregisterApplyResModel applyResModel;
    /**
     * Keeps the callback to a single call even though both the continue button and the back key
     * reach finish().
     */
    public boolean notified;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            applyResModel = getArguments().getParcelable("account_unregister_apply_model");
        }
    }

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getLayoutId(getDialog().getContext(), "gsc_activity_account_unregister_ending"), container, false);
    }

    @Override
    public void initFragmentView() {
        TextView warningTv = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "tv_gsc_account_unregister_ending_warning"));
        // A missing model, a missing data object or empty tips leaves the layout's default
        // warning.
        if (applyResModel != null && applyResModel.data != null && !TextUtils.isEmpty(applyResModel.data.tips)) {
            warningTv.setText(applyResModel.data.tips);
        }
        rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "tv_gsc_account_unregister_ending_continue"))
                .setOnClickListener(v -> finish());
    }

    public void finish() {
        // Dismissing happens on every call; only the callback is guarded.
        dismissAllowingStateLoss();
        if (notified) {
            return;
        }
        notified = true;
        Bundle bundle = new Bundle();
        // Without a model the game still gets the callback, with an empty Bundle.
        if (applyResModel != null && applyResModel.data != null) {
            bundle.putString("apply_time", applyResModel.data.apply_time);
            bundle.putString("close_time", applyResModel.data.close_time);
            bundle.putString("tips", applyResModel.data.tips);
        }
        CallbackManager.getInstance().getCallback().callback("key_account_unregister", bundle);
    }

    @Override
    public void onKeyBackEvent() {
        finish();
    }
}
