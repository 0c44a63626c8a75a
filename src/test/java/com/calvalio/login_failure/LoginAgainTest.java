/*
 * Runs the login route step with login type again for a user it was handed and checks that it
 * opens the again-login screen prefilled with that user's phone. The test then requests an SMS
 * code from the backend and signs in with it. Success means the route observer's onFinish ran, the
 * current uid matches the user service, and the last stored user has login type 2.
 */
package com.calvalio.login_failure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.base.router.launcher.Router;
import com.calvalio.base.RouteObserver;
import com.calvalio.base.db.UserInfoDao;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.phone_login.LoginTestBackend;
import com.calvalio.route_service.service.LoginRouteService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.LoginBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Login type "again": the player whose session failed signs in again by SMS code on the login
 * again screen, and the login step finishes with the new session.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginAgainTest {
    LoginTestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = LoginTestBackend.start();
        // The DAO singleton is cleared so this test does not reuse the store instance an earlier
        // test left behind.
        UserInfoDao.instance = null;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void handedUserSignsInAgainBySmsCode() {
        String tel = "13800000021";
        // The user service is fetched up front so the final assertion can compare its user with
        // the store's current uid.
        UserInfoService users = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
        LoginRouteService step = (LoginRouteService) Router.getInstance().build("/auth/login").navigation();
        // The user an earlier "record" or "auto" choice left with the step.
        step.userInfo = new UserInfoModel();
        step.userInfo.uname = tel;
        // One-element array so the anonymous observer can set the flag the test later awaits.
        final boolean[] finished = new boolean[1];
        Bundle params = new Bundle();
        params.putString("login_type", "again");
        // Only onFinish records anything; interrupt and cancel are left empty, so a failed step
        // shows up as the await timing out and assertTrue failing.
        step.withParams(params).subscribe(new RouteObserver() {
            @Override
            public void onFinish(Bundle bundle) {
                finished[0] = true;
            }

            @Override
            public void onInterrupt() {
            }

            @Override
            public void onCancel() {
            }
        });
        // The step starts its screen through the application context, so the intent is read from
        // the application's started-activity queue.
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AgainLoginActivity.class.getName(), screen.getComponent().getClassName());
        AgainLoginActivity activity = Robolectric.buildActivity(AgainLoginActivity.class, screen).setup().get();
        assertEquals(tel, activity.phoneInput.getText().toString());

        activity.getCodeView.performClick();
        // A non-null codeInput is taken as the sign that the code request came back, after which
        // the sent-to text can be checked.
        LoginTestBackend.await(() -> activity.codeInput != null);
        assertEquals("验证码已发送至 " + tel, activity.sentToView.getText().toString());
        // The backend records the last code it sent for each phone, so the test can type the real
        // one.
        activity.codeInput.setText(LoginBackend.instance.lastSmsCode(tel));
        // Zeroing the last click time gets past the screen's guard against quick repeat taps,
        // since the code request tap was moments ago.
        activity.clickListener.mLastClickTime = 0;
        activity.loginView.performClick();
        LoginTestBackend.await(() -> finished[0]);
        assertTrue(finished[0]);
        assertEquals(users.getUserInfo().uid, UserInfoDao.getInstance().getCurrentUid());
        assertEquals("2", UserInfoDao.getInstance().getLastLoggedInUser().login_type);
    }
}
