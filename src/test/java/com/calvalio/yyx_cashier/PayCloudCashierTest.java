/*
 * Covers the cloud-game pay path in two halves. The first test marks the app as a cloud game
 * through the package's cloud_game metadata, pays through GSCPubCommon, builds the minor-pay check
 * activity that pay starts, and expects that activity to start YyxCashierH5Activity. The second
 * opens the cashier directly through the router with an order and player from PayTestSupport,
 * waits for the cashier page url, then feeds the web view client a quick-pay link and expects the
 * pay result code "1000". PayTestSupport starts the backend, signs the player in and listens for
 * pay results in setUp, and is stopped after each test.
 */
package com.calvalio.yyx_cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.base.router.launcher.Router;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.cashier_native.CashierService;
import com.calvalio.cashier_native.PayTestSupport;
import com.calvalio.minor_anti_pay.MinorAntiPayActivity;
import com.calvalio.pub.GSCPubCommon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Job 7: a cloud game's pay goes to the cloud-game cashier, which adds the order, loads the cashier
 * page and hands its Alipay link to the cloud-game channel; with no cloud host answering, the game
 * hears 1000.
 */
@RunWith(RobolectricTestRunner.class)
public class PayCloudCashierTest {
    PayTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = PayTestSupport.start();
        support.login();
        support.listenForPayResult();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void cloudGamePaysThroughTheCloudCashier() {
        Bundle meta = new Bundle();
        meta.putBoolean("cloud_game", true);
        Application app = RuntimeEnvironment.getApplication();
        // The metadata is set on the package info the shadow package manager holds, so code
        // reading the app's meta-data sees cloud_game as true.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        // Even inside the native experiment, a cloud game's order goes to the web route and on to
        // the cloud cashier.
        CashierService.cashierExperimentStatus = 1;
        GSCPubCommon.getInstance().pay(support.player.uid, "", "r1", "", 600, 60, "cp-cloud", "60钻石", "", "", "", "sign", null);
        // The first intent pay starts must be the minor-pay check; building that activity lets the
        // flow go on.
        Intent check = PayTestSupport.nextStarted();
        assertEquals(MinorAntiPayActivity.class.getName(), check.getComponent().getClassName());
        Robolectric.buildActivity(MinorAntiPayActivity.class, check).setup();
        Intent[] cashier = new Intent[1];
        // Each polled intent is stored in cashier[0], and polling stops at the first non-null one.
        PayTestSupport.await(() -> (cashier[0] = PayTestSupport.nextStarted()) != null);
        assertEquals(YyxCashierH5Activity.class.getName(), cashier[0].getComponent().getClassName());
    }

    @Test
    public void alipayLinkGoesToTheCloudChannel() {
        Router.getInstance().build("/gsc_cloud_cashier_library/YyxCashierH5Activity")
                .withParcelable("key_req", support.order("cp-cloud", 600)).withParcelable("model", support.player).navigation();
        YyxCashierH5Activity activity = Robolectric.buildActivity(YyxCashierH5Activity.class, PayTestSupport.nextStarted()).setup().get();
        final WebView webView = activity.findViewById(ResourceUtil.getId(activity, "wb_gsc_cashier_h5"));
        final ShadowWebView web = shadowOf(webView);
        PayTestSupport.await(() -> web.getLastLoadedUrl() != null);
        // The cashier page loads asynchronously, so the url is awaited before its prefix is
        // checked; the message shows the actual url on failure.
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith("https://cashier.example/h5/pay?order_no="));

        // The link's query is Base64 without line wrapping, so the encoded text stays on one line
        // inside the url.
        final String link = "http://quickpay_alipay/?" + Base64.encodeToString("app_id=stand-in".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // The request looks like a main-frame GET made by a gesture; assertTrue requires the
        // client to take the url itself rather than let the web view load it.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(link);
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
        }));
        PayTestSupport.await(() -> !support.payResults.isEmpty());
        // The pay result reaches the listener asynchronously, so it is awaited before its code is
        // read.
        assertEquals("1000", support.payResults.get(0).getString("code"));
    }
}
