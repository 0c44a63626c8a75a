/*
 * Tests the phone login screen against the in-process login backend. It covers SMS code sign-in
 * including a wrong code, and the game's login call through SdkFacade ending in a uid and token.
 * It also covers guest sign-in and the checks on an empty or malformed phone. setUp resets the
 * user store and current user, builds the screen and checks the terms box. tap zeroes the click
 * guard so taps can follow one another within a second.
 */
package com.calvalio.phone_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.db.UserInfoDao;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.pub.Callback;
import com.calvalio.pub.SdkFacade;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.LoginBackend;

/**
 * Job 2: a new player signs in by SMS code or as a guest on the phone login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPhoneTest {
    LoginTestBackend backend;
    PhoneLoginActivity activity;
    UserInfoService users;

    @Before
    public void setUp() throws Exception {
        backend = LoginTestBackend.start();
        UserInfoDao.instance = null;
        users = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
        users.setUserInfo(null);
        activity = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        activity.termsView.setChecked(true);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** A tap; the screens drop taps less than a second apart. */
    static void tap(BaseActivity screen, View view) {
        // mLastClickTime holds the last accepted tap's time; zeroing it makes the next tap count
        // as long after it.
        screen.clickListener.mLastClickTime = 0;
        view.performClick();
    }

    @Test
    public void smsCodeSignsNewPlayerIn() {
        String tel = "13800000001";
        activity.phoneInput.setText(tel);
        tap(activity, activity.sendCodeView);
        // A non-empty captcha key marks the code request as answered, after which the send button
        // is disabled.
        LoginTestBackend.await(() -> activity.captchaKey.length() > 0);
        assertFalse(activity.sendCodeView.isEnabled());

        // A wrong code gets the backend's message and signs nobody in.
        activity.codeInput.setText("000000");
        tap(activity, activity.loginView);
        // The wrong code fails on the backend, and its message reaches a toast asynchronously.
        LoginTestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(users.getUserInfo());

        // The code went to the key of the first request, which the wrong code did not use up.
        activity.codeInput.setText(LoginBackend.instance.lastSmsCode(tel));
        tap(activity, activity.loginView);
        LoginTestBackend.await(() -> users.getUserInfo() != null);
        UserInfoModel user = users.getUserInfo();
        assertNotNull(user);
        // The user model keeps the reply's code field, 0 on this success.
        assertEquals("0", user.code);
        assertEquals(user.uid, UserInfoDao.getInstance().getCurrentUid());
        // The last stored user has login type 2 for a phone sign-in, against 5 for the guest test
        // below.
        assertEquals("2", UserInfoDao.getInstance().getLastLoggedInUser().login_type);
    }

    /** From the game's login call to its answer: the new player's uid and token. */
    @Test
    public void gameGetsNewPlayerFromLoginCall() throws Exception {
        // The callback runs later, so its data is kept in a one-element array. A failure gets a
        // prefix, so the JSON parse below throws instead of the test passing silently.
        final String[] answer = new String[1];
        SdkFacade.getInstance().login(new Callback() {
            @Override
            public void onSuccess(String data) {
                answer[0] = data;
            }

            @Override
            public void onFailed(String data) {
                answer[0] = "failed " + data;
            }
        });
        // Idling lets the SDK's login call start the phone login screen, whose intent is then
        // built into a real activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhoneLoginActivity.class.getName(), screen.getComponent().getClassName());
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class, screen).setup().get();
        login.termsView.setChecked(true);
        login.phoneInput.setText("13800000009");
        tap(login, login.sendCodeView);
        LoginTestBackend.await(() -> login.captchaKey.length() > 0);
        login.codeInput.setText(LoginBackend.instance.lastSmsCode("13800000009"));
        tap(login, login.loginView);
        LoginTestBackend.await(() -> answer[0] != null);
        // The answer is JSON whose uid and access_key must match the store's current user and last
        // stored token.
        JSONObject user = new JSONObject(answer[0]);
        assertEquals(UserInfoDao.getInstance().getCurrentUid(), user.getString("uid"));
        assertEquals(UserInfoDao.getInstance().getLastLoggedInUser().access_key, user.getString("access_key"));
    }

    @Test
    public void guestSignsIn() {
        tap(activity, activity.touristView);
        LoginTestBackend.await(() -> users.getUserInfo() != null);
        assertNotNull(users.getUserInfo());
        assertEquals("5", UserInfoDao.getInstance().getLastLoggedInUser().login_type);
        // Guest tokens from this backend begin with ak-.
        assertTrue(users.getUserInfo().access_key.startsWith("ak-"));
    }

    @Test
    public void emptyOrBadPhoneIsRefused() {
        // With the phone empty the refusal toast comes at once, so no await is needed. A
        // three-digit phone is refused after a wait, and in both cases no captcha key is set.
        tap(activity, activity.sendCodeView);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        activity.phoneInput.setText("123");
        tap(activity, activity.sendCodeView);
        LoginTestBackend.await(() -> "手机号格式错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", activity.captchaKey);
    }
}
