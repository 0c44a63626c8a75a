/*
 * Runs four pages (login, registration, registration done, real-name submit) inside one scroll
 * view, showing one at a time by visibility, with pageType recording the current page. Login reads
 * the form, sends it through AccountTask, and LoginTask's answer stores the auth and calls signIn.
 * signIn looks the uid up in the user store, passes the user to the user service and finishes the
 * route step. Registration sends the phone, SMS code, password and the last captcha key. The
 * real-name step sends the name and card number with auth.mMid, and the presenter reports back
 * through the RealNameView callbacks. Network answers that arrive off the main thread reach the
 * views through the main-looper handler.
 */
package com.obratix.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.router.launcher.Router;
import com.calvalio.base.db.UserInfoDao;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.real_modify.model.RealNameResModel;
import com.calvalio.real_modify.mvp.RealNamePresenter;
import com.calvalio.real_modify.mvp.RealNameView;
import com.obratix.android.api.AccountTask;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ReportEvent;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.model.UserModel;
import com.obratix.android.utils.CommonUtils;
import com.obratix.android.utils.ToastUtils;

/**
 * 账号登录/注册: account login, registration by phone with an SMS code (60 s countdown) and a
 * password, and the real-name submit step after registration. A signed-in account finishes the
 * "/auth/login" step. Listeners live in the given classes AccountFocusListener,
 * RegisterContinueListener (after registration), RegisterCodeListener (SMS code) and
 * RegisterListener (registration); they reach this screen through the static accessors below.
 */
public class Login_RegActivity extends BaseActivity implements RealNameView {

    /**
     * Page markers stored in pageType by showLoginPage, showRegisterPage, showAuthSubmit and
     * onActivityResult; listener classes read them through getPageType.
     */
    public static final int PAGE_LOGIN = 1;
    public static final int PAGE_REGISTER = 103;
    public static final int PAGE_REGISTER_DONE = 106;
    public static final int PAGE_AUTH = 107;
    /**
     * Request code matched in onActivityResult, where returning from the real-name page moves to
     * the registration done page.
     */
    public static final int REQUEST_REAL_NAME = 11001;
    /**
     * Codes for the handler below: 1001 shows the tip view, 1002 moves focus to the SMS code
     * field, 1004 moves focus to the password field.
     */
    public static final int MSG_NEED_CAPTCHA = 1001;
    public static final int MSG_REGISTER_CODE_SENT = 1002;
    public static final int MSG_PHONE_CODE_SENT = 1004;

    /**
     * 0: after registration the login page is shown filled in; otherwise the new account signs in.
     */
    public int loginMode;
    /**
     * Taken from the "entry_type" intent extra (0 when absent) and passed on to listener classes
     * through getEntryType.
     */
    public int entryType;
    public int pageType = PAGE_LOGIN;
    public int pageState = 0;
    public boolean dialogFlag;
    public boolean showFailToast = true;

    /**
     * Set by LoginTask on a successful login; submitAuth and finishRegister take the account id
     * from its mMid.
     */
    public ObraTixAuth auth;
    public ReportEvent reportEvent;
    public UserModel userModel;
    /**
     * Last account and password captured by doLogin or doRegister; after registration,
     * onRealNameAuthSuccess copies them back into the login form.
     */
    public String account = "";
    public String password = "";

    public ScrollView scrollView;
    public View loginPage, registerPage, registerDonePage, authPage;
    public EditText accountInput, passwordInput;
    public EditText regTelInput, regCodeInput, regPasswordInput;
    public EditText authNameInput, authCardInput;
    public TextView clearView, tipView, codeView, phoneCodeView;
    public CountDownTimer codeTimer, phoneCodeTimer;
    public RealNamePresenter realNamePresenter;
    public RouteProcessService routeProcessService;
    public UserInfoService userInfoService;

