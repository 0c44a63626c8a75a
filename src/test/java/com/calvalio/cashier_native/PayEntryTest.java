package com.calvalio.cashier_native;

import static org.junit.Assert.assertEquals;

import com.calvalio.pub.GSCPubCommon;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.OrderCallbackListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 1: only the signed-in player pays; payV2 only for that player's uid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayEntryTest {
    PayTestSupport support;
    final List<String> answers = new ArrayList<>();
    final OrderCallbackListener listener = new OrderCallbackListener() {
        @Override
        public void onSuccess(String orderId, String msg) {
            answers.add("success " + orderId);
        }

        @Override
        public void onFailed(String orderId, ObraTixError error) {
            answers.add("failed " + orderId + " " + error.getErrorCode());
        }

        @Override
        public void onError(String orderId, ObraTixError error) {
            answers.add("error " + orderId + " " + error.getErrorCode());
        }
    };

    @Before
    public void setUp() throws Exception {
        support = PayTestSupport.start();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void payNeedsLoginAndPayV2TheSameUid() throws Exception {
        GSCPubCommon.getInstance().pay("1", "u", "r1", "", 600, 60, "cp-1", "60钻石", "", "", "", "sign", listener);
        assertEquals("error cp-1 3002", answers.get(0));

        support.login();
        GSCPubCommon.getInstance().payV2("999999", "u", "r1", "", "prod-1", listener);
        assertEquals("error prod-1 7201", answers.get(1));
    }
}
