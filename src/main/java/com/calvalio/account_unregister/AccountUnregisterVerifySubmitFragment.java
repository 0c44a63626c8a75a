/*
 * Runs the code step of account cancellation inside a dialog. On creation it picks mobile or email
 * from the init model, shows it, and records which captcha type to request. Tapping get-code opens
 * a captcha screen through Router and registers a callback; the captcha result is mapped to a type
 * and code and sent through the presenter, and a successful reply stores the captcha key and
 * starts a 60-second countdown. Tapping apply checks the login, the entered code and that stored
 * reply, then submits; on success this dialog is replaced by the ending dialog. Back rebuilds the
 * previous verify dialog with the same arguments.
 */
package com.calvalio.account_unregister;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.base.commonlib.callback.CallbackManager;
import com.base.router.launcher.Router;
import com.calvalio.account_unregister.model.AccountUnregisterApplyResModel;
import com.calvalio.account_unregister.model.AccountUnregisterCodeResModel;
import com.calvalio.account_unregister.model.AccountUnregisterInitResModel;
import com.calvalio.account_unregister.presenter.AccountUnregisterVerifyCodePresenter;
import com.calvalio.base.model.CaptchaH5Model;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.ResultCallback;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.base.utils.CustomClickListener;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.floatball.BaseDialogFragment;

/**
 * Description:账号注销-身份验证后验证码页面
 */
public class AccountUnregisterVerifySubmitFragment extends BaseDialogFragment {
    /**
     * Filled from the arguments by
     * AccountUnregisterVerifySubmitFragment$$Router$$Autowired.inject, as are gameRole and
     * initResModel; the back button passes all three on unchanged to the previous dialog.
     */
    public UserInfoModel userInfoModel;

    public String gameRole;

    public AccountUnregisterInitResModel initResModel;

    public TextView accountTv;
    public EditText codeEt;
    public TextView getCodeTv;
    public TextView verifyApplyTv;
    public ProgressBar loadingPb;
    public ImageView backIv;
    public ImageView closeIv;

    /**
     * Set in initEvent to the mobile or email captcha type, or left null when the init model has
     * neither. It is passed to the captcha screen, picks which field is sent as the code for type
     * "2", and decides whether getCode sends "tel" or "mail".
     */
    public String localCaptchaType;
    public CaptchaH5Model captchaH5Model;
    public String optChannelCategory;//tel|mail
    /**
     * Only assigned in getCode's success path, after a non-empty captcha_key was checked, so a
     * non-null value lets unRegisterApply read data.captcha_key and rely on optChannelCategory
     * having been set.
     */
    public AccountUnregisterCodeResModel codeResModel;//验证码结果实体
    public AccountUnregisterVerifyCodePresenter presenter;

    /**
     * Empty body, so this hook does nothing for this dialog.
     */
    @Override
    public void onKeyBackEvent() {

    }

