/*
 * Checks a guest's order refused by the web cashier: with guestMustBind set, the cashier sends the
 * guest to the upgrade screen. There the test sends a code, reads it back from LoginBackend and
 * binds the phone. The order then goes on to MinorAntiPayActivity with the same trade number, for
 * the same uid under a new access key that is no longer a guest's.
 */
package com.calvalio.tourist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;

import com.base.router.launcher.Router;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.cashier_h5.CashierH5Activity;
import com.calvalio.cashier_native.PayTestSupport;
import com.calvalio.minor_anti_pay.MinorAntiPayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.LoginBackend;
import backend.PayBackend;

/**
 * A guest's order is refused (-15) by the web cashier: the guest binds a phone on the upgrade
 * screen and the order goes on to the web cashier as the upgraded account.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTouristUpgradeTest {
    PayTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = PayTestSupport.start();
        support.login();
        // Makes the backend refuse this guest's order, which is what starts the upgrade screen.
        PayBackend.instance.guestMustBind = true;
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void guestBindsAPhoneAndThePayGoesOn() {
        String tel = "13800000031";
        Router.getInstance().build("/gsc_cashier_h5_library/CashierH5Activity")
                .withParcelable("key_req", support.order("cp-guest", 600)).withParcelable("model", support.player).navigation();
        // Robolectric only records the activity the Router starts, so the cashier is built from
        // that intent.
        Robolectric.buildActivity(CashierH5Activity.class, PayTestSupport.nextStarted()).setup();
        // A one-element array lets the lambda store the intent it found.
        Intent[] next = new Intent[1];
        PayTestSupport.await(() -> (next[0] = PayTestSupport.nextStarted()) != null);
        assertEquals(TouristAccountUpgradeActivity.class.getName(), next[0].getComponent().getClassName());
        TouristAccountUpgradeActivity activity = Robolectric.buildActivity(TouristAccountUpgradeActivity.class, next[0]).setup().get();
        assertEquals("游客账号需绑定手机号后才能充值", activity.tipView.getText().toString());

        activity.phoneInput.setText(tel);
        activity.sendCodeView.performClick();
        // A non-empty captchaKey marks that the code was sent, so lastSmsCode has a code to
        // return.
        PayTestSupport.await(() -> activity.captchaKey.length() > 0);
        activity.codeInput.setText(LoginBackend.instance.lastSmsCode(tel));
        activity.clickListener.mLastClickTime = 0;
        activity.bindView.performClick();
        PayTestSupport.await(() -> (next[0] = PayTestSupport.nextStarted()) != null);
        assertEquals(MinorAntiPayActivity.class.getName(), next[0].getComponent().getClassName());
        OrderReqModel order = next[0].getParcelableExtra("key_req");
        UserInfoModel player = next[0].getParcelableExtra("model");
        assertEquals("cp-guest", order.getOut_trade_no());
        assertEquals(support.player.uid, player.uid);
        // A new access key shows the account was upgraded, while the uid stays the same.
        assertNotEquals(support.player.access_key, player.access_key);
        assertFalse(LoginBackend.instance.isGuest(player.uid));
    }
}
