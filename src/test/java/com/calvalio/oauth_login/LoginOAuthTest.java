/*
 * Drives the other-app sign-in screen: with the terms box checked, the auth button starts the
 * other app for a result. The answer the test feeds back is exchanged with the backend for a game
 * account. The tests cover a new account stored with login type 4, and a pending deletion that
 * routes to the waiting period screen until it is withdrawn. They also cover a cancelled result
 * that leaves nobody signed in. setUp resets the DAO singleton and the current user and builds a
 * fresh screen for each test.
 */
package com.calvalio.oauth_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.base.router.launcher.Router;
import com.calvalio.account_unregister.AccountUnregisterWaitingPeriodActivity;
import com.calvalio.base.db.UserInfoDao;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.phone_login.LoginTestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import backend.OtherAppSignIn;
import backend.WebBackend;

/**
 * Job 4: the other app signs the player in; its code is exchanged for a new game account.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginOAuthTest {
    LoginTestBackend backend;
    OAuthLoginActivity activity;
    UserInfoService users;

    @Before
    public void setUp() throws Exception {
        backend = LoginTestBackend.start();
        UserInfoDao.instance = null;
        users = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
        users.setUserInfo(null);
        activity = Robolectric.buildActivity(OAuthLoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void otherAppCodeSignsNewPlayerIn() {
        activity.termsView.setChecked(true);
        activity.authView.performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertNotNull(request);
        assertEquals(OtherAppSignIn.ACTION_SSO, request.intent.getAction());

        // receiveResult delivers the other app's answer to the screen's activity result handling,
        // paired with the request intent the screen sent.
        shadow.receiveResult(request.intent, OtherAppSignIn.resultCode(), OtherAppSignIn.answer(request.intent));
        LoginTestBackend.await(() -> users.getUserInfo() != null);
        assertNotNull(users.getUserInfo());
        assertEquals("4", UserInfoDao.getInstance().getLastLoggedInUser().login_type);
        assertEquals(users.getUserInfo().uid, UserInfoDao.getInstance().getCurrentUid());
    }

    /**
     * The other app's player applied to delete the account: signing in again shows the waiting
     * period, whose continue withdraws the deletion, and the next sign-in goes through.
     */
    @Test
    public void pendingDeletionShowsWaitingPeriodUntilWithdrawn() {
        signIn(activity);
        // A deletion application is registered under the player's token, timestamped in seconds,
        // so the next sign-in of the same player finds it pending.
        WebBackend.instance.closeApplications.put(users.getUserInfo().access_key, System.currentTimeMillis() / 1000);
        // The current user is cleared so the next sign-in can be judged by getUserInfo.
        users.setUserInfo(null);

        OAuthLoginActivity again = Robolectric.buildActivity(OAuthLoginActivity.class).setup().get();
        // signIn returns once a user is set or a screen is started; here the waiting period screen
        // is expected and no user.
        signIn(again);
        Intent waiting = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AccountUnregisterWaitingPeriodActivity.class.getName(), waiting.getComponent().getClassName());
        assertNull(users.getUserInfo());
        AccountUnregisterWaitingPeriodActivity screen = Robolectric.buildActivity(AccountUnregisterWaitingPeriodActivity.class, waiting).setup().get();
        assertTrue(screen.contentTv.getText().toString().contains("后注销"));
        // Continue withdraws the deletion on the backend, which the test sees as the applications
        // map becoming empty.
        screen.continueTv.performClick();
        LoginTestBackend.await(() -> WebBackend.instance.closeApplications.isEmpty());
        assertTrue(WebBackend.instance.closeApplications.isEmpty());

        // A third sign-in, with the application gone, sets the current user.
        signIn(Robolectric.buildActivity(OAuthLoginActivity.class).setup().get());
        assertNotNull(users.getUserInfo());
    }

    /** The player agrees to the terms and the other app answers the sign-in request. */
    private void signIn(OAuthLoginActivity screen) {
        screen.termsView.setChecked(true);
        screen.authView.performClick();
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // The application's started queue is cleared before the answer, so the wait below and the
        // caller's getNextStartedActivity see only what this sign-in starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadow.receiveResult(request.intent, OtherAppSignIn.resultCode(), OtherAppSignIn.answer(request.intent));
        // Either outcome ends the wait: a signed-in user, or a started screen such as the waiting
        // period.
        LoginTestBackend.await(() -> users.getUserInfo() != null || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    @Test
    public void cancelledSignInSendsNothing() {
        activity.termsView.setChecked(true);
        activity.authView.performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // Result code 0 is RESULT_CANCELED; with an empty intent the screen sends nothing, so
        // after idling the user stays null.
        shadow.receiveResult(request.intent, 0, new Intent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(users.getUserInfo());
    }
}
