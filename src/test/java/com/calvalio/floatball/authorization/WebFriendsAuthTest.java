/*
 * Follows the friends-relation grant from the authorization page to the query and revoke service
 * calls, against a web test backend that records grants by access key. The signed-in user set in
 * setUp supplies that key. The page is opened by route, and its queued intent is built into a real
 * activity. A button click there reports the grant through the shared callback manager under a
 * fixed key. The service calls then go through ask, which waits until either of its callbacks
 * fires.
 */
package com.calvalio.floatball.authorization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.base.commonlib.callback.CallbackManager;
import com.base.router.launcher.Router;
import com.calvalio.base.interfaces.In2Callback;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.webcontainer.WebTestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.WebBackend;

/**
 * The player grants the game their friends relationship; the game is told, and can query and
 * revoke the grant.
 */
@RunWith(RobolectricTestRunner.class)
public class WebFriendsAuthTest {
    private WebTestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = WebTestBackend.start();
        // This user's access_key is the value the backend stores the grant under, as the
        // friendsGrants check below shows.
        UserInfoModel user = new UserInfoModel();
        user.uid = "10002";
        user.access_key = "ak_friend";
        UpDataModel.setInfo(user);
    }

    @After
    public void tearDown() {
        backend.stop();
        // Clears the signed-in user so it does not carry into other tests.
        UpDataModel.setInfo(null);
    }

    /**
     * Runs one asynchronous service call and waits for its answer: slot 0 holds the success data
     * and slot 1 the failure message, while the other slot stays null.
     */
    private String[] ask(java.util.function.Consumer<In2Callback> call) {
        final String[] answer = new String[2];
        call.accept(new In2Callback() {
            @Override
            public void onSuccess(String data) {
                answer[0] = data;
            }

            @Override
            public void onFailed(String msg) {
                answer[1] = msg;
            }

            @Override
            public void onComplete() {
            }
        });
        // onComplete is not waited on; the wait ends as soon as either slot is filled, or after
        // the timeout with both slots still null.
        WebTestBackend.await(() -> answer[0] != null || answer[1] != null);
        return answer;
    }

    @Test
    public void grantTellsTheGameThenQueryAndRevoke() {
        final List<Bundle> told = new ArrayList<>();
        // Registered before the page opens so the grant result under "key_friends_auth" is not
        // missed.
        CallbackManager.getInstance().registerCallback("key_friends_auth", new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle data) {
                told.add(data);
            }
        });
        // as GSCPubCommon.biliAppFriendsAuth opens it
        Router.getInstance().build("/gsc_float_ball_library/FriendsAuthorizationActivity").navigation();
        // Navigation only queues the start; the intent is taken from the application's started
        // activities and built into the activity here.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FriendsAuthorizationActivity activity = Robolectric.buildActivity(FriendsAuthorizationActivity.class, page).setup().get();

        activity.findViewById(ResourceUtil.getId(activity, "gsc_float_friends_auth_button")).performClick();
        WebTestBackend.await(() -> !told.isEmpty());

        assertEquals(1, told.size());
        assertTrue(told.get(0).getBoolean("auth"));
        // Only the prefix of msg is checked.
        assertTrue(told.get(0).getString("msg").startsWith("open_"));
        // A successful grant closes the page.
        assertTrue(activity.isFinishing());
        assertTrue(WebBackend.instance.friendsGrants.contains("ak_friend"));

        BiliAppFriendsAuthInterface service = (BiliAppFriendsAuthInterface) Router.getInstance()
                .build("/gsc_float_ball_library/BiliAppFriendsAuthInterface").navigation();
        // The calls run in order: the grant makes the query return USER_RELATION, the revoke
        // succeeds, and after that the query fails with the not-authorized message.
        assertEquals("USER_RELATION", ask(service::friendsAuthQuery)[0]);
        assertEquals("success", ask(service::friendsAuthCancel)[0]);
        assertEquals("未授权", ask(service::friendsAuthQuery)[1]);
    }
}
