/*
 * Robolectric tests that sign a user in through UserInfoDao with a given login type and write a
 * small local save for openid "role9". They then call GSCPubCommon.uploadArchive from a freshly
 * built activity and record which of the three listener callbacks fires. setUp starts a backend,
 * empties its archive map, drops the shared DAO and clears the GSCloudStorage registration, so
 * every test starts with no stored archive and no leftover user. Login type "5" ends in "failed
 * -11001" with nothing stored. Login type "1" ends in "ok" with the archive stored under
 * "uid/openid".
 */
package com.bilibili.game.sdk.gscloudstorage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.calvalio.base.db.UserInfoDao;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.pub.GSCPubCommon;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ObraTixError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.ExtrasBackend;

/**
 * The game's archive calls check the signed-in account: a guest is refused with -11001, a formal
 * account uploads to the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtrasArchiveAccountTest {
    BackendServer backend;
    final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        CommonUtils.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendServer.start(0);
        ExtrasBackend.instance.archives.clear();
        // Dropping the shared DAO keeps a user saved by an earlier test out of this one.
        UserInfoDao.instance = null;
        // Clearing the registration makes the upload depend on the user signed in here, not on
        // state left in the GSCloudStorage singleton.
        GSCloudStorage.getInstance().resetRegisterInfo(null, null, null);
    }

    @After
    public void tearDown() {
        GSCloudStorage.getInstance().resetRegisterInfo(null, null, null);
        backend.stop();
    }

    /**
     * Stores the user with an access key derived from the uid, so uid "3001" gets "key-3001",
     * alongside the login type string that the upload checks.
     */
    void signIn(String uid, String loginType) {
        UserInfoModel user = new UserInfoModel();
        user.uid = uid;
        user.access_key = "key-" + uid;
        UserInfoDao.getInstance().saveUser(uid, loginType, user);
    }

    void upload() throws Exception {
        // Writes the 7 bytes of "stage=4" to the local archive path for "role9". The parent
        // folders are created first because FileOutputStream cannot create a missing directory.
        File save = GSCloudStorage.localArchive("role9");
        save.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(save)) {
            out.write("stage=4".getBytes("UTF-8"));
        }
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        GSCPubCommon.getInstance().uploadArchive(game, "hero", "role9", 1L, new CallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                heard.add("ok");
            }

            @Override
            public void onFailed(ObraTixError error) {
                heard.add("failed " + error.getErrorCode());
            }

            @Override
            public void onError(ObraTixError error) {
                heard.add("error " + error.getErrorCode());
            }
        });
        // Polls for up to 15 seconds, draining the main looper on each pass so callbacks posted to
        // the main thread can run. It stops at the first answer. If nothing arrives, heard stays
        // empty and the caller's assertion fails rather than this loop.
        long end = System.currentTimeMillis() + 15000;
        while (heard.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void guestIsRefused() throws Exception {
        signIn("3001", "5");
        upload();
        // Comparing the list's toString also proves exactly one callback fired, with the failure
        // code -11001.
        assertEquals("[failed -11001]", heard.toString());
        // The refused upload never reached the backend's archive map.
        assertEquals(0, ExtrasBackend.instance.archives.size());
    }

    @Test
    public void formalAccountUploads() throws Exception {
        signIn("3002", "1");
        upload();
        assertEquals("[ok]", heard.toString());
        // The backend keys stored archives as uid, a slash, then openid.
        assertEquals(true, ExtrasBackend.instance.archives.containsKey("3002/role9"));
    }
}