    /**
     * Tied to the main looper, so messages sent from any thread update the views on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_NEED_CAPTCHA) {
                tipView.setVisibility(View.VISIBLE);
            } else if (msg.what == MSG_REGISTER_CODE_SENT) {
                regCodeInput.requestFocus();
            } else if (msg.what == MSG_PHONE_CODE_SENT) {
                passwordInput.requestFocus();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId("obratix_login_main"));
        loginMode = getIntent().getIntExtra("login_mode", 0);
        entryType = getIntent().getIntExtra("entry_type", 0);
        userModel = new UserModel(this);
        // Both services come from the router by path; navigation() returns an instance that is
        // cast to the expected interface.
        routeProcessService = (RouteProcessService) Router.getInstance().build("/auth/login").navigation();
        userInfoService = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
        realNamePresenter = new RealNamePresenter();
        realNamePresenter.attachView(this);

        // Views exist only after setContentView above, and each id is resolved from its name by
        // viewId.
        scrollView = (ScrollView) findViewById(viewId("sv_obratix_scroll"));
        loginPage = findViewById(viewId("ll_obratix_login_page"));
        registerPage = findViewById(viewId("ll_obratix_register_page"));
        registerDonePage = findViewById(viewId("ll_obratix_register_done_page"));
        authPage = findViewById(viewId("ll_obratix_auth_page"));
        accountInput = (EditText) findViewById(viewId("et_obratix_account"));
        passwordInput = (EditText) findViewById(viewId("et_obratix_password"));
        clearView = (TextView) findViewById(viewId("tv_obratix_clear"));
        tipView = (TextView) findViewById(viewId("tv_obratix_tip"));
        phoneCodeView = (TextView) findViewById(viewId("tv_obratix_phone_code"));
        regTelInput = (EditText) findViewById(viewId("et_obratix_reg_tel"));
        regCodeInput = (EditText) findViewById(viewId("et_obratix_reg_code"));
        regPasswordInput = (EditText) findViewById(viewId("et_obratix_reg_password"));
        codeView = (TextView) findViewById(viewId("tv_obratix_reg_send_code"));
        authNameInput = (EditText) findViewById(viewId("et_obratix_auth_name"));
        authCardInput = (EditText) findViewById(viewId("et_obratix_auth_card"));
        // Created after the views are found, because a CodeTimer keeps the button's current text
        // as the label to restore when the countdown ends.
        codeTimer = new CodeTimer(codeView);
        phoneCodeTimer = new CodeTimer(phoneCodeView);

        AccountFocusListener focusListener = new AccountFocusListener();
        focusListener.activity = this;
        accountInput.setOnFocusChangeListener(focusListener);
        RegisterContinueListener afterRegister = new RegisterContinueListener();
        afterRegister.activity = this;
        findViewById(viewId("tv_obratix_register_continue")).setOnClickListener(afterRegister);

        clearView.setOnClickListener(v -> accountInput.setText(""));
        findViewById(viewId("tv_obratix_login")).setOnClickListener(v -> doLogin());
        findViewById(viewId("tv_obratix_to_register")).setOnClickListener(v -> showRegisterPage());
        findViewById(viewId("tv_obratix_to_login")).setOnClickListener(v -> showLoginPage(this));
        codeView.setOnClickListener(v -> sendRegisterCode());
        findViewById(viewId("tv_obratix_reg_submit")).setOnClickListener(v -> doRegister());
        findViewById(viewId("tv_obratix_auth_submit")).setOnClickListener(v -> submitAuth());
        // Every launch opens on the login page, whatever the intent holds.
        showLoginPage(this);
    }

    /**
     * Account login: empty fields get a tip, otherwise the account signs in.
     */
    public final void doLogin() {
        // The account is trimmed but the password is not, so spaces inside a password are kept.
        account = accountInput.getText().toString().trim();
        password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            // The tip string is looked up by resource name at run time.
            ToastUtils.showToast(this, getString(getResources().getIdentifier("obratix_tip_account_input", "string", getPackageName())));
            return;
        }
        AccountTask.login(account, password, new LoginTask(this));
    }

    public final void sendRegisterCode() {
        String tel = regTelInput.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            ToastUtils.showToast(this, getString(getResources().getIdentifier("obratix_tip_phone_input", "string", getPackageName())));
            return;
        }
        // The send button is disabled before the request goes out so that further taps cannot send
        // more codes; the listener receives the button as sendButton.
        codeView.setClickable(false);
        RegisterCodeListener listener = new RegisterCodeListener();
        listener.activity = this;
        listener.sendButton = codeView;
        AccountTask.sendSmsCode(tel, listener);
    }

    public final void doRegister() {
        account = regTelInput.getText().toString().trim();
        password = regPasswordInput.getText().toString();
        String code = regCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(code) || TextUtils.isEmpty(password)) {
            ToastUtils.showToast(this, getString(getResources().getIdentifier("obratix_tip_register_input", "string", getPackageName())));
            return;
        }
        RegisterListener listener = new RegisterListener();
        listener.activity = this;
        // Registration uses the key stored in AccountTask.lastCaptchaKey by an earlier captcha
        // step, together with the typed code.
        AccountTask.register(account, AccountTask.lastCaptchaKey, code, password, listener);
    }

    public final void submitAuth() {
        // Sends the account id from auth with the trimmed name and card number, passing null, null
        // and 0 for the remaining presenter arguments; the presenter answers with
        // onRealNameAuthSuccess or onRealNameAuthFailed.
        realNamePresenter.submitRealNameAuth(auth.mMid, authNameInput.getText().toString().trim(),
                authCardInput.getText().toString().trim(), null, null, 0, this);
    }

    public final void showRegisterPage() {
        pageType = PAGE_REGISTER;
        showPage(registerPage);
    }

    /**
     * Exactly the matching page becomes visible and the other three are hidden; a view that is not
     * one of the four leaves all of them hidden.
     */
    public final void showPage(View page) {
        loginPage.setVisibility(page == loginPage ? View.VISIBLE : View.GONE);
        registerPage.setVisibility(page == registerPage ? View.VISIBLE : View.GONE);
        registerDonePage.setVisibility(page == registerDonePage ? View.VISIBLE : View.GONE);
        authPage.setVisibility(page == authPage ? View.VISIBLE : View.GONE);
    }

    /**
     * The real-name submit step.
     */
    public void showAuthSubmit() {
        pageType = PAGE_AUTH;
        showPage(authPage);
    }

    /**
     * Signs the account with this uid in: the user service gets it and the login step finishes.
     */
    public final void signIn(String uid) {
        // The uid must already be in the user store; when it is not, the method returns and the
        // screen stays open.
        UserInfoModel user = UserInfoDao.getInstance().getUser(uid);
        if (user == null) {
            return;
        }
        userInfoService.setUserInfo(user);
        // The route step is told the login is done before the screen closes.
        routeProcessService.notifyFinish();
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the real-name page: the player goes on from the registration done page.
        if (requestCode == REQUEST_REAL_NAME) {
            pageType = PAGE_REGISTER_DONE;
            showPage(registerDonePage);
        }
    }

    @Override
    public void onRealNameAuthSuccess(RealNameResModel model) {
        // With mode 0 the new account is not signed in; the form is refilled so the user only has
        // to press login.
        if (loginMode == 0) {
            accountInput.setText(account);
            passwordInput.setText(password);
            showLoginPage(this);
        } else {
            finishRegister(this);
        }
    }

    @Override
    public void onRealNameAuthFailed(RealNameResModel model) {
        // The presenter's custom_message is shown as it arrives.
        ToastUtils.showToast(this, model.custom_message);
    }

    @Override
    public void onReminderSuccess(RealNameResModel model) {
    }

    @Override
    public void onReminderFailed(RealNameResModel model) {
    }

    @Override
    public void showDialog() {
    }

    @Override
    public void hideDialog() {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onDestroy() {
        // Both countdowns are stopped so that their ticks no longer reach the views of a destroyed
        // screen; the presenter is released before the base class finishes teardown.
        codeTimer.cancel();
        phoneCodeTimer.cancel();
        realNamePresenter.destroy();
        super.onDestroy();
    }

    // Accessors used by the listener classes.

    public static int getLoginMode(Login_RegActivity activity) {
        return activity.loginMode;
    }

    public static int getEntryType(Login_RegActivity activity) {
        return activity.entryType;
    }

    public static int getPageType(Login_RegActivity activity) {
        return activity.pageType;
    }

    public static void setPageState(Login_RegActivity activity, int state) {
        activity.pageState = state;
    }

    public static void setDialogFlag(Login_RegActivity activity, boolean flag) {
        activity.dialogFlag = flag;
    }

    public static EditText getAccountInput(Login_RegActivity activity) {
        return activity.accountInput;
    }

    public static EditText getPasswordInput(Login_RegActivity activity) {
        return activity.passwordInput;
    }

    public static String getAccount(Login_RegActivity activity) {
        return activity.account;
    }

    public static String getPassword(Login_RegActivity activity) {
        return activity.password;
    }

    public static TextView getClearView(Login_RegActivity activity) {
        return activity.clearView;
    }

    public static TextView getTipView(Login_RegActivity activity) {
        return activity.tipView;
    }

    public static ScrollView getScrollView(Login_RegActivity activity) {
        return activity.scrollView;
    }

    public static Context getActivityContext(Login_RegActivity activity) {
        return activity;
    }

    public static Handler getHandler(Login_RegActivity activity) {
        return activity.handler;
    }

    public static TextView getCodeView(Login_RegActivity activity) {
        return activity.codeView;
    }

    /**
     * Returns the same view as getCodeView.
     */
    public static TextView getCodeButton(Login_RegActivity activity) {
        return activity.codeView;
    }

    public static CountDownTimer getCodeTimer(Login_RegActivity activity) {
        return activity.codeTimer;
    }

    public static TextView getPhoneCodeView(Login_RegActivity activity) {
        return activity.phoneCodeView;
    }

    /**
     * Returns the same view as getPhoneCodeView.
     */
    public static TextView getPhoneCodeButton(Login_RegActivity activity) {
        return activity.phoneCodeView;
    }

    public static CountDownTimer getPhoneCodeTimer(Login_RegActivity activity) {
        return activity.phoneCodeTimer;
    }

    public static UserModel getUserModel(Login_RegActivity activity) {
        return activity.userModel;
    }

    public static void setReportEvent(Login_RegActivity activity, ReportEvent reportEvent) {
        activity.reportEvent = reportEvent;
    }

    public static ReportEvent getReporter(Login_RegActivity activity) {
        return activity.reportEvent;
    }

    public static void showLoginPage(Login_RegActivity activity) {
        activity.pageType = PAGE_LOGIN;
        activity.showPage(activity.loginPage);
    }

    /**
     * Registration is over: the new account signs in.
     */
    public static void finishRegister(Login_RegActivity activity) {
        // With no auth stored yet, nothing happens and the screen stays as it is.
        if (activity.auth != null) {
            activity.signIn(activity.auth.mMid);
        }
    }

    public static void showPaidDownloadTip(Login_RegActivity activity) {
        ToastUtils.showTip(activity, activity.getString(activity.getResources().getIdentifier("obratix_tip_paid_download", "string", activity.getPackageName())));
    }

    public static void showTipDialog(Login_RegActivity activity, CommonUtils.OnDialogClickListener listener) {
        // dialogFlag is raised before the dialog is shown; the dialog cannot be cancelled, so only
        // OK closes it, and OK calls listener.click(null).
        activity.dialogFlag = true;
        new AlertDialog.Builder(activity)
                .setMessage(activity.getResources().getIdentifier("obratix_tip_register_done", "string", activity.getPackageName()))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.click(null))
                .setCancelable(false)
                .show();
    }

    /**
     * Answer of the account login: success signs the account in, failure shows the message.
     */
    public static class LoginTask extends SimpleTaskCallBackListener {
        /**
         * Holds the screen so the answer can store the auth and sign in.
         */
        public final Login_RegActivity activity;

        public LoginTask(Login_RegActivity activity) {
            super(null);
            this.activity = activity;
        }

        @Override
        public void onSuccess(Bundle bundle) {
            // The auth travels in the bundle under the key "auth"; a bundle without it ends the
            // answer silently.
            ObraTixAuth auth = bundle.getParcelable("auth");
            if (auth == null) {
                return;
            }
            // When the paid-download check matches, login stops at a tip: auth is not stored and
            // nobody signs in.
            if (CommonUtils.checkPaidDownload(auth.h5_paid_download, auth.h5_paid_download_sameSign)) {
                showPaidDownloadTip(activity);
                return;
            }
            activity.auth = auth;
            activity.signIn(auth.mMid);
        }

        @Override
        public void onFailed(Bundle bundle) {
            // The failure text comes from the bundle's "message" entry.
            ToastUtils.showToast(activity, bundle.getString("message"));
        }
    }

    /**
     * 60 s countdown of an SMS code button; the button shows the seconds left.
     */
    public static class CodeTimer extends CountDownTimer {
        public final TextView button;
        public final CharSequence label;

        public CodeTimer(TextView button) {
            // Runs for 60,000 ms in 1,000 ms steps; with 59,400 ms left, integer division shows
            // "59s".
            super(60 * 1000, 1000);
            this.button = button;
            this.label = button.getText();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            button.setEnabled(false);
            button.setText((millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            // At the end the button is enabled again and gets back the text it had when the timer
            // was created.
            button.setEnabled(true);
            button.setText(label);
        }
    }
}
