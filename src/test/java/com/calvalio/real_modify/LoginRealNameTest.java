/*
 * Walks a guest through real-name re-verification screen by screen. setUp gets a guest from
 * LoginBackend's tourist login, saves it in UserInfoDao and hands it to the router's user service
 * with a masked auth name. The test builds each screen from the intent the previous screen
 * started: the invalid screen, the auth screen that rejects a short card number then accepts a
 * full one, and the success screen. It then checks that the stored user is marked verified.
 */
package com.calvalio.real_modify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.base.router.launcher.Router;
import com.calvalio.base.db.UserInfoDao;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.phone_login.LoginTestBackend;
import com.calvalio.real_modify.model.RealNameResModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import backend.LoginBackend;
import com.google.gson.Gson;

/**
 * Job 7: real-name re-verification from the invalid screen to the success screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRealNameTest {
    LoginTestBackend backend;
    UserInfoModel user;

    @Before
    public void setUp() throws Exception {
        backend = LoginTestBackend.start();
        UserInfoDao.instance = null;
        // Calls the backend handler directly for the guest login JSON, which Gson turns into the
        // user.
        String json = LoginBackend.instance.handle("/api/external/tourist.login/v3", new HashMap<String, String>());
        user = new Gson().fromJson(json, UserInfoModel.class);
        // Saving the user lets the later check read realname_verified back from the DAO.
        UserInfoDao.getInstance().saveUser(user.uid, "5", user);
        // The masked name the invalid screen is expected to show.
        user.auth_name = "张*";
        ((UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation()).setUserInfo(user);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void invalidAuthIsResubmitted() {
        RealNameAuthInvalidActivity invalid = Robolectric.buildActivity(RealNameAuthInvalidActivity.class).setup().get();
        assertEquals("张*", invalid.authNameView.getText().toString());
        invalid.updateButton.performClick();
        // getNextStartedActivity takes the intent off the queue, so each screen's intent is read
        // once.
        Intent next = shadowOf(invalid).getNextStartedActivity();
        assertEquals(RealNameAuthActivity.class.getName(), next.getComponent().getClassName());
        // The auth screen gets the user it submits for.
        assertEquals(user.uid, ((UserInfoModel) next.getParcelableExtra("model")).uid);

        RealNameAuthActivity auth = Robolectric.buildActivity(RealNameAuthActivity.class, next).setup().get();
        auth.nameInput.setText("张三");
        auth.idCardInput.setText("12345");
        // Clears the listener's last click time before each click so successive clicks in this
        // test are not held back.
        auth.clickListener.mLastClickTime = 0;
        auth.submitButton.performClick();
        // A five-digit card fails the format check and the error is toasted.
        LoginTestBackend.await(() -> "身份证号码格式错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("身份证号码格式错误", ShadowToast.getTextOfLatestToast());

        // An 18-digit card passes the format check and goes to the backend.
        auth.idCardInput.setText("110101199001011234");
        auth.clickListener.mLastClickTime = 0;
        auth.submitButton.performClick();
        // Peek leaves the intent queued for the getNextStartedActivity call below.
        LoginTestBackend.await(() -> shadowOf(auth).peekNextStartedActivity() != null);
        Intent success = shadowOf(auth).getNextStartedActivity();
        assertEquals(RealNameSuccessActivity.class.getName(), success.getComponent().getClassName());
        RealNameResModel model = success.getParcelableExtra("r_model");
        assertNotNull(model);
        assertEquals("0", model.code);
        // A successful verification stores "1" in the user's realname_verified.
        assertEquals("1", UserInfoDao.getInstance().getUser(user.uid).realname_verified);
        RealNameSuccessActivity done = Robolectric.buildActivity(RealNameSuccessActivity.class, success).setup().get();
        done.clickListener.mLastClickTime = 0;
        done.knowButton.performClick();
        assertTrue(done.isFinishing()); // an adult has no reminder, and the page still closes
    }
}
