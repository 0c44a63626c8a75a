package com.calvalio.phone_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.base.router.launcher.Router;
import com.calvalio.base.db.UserInfoDao;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.UserInfoService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

    @Test
    public void smsCodeSignsNewPlayerIn() {
        String tel = "13800000001";
        activity.phoneInput.setText(tel);
        activity.sendCodeView.performClick();
        LoginTestBackend.await(() -> activity.captchaKey.length() > 0);
        assertFalse(activity.sendCodeView.isEnabled());

        // A wrong code gets the backend's message and signs nobody in.
        activity.codeInput.setText("000000");
        activity.loginView.performClick();
        LoginTestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(users.getUserInfo());

        // The code went to the key of the first request, which the wrong code did not use up.
        activity.codeInput.setText(LoginBackend.instance.lastSmsCode(tel));
        activity.loginView.performClick();
        LoginTestBackend.await(() -> users.getUserInfo() != null);
        UserInfoModel user = users.getUserInfo();
        assertNotNull(user);
        assertEquals("0", user.code);
        assertEquals(user.uid, UserInfoDao.getInstance().getCurrentUid());
        assertEquals("2", UserInfoDao.getInstance().getLastLoggedInUser().login_type);
    }

    @Test
    public void guestSignsIn() {
        activity.touristView.performClick();
        LoginTestBackend.await(() -> users.getUserInfo() != null);
        assertNotNull(users.getUserInfo());
        assertEquals("5", UserInfoDao.getInstance().getLastLoggedInUser().login_type);
        assertTrue(users.getUserInfo().access_key.startsWith("ak-"));
    }

    @Test
    public void emptyOrBadPhoneIsRefused() {
        activity.sendCodeView.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        activity.phoneInput.setText("123");
        activity.sendCodeView.performClick();
        LoginTestBackend.await(() -> "手机号格式错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", activity.captchaKey);
    }
}
