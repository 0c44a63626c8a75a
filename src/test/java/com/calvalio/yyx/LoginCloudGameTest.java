/*
 * Checks the cloud-game login activity for both outcomes of the channel key. A valid OAuth code
 * issued by the login backend ends with a stored user, while an empty key finishes the activity
 * and reports code "6002" on the "key_login" callback. setUp starts the login backend, nulls
 * UserInfoDao.instance and clears the user service's stored user so getUserInfo starts as null.
 * tearDown destroys the cloud-game message channel and stops the backend.
 */
package com.calvalio.yyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.base.commonlib.callback.CallbackManager;
import com.base.router.launcher.Router;
import com.calvalio.base.db.UserInfoDao;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.phone_login.LoginTestBackend;
import com.cloudgame.lpmessage.LPMessageSDK;
import com.vallerex.cloudgame.message.CloudGameMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.LoginBackend;

/**
 * Job: a cloud game's login page, handed no key, opens the cloud-game channel and exchanges the
 * key the host brings for the game account.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginCloudGameTest {
    LoginTestBackend backend;
    UserInfoService users;

    @Before
    public void setUp() throws Exception {
        backend = LoginTestBackend.start();
        UserInfoDao.instance = null;
        users = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
        users.setUserInfo(null);
    }

    @After
    public void tearDown() {
        CloudGameMessage.getInstance().appDestroy();
        backend.stop();
    }

    @Test
    public void hostKeyFromTheChannelLogsThePlayerIn() {
        // The key is set before the activity is built, since setup is when the activity starts its
        // work.
        LPMessageSDK.accessKey = LoginBackend.instance.issueOAuthCode();
        Robolectric.buildActivity(YyxLoginActivity.class).setup();
        // Login completes asynchronously; await polls the main looper until a user is stored or 15
        // s pass.
        LoginTestBackend.await(() -> users.getUserInfo() != null);
        assertNotNull(users.getUserInfo());
    }

    @Test
    public void noKeyFromTheChannelClosesThePageTellingTheGame() {
        LPMessageSDK.accessKey = "";
        final List<Bundle> heard = new ArrayList<>();
        // Every bundle sent on "key_login" is recorded; the test reads only the first.
        CallbackManager.getInstance().registerCallback("key_login", heard::add);
        YyxLoginActivity activity = Robolectric.buildActivity(YyxLoginActivity.class).setup().get();
        LoginTestBackend.await(() -> !heard.isEmpty());
        assertEquals("6002", heard.get(0).getString("code"));
        // After reporting the failure, the activity must also be finishing.
        assertTrue(activity.isFinishing());
    }
}
