/*
 * Builds a fresh test world for each start test and records what the SDK reports back. start()
 * clears the backend singletons and the cached player, starts BackendServer, attaches the SDK to
 * the Robolectric application and launches a plain Activity as the game. stop() must follow to
 * shut the server down. The listeners from init() and listener() append tagged lines such as
 * "init.onSuccess" or "protect.onFailed:-101" to heard, and success Bundles to bundles. await()
 * and last() read those lists back while device.pump drives the device until a condition holds.
 */
package com.calvalio.pub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.base.router.launcher.Router;
import com.calvalio.base.db.UserInfoDao;
import com.calvalio.base.interfaces.AgreeProtocolCallbackListener;
import com.calvalio.base.service.UserInfoService;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.callbacklistener.ObraTixError;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.StartBackend;
import backend.TrackingBackend;
import example.Device;

/**
 * Test side of the start tests: the backend stand-in, a game activity on the device and what the
 * game's listeners heard.
 */
public class StartGame {
    public final Device device = new Device();
    public final List<String> heard = new ArrayList<>();
    /**
     * Only onSuccess adds here, so last() gives the Bundle of the latest success and never one
     * from a failure.
     */
    public final List<Bundle> bundles = new ArrayList<>();
    public BackendServer backend;
    public Activity game;

    public static StartGame start() throws Exception {
        StartGame start = new StartGame();
        // StartBackend.instance is a static singleton that outlives a test, so whatever an earlier
        // test left in it is cleared first.
        StartBackend.instance.reset();
        // The SDK's own maps, unless a test serves the stand-in's route config again.
        StartBackend.instance.routes = new org.json.JSONArray();
        // Sets the flag that StartSessionTest later expects getConfigSwitch("new_shop", ...) to
        // return as "on".
        TrackingBackend.instance.flags.put("new_shop", "on");
        // Dropping the cached DAO and clearing the router's user service means no player from an
        // earlier test is still signed in.
        UserInfoDao.instance = null;
        UserInfoService users = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
        // The router may return no service, so the clear is skipped on null.
        if (users != null) {
            users.setUserInfo(null);
        }
        // The backend is up before the SDK is attached and the game launched.
        start.backend = BackendServer.start(0);
        GSCPubCommon.applicationAttach(RuntimeEnvironment.getApplication());
        start.game = start.device.launch(Activity.class, new Intent());
        return start;
    }

    public void stop() {
        backend.stop();
    }

    public void init() {
        GSCPubCommon.getInstance().init(game, "1", "101", "1001", "key", new InitCallbackListener() {
            @Override
            public void onSuccess() {
                heard.add("init.onSuccess");
            }

            @Override
            public void onFailed() {
                heard.add("init.onFailed");
            }
        }, new ExitCallbackListener() {
            @Override
            public void onExit() {
                heard.add("exit.onExit");
            }
        }, new AgreeProtocolCallbackListener() {
            @Override
            public void onUserAgree() {
                heard.add("agreement.onUserAgree");
            }
        }, null);
    }

    /**
     * Starts the SDK and gives consent on the agreement page; true when init succeeded.
     */
    public boolean initAndAgree() throws Exception {
        init();
        // The pump's result is not checked: the wait ends once any activity other than the game is
        // on top, or after 5000 ms.
        device.pump(() -> device.top() != game, 5000);
        // A status of "1" is the player's consent on the page now on top.
        device.bridge("finishWithJson", "{\"status\":\"1\"}");
        return await("init.onSuccess");
    }

    public boolean await(String line) {
        // True when the line shows up within 5000 ms; false on timeout, so callers decide whether
        // a missing line fails the test.
        return device.pump(() -> heard.contains(line), 5000);
    }

    public CallbackListener listener(final String call) {
        return new CallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                bundles.add(bundle);
                heard.add(call + ".onSuccess");
            }

            @Override
            public void onFailed(ObraTixError error) {
                // The error code is part of the line, so tests match a failure by its exact code.
                heard.add(call + ".onFailed:" + error.getErrorCode());
            }

            @Override
            public void onError(ObraTixError error) {
                heard.add(call + ".onError:" + error.getErrorCode());
            }
        };
    }

    public Bundle last() {
        // Throws on an empty list, which is why callers only read it after a success was heard.
        return bundles.get(bundles.size() - 1);
    }

    /**
     * A new player signs in as a guest on the phone login screen; returns the login Bundle.
     */
    public Bundle loginAsGuest() {
        GSCPubCommon.getInstance().login(listener("login"));
        // Waits for the guest button, then ticks the terms box if the screen has one before
        // tapping it.
        device.pump(() -> device.find("tv_gsc_tourist_login") != null, 5000);
        android.widget.CheckBox terms = (android.widget.CheckBox) device.find("cb_gsc_phone_terms");
        if (terms != null) {
            terms.setChecked(true);
        }
        device.tap("tv_gsc_tourist_login");
        // Null when no login success arrives within 5000 ms.
        return await("login.onSuccess") ? last() : null;
    }
}
