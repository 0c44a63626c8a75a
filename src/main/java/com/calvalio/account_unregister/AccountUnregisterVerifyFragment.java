/*
 * Shows the verify step of account unregistration. It displays a warning rendered from an HTML
 * string resource and labels the verify button by the contact method the user has on record.
 * getRootView inflates the layout, initFragmentView binds the views and sets the warning, and
 * onViewCreated then calls initEvent to choose the label. The back icon returns to the game-record
 * screen and the verify button moves on to the submit screen. Both pass along userInfoModel,
 * gameRole and initResModel under the keys the injector reads.
 */
package com.calvalio.account_unregister;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.launcher.Router;
import com.calvalio.account_unregister.model.AccountUnregisterInitResModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.CustomClickListener;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.calvalio.floatball.BaseDialogFragment;

public class AccountUnregisterVerifyFragment extends BaseDialogFragment {

    /**
     * Used by the proxy call at the top of each outer method. A supported result makes the method
     * return immediately.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public ImageView backIv;
    public ImageView closeIv;
    public TextView verifyTv;
    public TextView warningTv;

    public UserInfoModel userInfoModel;

    public String gameRole;

    /**
     * Its nested user_info decides the verify button label in initEvent.
     */
    public AccountUnregisterInitResModel initResModel;

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this,
                changeQuickRedirect, false, 3561, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class},
                View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        setNeedAttchBall(true);
        // The layout is resolved by name through the dialog's context, so the dialog must exist
        // before this runs.
        return inflater.inflate(ResourceUtil.getLayoutId(getDialog().getContext(), "gsc_activity_account_unregister_verify"),
                container, false);
    }

    @Override
    public void initFragmentView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3562, new Class[0], void.class).isSupported) {
            return;
        }
        backIv = (ImageView) rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "iv_gs_title_back"));
        closeIv = (ImageView) rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "iv_gs_title_close"));
        verifyTv = (TextView) rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "tv_gsc_account_unregister_verify"));
        warningTv = (TextView) rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "tv_gsc_account_unregister_verify_warning"));
        // The three tappable views share one listener, which branches on view id.
        backIv.setOnClickListener(clickListener);
        closeIv.setOnClickListener(clickListener);
        verifyTv.setOnClickListener(clickListener);
        // Html.fromHtml turns markup in the string resource into styled text; without it, the tags
        // would show as plain characters.
        warningTv.setText(Html.fromHtml(getResources().getString(
                ResourceUtil.getStringId(getDialog().getContext(), "gsc_string_account_unregister_verify_content"))));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 3563,
                new Class[]{View.class, Bundle.class}, void.class).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        initEvent();
    }

    public void initEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3564, new Class[0], void.class).isSupported) {
            return;
        }
        // Any null link in initResModel, data or user_info leaves the button with its layout text.
        if (null != initResModel && null != initResModel.data && null != initResModel.data.user_info) {
            // 用户显示的手机号码
            if (!TextUtils.isEmpty(initResModel.data.user_info.mobile)) {
                // A phone number takes priority over email. For example, an empty mobile with
                // email set shows the email label, while both empty leave the text unchanged.
                verifyTv.setText(getString(ResourceUtil.getStringId(getDialog().getContext(), "gsc_string_account_unregister_verify_phone")));
            } else if (!TextUtils.isEmpty(initResModel.data.user_info.email)) { //用户邮箱
                verifyTv.setText(getString(ResourceUtil.getStringId(getDialog().getContext(),
                        "gsc_string_account_unregister_verify_email")));
            }
        }
    }

    public CustomClickListener clickListener = new CustomClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onCustomClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3566, new Class[]{View.class},
                    void.class).isSupported) {
                return;
            }
            // Back reopens the game-record screen with the same gameRole, so its role list is
            // parsed and shown again rather than restored.
            if (v.getId() == backIv.getId()) {
                dismissAllowingStateLoss();
                DialogFragment gameRecordFragment = (DialogFragment) Router.getInstance()
                        .build("/gsc_account_unregister_library/AccountUnregisterGameRecordFragment")
                        .withString("game_role", gameRole)
                        .withParcelable("model", userInfoModel)
                        .withParcelable("account_unregister_init_model", initResModel)
                        .navigation();
                // Without a current activity the dialog is built but not shown, and the user is
                // left with no dialog.
                if (null != com.calvalio.base.utils.CommonUtils.getCurrentActivity()) {
                    gameRecordFragment.show(com.calvalio.base.utils.CommonUtils.getCurrentActivity().getFragmentManager(),
                            "/gsc_account_unregister_library/AccountUnregisterGameRecordFragment");
                }
            } else if (v.getId() == closeIv.getId()) {
                dismissAllowingStateLoss();
            } else if (v.getId() == verifyTv.getId()) {
                dismissAllowingStateLoss();
                DialogFragment gameRecordFragment = (DialogFragment) Router.getInstance()
                        .build("/gsc_account_unregister_library/AccountUnregisterVerifySubmitFragment")
                        .withString("game_role", gameRole)
                        .withParcelable("model", userInfoModel)
                        .withParcelable("account_unregister_init_model", initResModel)
                        .navigation();
                if (null != com.calvalio.base.utils.CommonUtils.getCurrentActivity()) {
                    gameRecordFragment.show(com.calvalio.base.utils.CommonUtils.getCurrentActivity().getFragmentManager(),
                            "/gsc_account_unregister_library/AccountUnregisterVerifySubmitFragment");
                }
            }
        }
    };

    /**
     * The back key is ignored here. Navigation back happens only through the title back icon.
     */
    @Override
    public void onKeyBackEvent() {

    }
}
