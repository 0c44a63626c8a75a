/*
 * Second step of account deletion. It reads the game role, the player model and the deletion
 * start's answer from its arguments and passes the same three on through next(). Agreeing opens
 * the game record step, the title's back arrow returns to the description step, and refusing or
 * the back key just closes the dialog. Every move dismisses this dialog before the router builds
 * the next step, which is shown in the current activity.
 */
package com.calvalio.account_unregister;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.router.launcher.Router;
import com.calvalio.account_unregister.model.AccountUnregisterInitResModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.floatball.BaseDialogFragment;

/**
 * The deletion agreement: agreeing goes on to the game record step, refusing closes the flow.
 */
public class AccountUnregisterAgreementFragment extends BaseDialogFragment {
    public String gameRole;
    public UserInfoModel userInfoModel;
    public AccountUnregisterInitResModel initResModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all three fields stay null, and next() passes the nulls on.
        if (getArguments() != null) {
            gameRole = getArguments().getString("game_role");
            userInfoModel = getArguments().getParcelable("model");
            initResModel = getArguments().getParcelable("account_unregister_init_model");
        }
    }

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setNeedAttchBall(true);
        return inflater.inflate(ResourceUtil.getLayoutId(getDialog().getContext(), "gsc_activity_account_unregister_agreement"), container, false);
    }

    @Override
    public void initFragmentView() {
        rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "tv_gsc_account_unregister_agreement_agree"))
                .setOnClickListener(v -> next("/gsc_account_unregister_library/AccountUnregisterGameRecordFragment"));
        rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "tv_gsc_account_unregister_agreement_refuse"))
                .setOnClickListener(v -> dismissAllowingStateLoss());
        rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "iv_gs_title_back"))
                .setOnClickListener(v -> next("/gsc_account_unregister_library/AccountUnregisterDescFragment"));
    }

    /**
     * Closes this step and opens the one at path with the same arguments.
     */
    public void next(String path) {
        // This dialog closes even when no activity is found below, in which case the flow simply
        // ends here.
        dismissAllowingStateLoss();
        // The router builds the step's fragment from its path and carries the three values over
        // under the same keys this step reads.
        DialogFragment fragment = (DialogFragment) Router.getInstance().build(path)
                .withString("game_role", gameRole)
                .withParcelable("model", userInfoModel)
                .withParcelable("account_unregister_init_model", initResModel)
                .navigation();
        if (CommonUtils.getCurrentActivity() != null) {
            // The route path doubles as the fragment tag.
            fragment.show(CommonUtils.getCurrentActivity().getFragmentManager(), path);
        }
    }

    @Override
    public void onKeyBackEvent() {
        dismissAllowingStateLoss();
    }
}