    /**
     * One listener is shared by all four clickable views and dispatches by view id.
     */
    public CustomClickListener clickListener = new CustomClickListener() {
        @Override
        public void onCustomClick(View view) {
            if (view.getId() == verifyApplyTv.getId()) {
                unRegisterApply();
            } else if (view.getId() == getCodeTv.getId()) {
                Router.getInstance().build("/gsc_captcha_library/CaptchaActivity")
                        .withString("key_captcha_type", localCaptchaType)
                        .navigation();
                // The captcha result comes back through CallbackManager under this key, not as a
                // return from the navigation call.
                CallbackManager.getInstance().registerCallback("cb_captcha_account_unregister", new CallbackManager.DataCallback() {
                    @Override
                    public void callback(Bundle bundle) {
                        try {
                            captchaH5Model = bundle
                                    .getParcelable("cb_captcha");
                            // Maps the result to a type and code. For example, "geetest" gives
                            // type "1" and an empty code, while "img" gives type "2". A type of
                            // "2" (including a raw captcha_type of "2") then sends the captcha
                            // field on the mobile channel and the code field otherwise. Any other
                            // type passes through unchanged with an empty code.
                            if (captchaH5Model != null) {
                                String type = captchaH5Model.captcha_type;
                                if ("geetest".equals(captchaH5Model.captcha_type)) {
                                    type = "1";
                                }
                                String verifyCode = "";
                                if ("img".equals(captchaH5Model.captcha_type)) {
                                    verifyCode = captchaH5Model.code;
                                    type = "2";
                                }

                                String code = verifyCode;
                                // For the mapped type "2" the code field depends on the
                                // channel: captcha for mobile, code for email.
                                if ("2".equals(type)) {
                                    if ("captcha_initiative_acc_unregister_mobile".equals(localCaptchaType)) {
                                        code = captchaH5Model.captcha;
                                    } else {
                                        code = captchaH5Model.code;
                                    }
                                }

                                getCode(type, captchaH5Model.challenge, captchaH5Model.validate, captchaH5Model.seccode, captchaH5Model.ctoken, code);
                            } else {
                                // The toast is posted to the main looper so it runs on the UI
                                // thread.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getDialog().getContext(), "验证异常请重试", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                        } catch (Exception e) {
                            // Any exception while handling the result is printed and dropped, so
                            // the user gets no message for it.
                            e.printStackTrace();
                        }

                    }
                });
            } else if (view.getId() == closeIv.getId()) {
                dismissAllowingStateLoss();
            } else if (view.getId() == backIv.getId()) {
                // Dismisses this dialog before building the previous one. It is rebuilt from the
                // same three argument keys the injector reads, and it is only shown if a current
                // activity exists.
                dismissAllowingStateLoss();
                DialogFragment dialogFragment = (DialogFragment) Router.getInstance().
                        build("/gsc_account_unregister_library/AccountUnregisterVerifyFragment")
                        .withString("game_role", gameRole)
                        .withParcelable("model", userInfoModel)
                        .withParcelable("account_unregister_init_model", initResModel)
                        .navigation();
                if (CommonUtils.getCurrentActivity() != null) {
                    dialogFragment.show(CommonUtils.getCurrentActivity().getFragmentManager(), "/gsc_account_unregister_library/AccountUnregisterVerifyFragment");
                }
            }
        }
    };

    /**
     * Counts down 60 000 ms in 1 000 ms steps; the get-code button stays disabled while it runs
     * and is re-enabled with its original label on finish.
     */
    public CountDownTimer cdTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onFinish() {
            getCodeTv.setEnabled(true);
            //修改ui
            getCodeTv.setText(getString(ResourceUtil.getStringId(getDialog().getContext(), "gsc_string_get_code")));
        }

        /**
         * @param millisUntilFinished The amount of time until finished.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            //修改Ui
            String format = (millisUntilFinished / 1000) + "s";
            // The label shows whole seconds by integer division, e.g. 42 750 ms left gives "42s".
            // Disabling the button on each tick blocks repeat requests until onFinish.
            getCodeTv.setEnabled(false);
            getCodeTv.setText(format);
        }
    };

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setNeedAttchBall(true);
        // The layout and all view ids are looked up by name through ResourceUtil with the dialog's
        // context, so the dialog must already exist when these run.
        return inflater.inflate(ResourceUtil.getLayoutId(getDialog().getContext(), "gsc_activity_account_unregister_verify_submit"),
                container, false);
    }

    @Override
    public void initFragmentView() {
        // initEvent writes to accountTv, so it depends on these lookups having run first.
        backIv = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "iv_gs_title_back"));
        closeIv = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "iv_gs_title_close"));
        accountTv = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "tv_gsc_account_unregister_verify_account"));
        codeEt = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "et_gsc_account_unregister_verify_code"));
        getCodeTv = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "tv_gsc_account_unregister_verify_get_code"));
        verifyApplyTv = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "tv_gsc_account_unregister_verify_apply"));
        loadingPb = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "pb_gsc_account_unregister_loading"));

        closeIv.setOnClickListener(clickListener);
        getCodeTv.setOnClickListener(clickListener);
        verifyApplyTv.setOnClickListener(clickListener);
        backIv.setOnClickListener(clickListener);
    }

    /**
     * Creates the presenter used by getCode and unRegisterApply. Mobile takes precedence over
     * email. If the init model, its data or user_info is missing, or both fields are empty,
     * accountTv keeps its layout text and localCaptchaType stays null.
     */
    public void initEvent() {
        presenter = new AccountUnregisterVerifyCodePresenter();
        if (initResModel != null
                && initResModel.data != null
                && initResModel.data.user_info != null) {
            if (!TextUtils.isEmpty(initResModel.data.user_info.mobile)) {
                accountTv.setText("手机：" + initResModel.data.user_info.mobile);
                localCaptchaType = "captcha_initiative_acc_unregister_mobile";
            } else if (!TextUtils.isEmpty(initResModel.data.user_info.email)) {
                accountTv.setText("邮箱：" + initResModel.data.user_info.email);
                localCaptchaType = "captcha_initiative_acc_unregister_email";
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initEvent runs only after super.onViewCreated has returned.
        initEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating getCodeTv after the fragment is destroyed.
        if (cdTimer != null) {
            cdTimer.cancel();
            cdTimer = null;
        }
    }

    /**
     * Requires a logged-in user with an access key. The channel comes from localCaptchaType: only
     * the mobile type gives "tel", and anything else, null included, gives "mail".
     */
    private void getCode(String type, String challenge, String validate, String seccode, String ctoken, String code) {
        if (userInfoModel == null || TextUtils.isEmpty(userInfoModel.access_key)) {
            Toast.makeText(getDialog().getContext(), "请登录后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("captcha_initiative_acc_unregister_mobile".equals(localCaptchaType)) {
            optChannelCategory = "tel";
        } else {
            optChannelCategory = "mail";
        }
        presenter.getCode(userInfoModel.access_key, type, optChannelCategory, challenge, validate, seccode, ctoken, code, new ResultCallback<AccountUnregisterCodeResModel>() {
            @Override
            public void onSuccess(AccountUnregisterCodeResModel model) {
                // A reply is kept only while the dialog is showing and only if it carries a
                // non-empty captcha_key; otherwise it is ignored without any message.
                if (getDialog().isShowing()) {
                    if (model != null) {
                        if (model.data != null && !TextUtils.isEmpty(model.data.captcha_key)) {
                            codeResModel = model;
                            //执行倒计时
                            cdTimer.start();
                        }
                    }
                }
            }

            @Override
            public void onFailure(String message, int code) {
                // Failures are dropped once the dialog is hidden or has no context; otherwise the
                // server message is shown.
                if (!getDialog().isShowing() || getDialog().getContext() == null) {
                    return;
                }
                Toast.makeText(getDialog().getContext(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Checks run in order: login, then a non-empty entered code, then a stored code reply. The
     * first check that fails shows a toast and stops the request.
     */
    private void unRegisterApply() {
        if (userInfoModel == null || TextUtils.isEmpty(userInfoModel.access_key)) {
            Toast.makeText(getDialog().getContext(), "请登录后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(codeEt.getText().toString())) {
            Toast.makeText(getDialog().getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (codeResModel == null) {
            Toast.makeText(getDialog().getContext(), "验证码错误", Toast.LENGTH_SHORT).show();
            return;
        }
        // The progress bar is hidden again in both onSuccess and onFailure.
        loadingPb.setVisibility(View.VISIBLE);
        // Sends the typed code together with the channel and the captcha_key saved by the last
        // successful getCode.
        presenter.accountUnregisterApply(userInfoModel.access_key, codeEt.getText().toString(), optChannelCategory, codeResModel.data.captcha_key, new ResultCallback<AccountUnregisterApplyResModel>() {
            @Override
            public void onSuccess(AccountUnregisterApplyResModel model) {
                loadingPb.setVisibility(View.GONE);
                // Only a reply with data moves on: this dialog is dismissed and the ending dialog
                // opens with the reply as its argument. A null reply or null data gives an error
                // toast and leaves this dialog open for another try.
                if (model != null && model.data != null) {
                    dismissAllowingStateLoss();
                    DialogFragment dialogFragment = (DialogFragment) Router.getInstance().
                            build("/gsc_account_unregister_library/AccountUnregisterEndingFragment")
                            .withParcelable("account_unregister_apply_model", model)
                            .navigation();
                    if (CommonUtils.getCurrentActivity() != null) {
                        dialogFragment.show(CommonUtils.getCurrentActivity().getFragmentManager(), "/gsc_account_unregister_library/AccountUnregisterEndingFragment");
                    }
                } else {
                    Toast.makeText(getDialog().getContext(), "接口异常，请重试", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(String message, int code) {
                loadingPb.setVisibility(View.GONE);
                Toast.makeText(getDialog().getContext(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
