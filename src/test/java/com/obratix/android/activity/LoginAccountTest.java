/*
 * Exercises Login_RegActivity's registration and password login against LoginTestBackend, clicking
 * views looked up by resource name and typing into the inputs the activity exposes. setUp drops
 * the cached UserInfoDao and clears the signed-in user held by the routed user-info service, so
 * each test starts signed out. Replies arrive asynchronously, so every step waits with
 * LoginTestBackend.await on a toast, a view's visibility or the stored user. The full flow runs
 * through the SMS code, the password, the real-name web page answered as finished, the native
 * identity step, and then a wrong and a right password login.
 */
package com.obratix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.base.router.launcher.Router;
import com.calvalio.base.SdkConfig;
import com.calvalio.base.db.UserInfoDao;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.config.interfaces.ConfigPresenter;
import com.calvalio.phone_login.LoginTestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.LoginBackend;

/**
 * Job 3: a new player registers by phone (SMS code, real-name step) and signs in with the
 * account and password on the account screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginAccountTest {
    LoginTestBackend backend;
    Login_RegActivity activity;
    UserInfoService users;

    @Before
    public void setUp() throws Exception {
        backend = LoginTestBackend.start();
        // Drops the cached DAO instance, so users stored by an earlier test are not reused.
        UserInfoDao.instance = null;
        // The service is fetched through the router by its path; clearing its user makes the later
        // null check after a failed login meaningful.
        users = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
        users.setUserInfo(null);
        // setup takes the activity through create, start and resume, so its views exist before the
        // first click.
        activity = Robolectric.buildActivity(Login_RegActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * viewId turns a resource name into an id, letting tests click views they hold no field for.
     */
    private void click(String id) {
        activity.findViewById(activity.viewId(id)).performClick();
    }

    /** The real-name page is the one the CDN config names; with none the page closes, not crashes. */
    @Test
    public void realNamePageComesFromConfig() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RealNameWebActivity.class).putExtra("uid", "10001");
        // The URL is emptied before any config load could set it, so the first page sees no URL.
        SdkConfig.getInstance().realNameUrl = "";
        assertTrue(Robolectric.buildActivity(RealNameWebActivity.class, intent).setup().get().isFinishing());

        // The config is fetched asynchronously, so the test waits until getRealNameUrl is
        // non-empty before building the page again.
        ConfigPresenter.loadCdnConfig(true, null);
        LoginTestBackend.await(() -> !TextUtils.isEmpty(SdkConfig.getInstance().getRealNameUrl()));
        RealNameWebActivity page = Robolectric.buildActivity(RealNameWebActivity.class, intent).setup().get();
        // The web view must have loaded the backend's authentication path with the uid extra as
        // its query parameter.
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().startsWith(backend.server.baseUrl + "/sdk/authentication?uid=10001"));
    }

    /** A second code asked for at once gets the backend's captcha demand: the screen shows its tip. */
    @Test
    public void codeAskedAgainAtOnceWantsCaptcha() {
        click("tv_obratix_to_register");
        activity.regTelInput.setText("13900000003");
        click("tv_obratix_reg_send_code");
        // The toast saying the code was sent marks the first request as answered.
        LoginTestBackend.await(() -> "已发送验证码".equals(ShadowToast.getTextOfLatestToast()));
        // Asking again straight after the first request is what draws the captcha demand checked
        // below.
        click("tv_obratix_reg_send_code");
        LoginTestBackend.await(() -> activity.tipView.getVisibility() == View.VISIBLE);
        assertEquals("请先完成验证", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.tipView.getVisibility());
    }

    @Test
    public void registerThenSignInWithPassword() {
        String tel = "13900000002";
        click("tv_obratix_to_register");
        assertEquals(View.VISIBLE, activity.registerPage.getVisibility());
        activity.regTelInput.setText(tel);
        click("tv_obratix_reg_send_code");
        LoginTestBackend.await(() -> "已发送验证码".equals(ShadowToast.getTextOfLatestToast()));
        // codeView is disabled once the code has been sent.
        assertFalse(activity.codeView.isEnabled());

        // The code typed in is the one the backend recorded for this number.
        activity.regCodeInput.setText(LoginBackend.instance.lastSmsCode(tel));
        activity.regPasswordInput.setText("secret1");
        click("tv_obratix_reg_submit");
        ShadowActivity shadow = shadowOf(activity);
        // Submitting starts the real-name page for a result; the wait ends once that intent is
        // queued.
        LoginTestBackend.await(() -> shadow.peekNextStartedActivityForResult() != null);
        // Real-name verification comes first: the web page, then the native submit step.
        ShadowActivity.IntentForResult web = shadow.getNextStartedActivityForResult();
        assertEquals(RealNameWebActivity.class.getName(), web.intent.getComponent().getClassName());
        // The uid given to the page is the mid the activity got from registration.
        assertEquals(activity.auth.mMid, web.intent.getStringExtra("uid"));
        // Returning JSBRIDGE_FINISH as the result code tells the activity the web verification is
        // done.
        shadow.receiveResult(web.intent, JSBridge.JSBRIDGE_FINISH, new Intent());
        click("tv_obratix_register_continue");
        assertEquals(View.VISIBLE, activity.authPage.getVisibility());
        activity.authNameInput.setText("张三");
        activity.authCardInput.setText("110101199001011234");
        click("tv_obratix_auth_submit");
        LoginTestBackend.await(() -> activity.loginPage.getVisibility() == View.VISIBLE);
        // After the identity step the login page shows with the account filled in with the phone
        // number.
        assertEquals(tel, activity.accountInput.getText().toString());

        // Login mode 0: back on the login page with the new credentials.
        activity.passwordInput.setText("wrong");
        click("tv_obratix_login");
        // A wrong password yields the wrong-account-or-password toast and leaves no user stored.
        LoginTestBackend.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(users.getUserInfo());

        activity.passwordInput.setText("secret1");
        click("tv_obratix_login");
        LoginTestBackend.await(() -> users.getUserInfo() != null);
        assertNotNull(users.getUserInfo());
        // The stored session belongs to the registered uid, the last logged-in record has
        // login_type "1" and the phone number as username, and the activity finishes.
        assertEquals(activity.auth.mMid, users.getUserInfo().uid);
        assertEquals("1", UserInfoDao.getInstance().getLastLoggedInUser().login_type);
        assertEquals(tel, UserInfoDao.getInstance().getLastLoggedInUser().username);
        assertTrue(activity.isFinishing());
    }
}
