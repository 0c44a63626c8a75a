/*
 * Starts the login route with login_type "apple" while signed out and checks that it opens
 * AppleLoginWebActivity on APPLE_LOGIN_URL. The test then calls the page's JavaScript bridge
 * method finishWithJson, by reflection, with the answer the login backend builds for an Apple
 * user, and waits for the route observer's onFinish. Afterwards the user service and UserInfoDao
 * must agree on the uid, and the last logged-in user must carry login type "3".
 */
package com.calvalio.apple_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.base.gsc_agreement_library.base.BaseWebViewActivity;
import com.base.router.launcher.Router;
import com.calvalio.base.RouteObserver;
import com.calvalio.base.db.UserInfoDao;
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

/**
 * Login type "apple": the Apple sign-in page hands its code to the bridge, the code signs the
 * player in and the login step finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginAppleTest {
    LoginTestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = LoginTestBackend.start();
        // Dropping the shared DAO keeps users stored by other tests out of the current and
        // last-user checks.
        UserInfoDao.instance = null;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void pageCodeSignsThePlayerIn() throws Exception {
        UserInfoService users = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
        // Starts signed out so the route has to go through the Apple page.
        users.setUserInfo(null);
        // A one-element array lets the anonymous observer set a flag the test can read.
        final boolean[] finished = new boolean[1];
        Bundle params = new Bundle();
        params.putString("login_type", "apple");
        ((LoginRouteService) Router.getInstance().build("/auth/login").navigation()).withParams(params).subscribe(new RouteObserver() {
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
        // The route starts the Apple page through the application, and Robolectric records that
        // intent for the test to build from.
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppleLoginWebActivity.class.getName(), screen.getComponent().getClassName());
        AppleLoginWebActivity activity = Robolectric.buildActivity(AppleLoginWebActivity.class, screen).setup().get();
        assertEquals(AppleLoginWebActivity.APPLE_LOGIN_URL, shadowOf(activity.webView).getLastLoadedUrl());

        Object bridge = shadowOf(activity.webView).getJavascriptInterface(BaseWebViewActivity.JS_INTERFACE_NAME);
        // Calls the bridge method by name with a String, the way the page's script would, passing
        // the backend's sign-in answer for this Apple user.
        bridge.getClass().getMethod("finishWithJson", String.class).invoke(bridge, LoginBackend.instance.appleSignIn("001.apple-player"));
        LoginTestBackend.await(() -> finished[0]);
        assertTrue(finished[0]);
        // The signed-in user in the service is the one UserInfoDao records as current.
        assertEquals(users.getUserInfo().uid, UserInfoDao.getInstance().getCurrentUid());
        // A login started as "apple" is stored with login type "3".
        assertEquals("3", UserInfoDao.getInstance().getLastLoggedInUser().login_type);
    }
}
