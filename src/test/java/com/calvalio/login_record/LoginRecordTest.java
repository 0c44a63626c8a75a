/*
 * Checks how the login route picks its first screen from the stored users, and that remembered
 * users can sign in again. remember creates a guest account on the backend, stores it as a phone
 * login and returns the stored copy. chooseScreen runs the route step and returns the next started
 * intent. setUp starts a backend, resets the DAO singleton and clears the service's current user
 * for each test.
 */
package com.calvalio.login_record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.base.router.launcher.Router;
import com.calvalio.auto_login.AutoLoginActivity;
import com.calvalio.base.db.UserInfoDao;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.phone_login.LoginTestBackend;
import com.calvalio.phone_login.PhoneLoginActivity;
import com.obratix.android.activity.Login_RegActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import backend.LoginBackend;
import com.google.gson.Gson;

/**
 * Jobs 1 and 5: "/auth/login" picks the screen from the user store; a remembered user signs in
 * again from the auto login and the login record screens.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRecordTest {
    LoginTestBackend backend;
    UserInfoService users;

    @Before
    public void setUp() throws Exception {
        backend = LoginTestBackend.start();
        UserInfoDao.instance = null;
        users = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
        // Clearing the service's user matters because the tests wait for getUserInfo to turn
        // non-null.
        users.setUserInfo(null);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** A player the backend knows, stored as signed in by phone. */
    private UserInfoModel remember() {
        // The tourist login is handled in-process with no parameters, and its JSON reply is parsed
        // straight into the user model.
        String json = LoginBackend.instance.handle("/api/external/tourist.login/v3", new HashMap<String, String>());
        UserInfoModel user = new Gson().fromJson(json, UserInfoModel.class);
        // Saved under login type 2 so the record counts as a phone sign-in; the copy read back
        // from the store is what the tests compare against.
        UserInfoDao.getInstance().saveUser(user.uid, "2", user);
        return UserInfoDao.getInstance().getUser(user.uid);
    }

    /** Runs the login step and returns the screen it opened. */
    private Intent chooseScreen(Bundle params) {
        RouteProcessService login = (RouteProcessService) Router.getInstance().build("/auth/login").navigation();
        // A null observer is passed because only the started screen is checked; idling the main
        // looper lets the step's posted work start it.
        login.withParams(params).subscribe(null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void loginStepChoosesScreen() {
        // With no stored user the step opens the phone login screen; login type account opens the
        // account screen instead.
        assertEquals(PhoneLoginActivity.class.getName(), chooseScreen(new Bundle()).getComponent().getClassName());
        Bundle account = new Bundle();
        account.putString("login_type", "account");
        assertEquals(Login_RegActivity.class.getName(), chooseScreen(account).getComponent().getClassName());

        // Once a user is stored and signed in, the step opens auto login and passes that user as
        // the model extra.
        UserInfoModel user = remember();
        Intent auto = chooseScreen(new Bundle());
        assertEquals(AutoLoginActivity.class.getName(), auto.getComponent().getClassName());
        assertEquals(user.uid, ((UserInfoModel) auto.getParcelableExtra("model")).uid);

        // After logout the user is no longer current but is still offered, so the step opens the
        // record screen.
        UserInfoDao.getInstance().logout(user.uid);
        assertEquals(LoginRecordActivity.class.getName(), chooseScreen(new Bundle()).getComponent().getClassName());
    }

    @Test
    public void autoLoginSignsRememberedUserIn() {
        UserInfoModel user = remember();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AutoLoginActivity.class).putExtra("model", user);
        AutoLoginActivity activity = Robolectric.buildActivity(AutoLoginActivity.class, intent).setup().get();
        assertEquals(user.uname, activity.nameView.getText().toString());
        // Advancing the looper by the screen's auto login delay fires its delayed sign-in; the
        // backend reply then comes back asynchronously.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(AutoLoginActivity.AUTO_LOGIN_DELAY, TimeUnit.MILLISECONDS);
        LoginTestBackend.await(() -> users.getUserInfo() != null);
        assertNotNull(users.getUserInfo());
        assertEquals(user.uid, users.getUserInfo().uid);
        // The backend issued a fresh token, which the store now holds.
        assertNotEquals(user.access_key, UserInfoDao.getInstance().getUser(user.uid).access_key);
    }

    @Test
    public void recordScreenSignsPickedUserIn() {
        UserInfoModel first = remember();
        // Two remembered users, the second logged out, give one current and one signed-out entry,
        // and the list shows both.
        UserInfoModel second = remember();
        UserInfoDao.getInstance().logout(second.uid);
        LoginRecordActivity activity = Robolectric.buildActivity(LoginRecordActivity.class).setup().get();
        assertEquals(2, activity.userListView.getAdapter().getCount());
        // The test does not rely on the list order, so it looks up the first user's index before
        // clicking.
        int index = activity.users.get(0).uid.equals(first.uid) ? 0 : 1;
        // performItemClick with a null view still calls the list's item click listener for that
        // position.
        activity.userListView.performItemClick(null, index, index);
        LoginTestBackend.await(() -> users.getUserInfo() != null);
        assertEquals(first.uid, users.getUserInfo().uid);
        assertEquals(first.uid, UserInfoDao.getInstance().getCurrentUid());
    }
}
