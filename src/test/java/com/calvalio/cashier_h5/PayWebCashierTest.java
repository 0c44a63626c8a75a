/*
 * Robolectric tests open CashierH5Activity through the Router with an order and the signed-in
 * player, then drive its WebView directly. setUp starts the backend, signs a guest in and listens
 * on key_pay. It builds the activity from the intent the router recorded and waits until the
 * WebView has loaded a URL before taking its client. follow hands a URL to that client the way a
 * page navigation would, so tests can check each quickpay link: Alipay, the WeChat link that
 * starts an entry activity, and the WeChat H5 link. The PayPal test calls the page's android
 * interface by reflection. The tests that pay wait for the first key_pay Bundle and expect code
 * 1000.
 */
package com.calvalio.cashier_h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.base.router.launcher.Router;
import com.calvalio.cashier_native.PayTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Job 6 (and the web half of job 8): the web cashier adds the order, loads the cashier page and
 * follows its pay links and its "android" object; every stand-in answers unpaid and the game
 * hears 1000.
 */
@RunWith(RobolectricTestRunner.class)
public class PayWebCashierTest {
    PayTestSupport support;
    CashierH5Activity activity;
    ShadowWebView web;
    /**
     * Captured after the first load so follow calls the same client the WebView uses.
     */
    WebViewClient client;

    /** The game's WeChat entry activity. */
    public static class WXPayEntryActivity extends BaseWXEntryActivity {
    }

    @Before
    public void setUp() throws Exception {
        support = PayTestSupport.start();
        support.login();
        support.listenForPayResult();
        // Under Robolectric the navigation only records the started intent; nextStarted picks it
        // up so the key_req and model extras reach the built activity.
        Router.getInstance().build("/gsc_cashier_h5_library/CashierH5Activity")
                .withParcelable("key_req", support.order("cp-h5", 600)).withParcelable("model", support.player).navigation();
        activity = Robolectric.buildActivity(CashierH5Activity.class, PayTestSupport.nextStarted()).setup().get();
        web = shadowOf(activity.webView);
        // await idles the main looper for up to 5 s until some URL has been loaded.
        PayTestSupport.await(() -> web.getLastLoadedUrl() != null);
        client = web.getWebViewClient();
    }

    /** The page navigates to a link, as the WebView asks its client. */
    boolean follow(final String url) {
        // The request reports a main-frame GET with a gesture and no redirect. The return value
        // says whether the client took over the link, and each test that follows a link expects
        // true.
        return client.shouldOverrideUrlLoading(activity.webView, new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        });
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void loadsTheCashierPageAndAlipayAnswersUnpaid() {
        // The loaded URL must start with the order number and supportSdk=alipay and end with the
        // player's access key; the message prints the URL if it doesn't.
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith("https://cashier.example/h5/pay?order_no=" + activity.orderNo + "&supportSdk=alipay"));
        assertTrue(web.getLastLoadedUrl().endsWith("&accessKey=" + support.player.access_key));

        // The link carries the order info Base64-encoded without line breaks after the question
        // mark.
        String orderInfo = Base64.encodeToString("app_id=stand-in&biz_content=x".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        assertTrue(follow("http://quickpay_alipay/?" + orderInfo));
        PayTestSupport.await(() -> !support.payResults.isEmpty());
        assertEquals("1000", support.payResults.get(0).getString("code"));
    }

    @Test
    public void wechatLinkPaysThroughTheStandInAndItsBroadcast() {
        // The pay parameters sit in the path after quickpay_wechat. Following the link should
        // start an activity, and that intent is then built as the nested entry activity to deliver
        // the answer.
        String link = "http://quickpay_wechat/appid=wx-stand-in&noncestr=n1&package=Sign=WXPay&partnerid=1900000001&prepayid=wx-p1&timestamp=1700000000&sign=s1";
        assertTrue(follow(link));
        Intent wechat = shadowOf(activity).getNextStartedActivity();
        assertNotNull(wechat);
        Robolectric.buildActivity(WXPayEntryActivity.class, wechat).setup();
        PayTestSupport.await(() -> !support.payResults.isEmpty());
        assertEquals("1000", support.payResults.get(0).getString("code"));
    }

    @Test
    public void wechatH5LinkLoadsItsPayPage() {
        // mweb_url is percent-encoded in the link; the expected load is its decoded form in the
        // same WebView.
        String link = "http://quickpay_wechath5/appid=wx1&mch_id=m1&mweb_url=https%3A%2F%2Fwx.example%2Fmweb%3Fprepay_id%3Dp1";
        assertTrue(follow(link));
        assertEquals("https://wx.example/mweb?prepay_id=p1", web.getLastLoadedUrl());
    }

    @Test
    public void paypalResultFromThePageIsChecked() throws Exception {
        // getJavascriptInterface returns the object registered as android, and setAccessible lets
        // the test call finishWithResult whatever the bridge class's visibility.
        Object bridge = web.getJavascriptInterface("android");
        Method finish = bridge.getClass().getMethod("finishWithResult", String.class);
        finish.setAccessible(true);
        // state 1 with orderId PP-1 and the activity's own order number: the game still hears
        // 1000, and PaypalPayHelper's manager keeps PP-1 as the PayPal order id.
        finish.invoke(bridge, "{\"type\":\"1\",\"state\":\"1\",\"data\":{\"orderId\":\"PP-1\",\"rechargeOrderNo\":\"" + activity.orderNo + "\"}}");
        PayTestSupport.await(() -> !support.payResults.isEmpty());
        assertEquals("1000", support.payResults.get(0).getString("code"));
        assertEquals("PP-1", PaypalPayHelper.manager.orderInfo.getPaypalOrderId());
    }
}
