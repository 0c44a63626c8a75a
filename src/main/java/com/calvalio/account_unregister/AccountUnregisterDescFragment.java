/*
 * First step of account deletion. apply() takes the logged-in player from the router's user info
 * service, disables the apply button and asks AccountUnregisterPresenter to start the deletion.
 * The first success closes this dialog and opens the agreement step with the game role, the player
 * model and the start's answer. The answered flag makes only the first answer count, so a failure
 * reported after a success, or a repeated failure, changes nothing.
 */
package com.calvalio.account_unregister;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.base.router.launcher.Router;
import com.calvalio.account_unregister.model.AccountUnregisterInitResModel;
import com.calvalio.account_unregister.presenter.AccountUnregisterPresenter;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.ResultCallback;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.floatball.BaseDialogFragment;

/**
 * First step of account deletion: what deletion means. Applying starts the deletion with the
 * backend, then the agreement step opens with the game's roles, the player and the start's answer.
 */
public class AccountUnregisterDescFragment extends BaseDialogFragment {
    /**
     * Read from the arguments and handed on unchanged to the agreement step.
     */
    public String gameRole;
    public View applyView;
    public View closeView;
    /**
     * Reset by each apply and set by whichever answer comes first.
     */
    public boolean answered;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            gameRole = getArguments().getString("game_role");
        }
    }

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setNeedAttchBall(true);
        return inflater.inflate(ResourceUtil.getLayoutId(getDialog().getContext(), "gsc_activity_account_unregister_desc"), container, false);
    }

    @Override
    public void initFragmentView() {
        applyView = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "tc_gsc_account_unregister_apply"));
        closeView = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "iv_gs_title_close"));
        closeView.setOnClickListener(v -> dismissAllowingStateLoss());
        applyView.setOnClickListener(v -> apply());
    }

    public void apply() {
        // A null service is treated the same as no logged-in player.
        UserInfoService userInfoService = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
        final UserInfoModel userInfoModel = userInfoService != null ? userInfoService.getUserInfo() : null;
        if (userInfoModel == null) {
            // Without a player, a short toast asks the player to log in and no request is made.
            Toast.makeText(getDialog().getContext(), "请登录后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled so a second tap cannot start another request while one is pending; only a
        // failure enables it again, and a success closes the dialog.
        applyView.setEnabled(false);
        answered = false;
        new AccountUnregisterPresenter().accountUnregisterInit(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // Set before dismissing, so a failure callback arriving afterwards returns early.
                answered = true;
                dismissAllowingStateLoss();
                // The presenter's success data is cast to AccountUnregisterInitResModel and passed
                // on as a Parcelable.
                DialogFragment next = (DialogFragment) Router.getInstance()
                        .build("/gsc_account_unregister_library/AccountUnregisterAgreementFragment")
                        .withString("game_role", gameRole)
                        .withParcelable("model", userInfoModel)
                        .withParcelable("account_unregister_init_model", (AccountUnregisterInitResModel) data)
                        .navigation();
                // With no current activity the next step is built but not shown.
                if (CommonUtils.getCurrentActivity() != null) {
                    next.show(CommonUtils.getCurrentActivity().getFragmentManager(), "/gsc_account_unregister_library/AccountUnregisterAgreementFragment");
                }
            }

            @Override
            public void onFailure(String msg, int errorCode) {
                // The presenter also reports failure after a success; only the first answer counts.
                if (answered || getDialog() == null) {
                    // A null dialog means the fragment is already gone, leaving no context for the
                    // toast or button to update.
                    return;
                }
                answered = true;
                // The player can apply again after seeing the message.
                applyView.setEnabled(true);
                Toast.makeText(getDialog().getContext(), msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void onKeyBackEvent() {
        dismissAllowingStateLoss();
    }
}
