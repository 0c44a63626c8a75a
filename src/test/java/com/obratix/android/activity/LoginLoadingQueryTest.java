/*
 * Starts LoadingActivity with an action and a CallingPid extra, as another process would, and
 * reads the JSON answer the activity leaves in LoadingResultHelper.results under that pid. A user
 * saved through UserInfoDao is reported as logged in, with its uid and its access key as
 * access_token. After the logout action, checklogin reports false and getuserinfo answers with
 * error code 3002.
 */
package com.obratix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.calvalio.base.db.UserInfoDao;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.CommonUtils;
import com.obratix.android.helper.LoadingResultHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 10: another process asks LoadingActivity about the signed-in player.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginLoadingQueryTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The application is handed to CommonUtils and the DAO cache dropped, so the user saved in
        // the test is the only one present.
        CommonUtils.setApplication(app);
        UserInfoDao.instance = null;
    }

    private JSONObject ask(String action, int pid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        intent.putExtra("CallingPid", pid);
        intent.putExtra("action", action);
        // Robolectric's setup runs the activity's lifecycle, by which point the answer for this
        // pid must be in results.
        Robolectric.buildActivity(LoadingActivity.class, intent).setup();
        return new JSONObject(LoadingResultHelper.results.get(pid));
    }

    @Test
    public void answersUserInfoThenLogout() throws Exception {
        UserInfoModel user = new UserInfoModel();
        user.uid = "10077";
        user.access_key = "ak-10077";
        user.uname = "player";
        UserInfoDao.getInstance().saveUser("10077", "2", user);

        assertEquals("true", ask("checklogin", 7).getString("logined"));
        JSONObject info = ask("getuserinfo", 7);
        assertEquals(10077L, info.getLong("uid"));
        assertEquals("ak-10077", info.getString("access_token"));

        assertEquals("1", ask("obratix_logout", 7).getString("result"));
        assertEquals("false", ask("checklogin", 7).getString("logined"));
        // A different pid checks that the error answer is stored under its own key.
        JSONObject after = ask("getuserinfo", 8);
        assertEquals(3002, after.getInt("error_code"));
        assertTrue(LoadingResultHelper.results.containsKey(8));
    }
}
