/*
 * Shared helper for the pay tests. start() initialises the SDK globals against the Robolectric
 * application, starts the backend on a free port and resets the static state the tests touch, so
 * each test begins signed out with experiment status 0. login() posts a guest login over HTTP,
 * fills a UserInfoModel from the JSON answer and stores it as the current user. order() builds an
 * order for that player. nextStarted() reads the next intent Robolectric recorded, and await()
 * advances the main looper until a condition holds. Callers run start before the rest and stop in
 * tearDown.
 */
package com.calvalio.cashier_native;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.base.commonlib.callback.CallbackManager;
import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.calvalio.base.db.UserInfoDao;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.CommonUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.PayBackend;
import backend.StartBackend;

/**
 * Test side of the pay tests: the backend stand-in on loopback, a player signed in as a guest the
 * way the login screens leave one, and the game's pay results as the key_pay callback sends them.
 */
public class PayTestSupport {
    public BackendServer backend;
    public UserInfoModel player;
    /** The Bundles the game's key_pay callback received. */
    public final List<Bundle> payResults = new ArrayList<>();

    public static PayTestSupport start() throws Exception {
        CommonUtils.setApplication(RuntimeEnvironment.getApplication());
        ToastUtils.init(RuntimeEnvironment.getApplication());
        Router.init(RuntimeEnvironment.getApplication());
        PayTestSupport support = new PayTestSupport();
        // Port 0 lets the server pick a free port; login reads backend.baseUrl to reach it.
        support.backend = BackendServer.start(0);
        // Both backend singletons keep data between tests, so they are reset on each start.
        StartBackend.instance.reset();
        PayBackend.instance.reset();
        // Dropping the DAO singleton and the current user leaves no player from an earlier test
        // signed in.
        UserInfoDao.instance = null;
        users().setUserInfo(null);
        // UpDataModel is given a created but not started Activity, built only for this call.
        UpDataModel.init(Robolectric.buildActivity(Activity.class).get(), "1", "101", "1001", "demo-app-key");
        // These statics outlive a test, and PayCashierChoiceTest waits on them changing, so they
        // start at 0 and null.
        CashierService.cashierExperimentStatus = 0;
        CashierService.payConfigModel = null;
        return support;
    }

    /**
     * Looks the service up through the router on each call, so Router.init from start must run
     * first.
     */
    public static UserInfoService users() {
        return (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
    }

    public void stop() {
        backend.stop();
    }

    /**
     * Signs a new guest in at the backend and keeps it as the SDK's current user.
     */
    public UserInfoModel login() throws Exception {
        // The nanoTime suffix makes each call send a different bd_info value.
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl + "/api/external/tourist.login/v3").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("bd_info=pay-test-" + System.nanoTime()).getBytes(StandardCharsets.UTF_8));
        }
        JSONObject answer = new JSONObject(read(connection.getInputStream()));
        player = new UserInfoModel();
        player.uid = answer.getString("uid");
        player.access_key = answer.getString("access_key");
        player.uname = answer.getString("uname");
        player.expires = answer.getString("expires");
        player.login_time = answer.getString("login_time");
        // The player is written to both the DAO and the user service so code reading either finds
        // the same user.
        UserInfoDao.getInstance().saveUser(player.uid, "5", player);
        users().setUserInfo(player);
        return player;
    }

    /**
     * Listens on key_pay the way a cashier screen answers the game.
     */
    public void listenForPayResult() {
        CallbackManager.getInstance().registerCallback("key_pay", new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle data) {
                // Bundles are appended in arrival order, so tests read index 0 for the first
                // answer.
                payResults.add(data);
            }
        });
    }

    public OrderReqModel order(String outTradeNo, int money) {
        OrderReqModel order = new OrderReqModel();
        // Before login, player is null and the uid and username fall back to empty strings.
        order.setOrigin_uid(player == null ? "" : player.uid);
        order.setRole("r1");
        order.setMoney(money);
        // Integer division: 600 gives 60 and 1205 gives 120.
        order.setGame_money(money / 10);
        order.setOut_trade_no(outTradeNo);
        order.setProduct_name("60钻石");
        order.setProduct_desc("60 diamonds");
        order.setNotify_url("https://game.example/notify");
        order.setOrder_sign("sign");
        order.setUsername(player == null ? "" : player.uname);
        return order;
    }

    /** The next activity the SDK started, or null. */
    public static Intent nextStarted() {
        // Each call takes the intent out of the shadow's queue, so two calls return two different
        // starts.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Runs the main looper (moving its clock on) until the condition holds, for at most 5 s.
     */
    public static void await(BooleanSupplier condition) {
        // Each turn advances the looper clock by 50 ms, then sleeps 10 ms of real time so other
        // threads can progress. A timeout or interruption returns silently, leaving the caller's
        // assertions to fail.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Copies in 4 KB chunks and decodes the whole body as UTF-8 only at the end, so multi-byte
        // characters split across chunks stay intact.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
