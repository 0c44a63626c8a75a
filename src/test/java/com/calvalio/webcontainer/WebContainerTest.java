/*
 * Drives the web container under Robolectric and checks what the game hears. Each test opens a
 * page, either through WebContainerEntrance with a fixed config or through the SDK's portal uri,
 * and then acts as the page by posting bridge messages to the web view's JavaScript interface.
 * Closing is observed through the "callback_web_container_close" callback that setUp registers,
 * whose bundles collect in the per-instance closes list. The main looper is idled after each open,
 * message or back press, so queued main-thread work runs before the assertions. tearDown
 * unregisters every JSBridge handler so registrations from one test do not carry into the next.
 */
package com.calvalio.webcontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.base.commonlib.callback.CallbackManager;
import com.base.router.launcher.Router;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.pub.GSCPubCommon;
import com.calvalio.webcontainer.bridgehandler.CompatibleFormerJSBridge;
import com.calvalio.webcontainer.jsbridge.BridgeTiny;
import com.calvalio.webcontainer.jsbridge.BridgeWebView;
import com.calvalio.webcontainer.jsbridge.JSBridge;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ObraTixError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A page opened in the web container over the game: its size, its bridge, back and close.
 */
@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {
    /**
     * Host activity for the container's fragment; setUp marks it as CommonUtils' current activity,
     * and open looks the fragment up in its fragment manager.
     */
    private Activity activity;
    private final List<Bundle> closes = new ArrayList<>();

    @Before
    public void setUp() {
        // The application and router are set before the activity is built and marked current, so
        // they exist before anything opens a page.
        CommonUtils.setApplication(RuntimeEnvironment.getApplication());
        Router.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonUtils.setCurrentActivity(activity);
        // Each close the container reports arrives here as a Bundle; tests count them and read the
        // bundle's "data" entry.
        CallbackManager.getInstance().registerCallback("callback_web_container_close", new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle data) {
                closes.add(data);
            }
        });
    }

    @After
    public void tearDown() {
        // Clears the handlers JSBridge.INSTANCE holds so the next test starts with none.
        JSBridge.INSTANCE.unregisterHandlerAll();
    }

    /** Opens url as the comment bar does (size mode 6, close enabled), with one extra param. */
    private WebContainerFragment open(String url) {
        // With autoCarryExtraParams true, the map {from=game} is appended to the loaded url, as
        // pageOpensSizedAndClosesOnConfirm checks.
        WebContainerEntrance.open(url, new WebContainerConfig() {
            @Override
            public int sizeModel() {
                return 6;
            }

            @Override
            public boolean enableClose() {
                return true;
            }

            @Override
            public boolean autoCarryExtraParams() {
                return true;
            }

            @Override
            public Map<String, String> extraParams() {
                return Collections.singletonMap("from", "game");
            }
        });
        // Idling lets the fragment be added before the lookup; the lookup gives null if no
        // fragment with that TAG was added.
        shadowOf(Looper.getMainLooper()).idle();
        return (WebContainerFragment) activity.getFragmentManager().findFragmentByTag(WebContainerFragment.TAG);
    }

    /**
     * Plays the page: hands the JSON message to the BridgeTiny registered on the web view under
     * JS_INTERFACE_NAME, then idles so the handler and any reply run before the caller asserts.
     */
    private void pageCalls(WebContainerFragment fragment, String message) {
        BridgeWebView webView = fragment.webView.getWebView();
        ((BridgeTiny) shadowOf(webView).getJavascriptInterface(BridgeTiny.JS_INTERFACE_NAME)).postMessage(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageOpensSizedAndClosesOnConfirm() {
        WebContainerFragment fragment = open("https://h5.example/comment?id=1");
        assertNotNull(fragment);
        BridgeWebView webView = fragment.webView.getWebView();
        // The url already carries ?id=1, so the extra param is joined with & and the loaded url
        // ends in &from=game.
        assertEquals("https://h5.example/comment?id=1&from=game", shadowOf(webView).getLastLoadedUrl());
        // mode 6 in portrait is 300 x 320 dp
        float density = activity.getResources().getDisplayMetrics().density;
        // The dp sizes are multiplied by density and truncated by the int cast; at density 1.0
        // that is 300 by 320 pixels, and at 1.5 it is 450 by 480.
        assertEquals((int) (300 * density), fragment.webViewParentLayout.getLayoutParams().width);
        assertEquals((int) (320 * density), fragment.webViewParentLayout.getLayoutParams().height);

        // A confirm call with callbackId cb_1 must answer the page with a script containing
        // "container closed", report exactly one close and remove the fragment.
        pageCalls(fragment, "{\"handlerName\":\"confirm\",\"callbackId\":\"cb_1\"}");

        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("container closed"));
        assertEquals(1, closes.size());
        assertNull(activity.getFragmentManager().findFragmentByTag(WebContainerFragment.TAG));
    }

    @Test
    public void finishWithJsonHandsThePageDataToTheGame() {
        WebContainerFragment fragment = open("https://h5.example/form");

        // The page's data object is passed on as its JSON text under the close bundle's "data"
        // key.
        pageCalls(fragment, "{\"handlerName\":\"finishWithJson\",\"data\":{\"ok\":1},\"callbackId\":\"cb_2\"}");

        assertEquals(1, closes.size());
        assertEquals("{\"ok\":1}", closes.get(0).getString("data"));
    }

    /**
     * The game opens a page by its portal uri with only the url: the container's defaults apply, and
     * the page's JSON through the former bridge reaches the game once (not the agreement's cb_web).
     */
    @Test
    public void portalUriOpensPageWhoseJsonReachesTheGame() {
        // Records every callback in order, so the final equality proves onSuccess fired once and
        // neither cb_web nor a failure fired.
        List<String> heard = new ArrayList<>();
        CallbackManager.getInstance().registerCallback("cb_web", data -> heard.add("cb_web"));
        // The portal uri starts WebContainerActivity rather than adding a fragment to the test
        // activity; the started intent is taken from the shadow application and built into a real
        // activity.
        GSCPubCommon.getInstance().openUri("biligame://portal/common/web?url=https://h5.example/event", new CallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                heard.add("onSuccess:" + bundle.getString("data"));
            }

            @Override
            public void onFailed(ObraTixError error) {
                heard.add("onFailed");
            }

            @Override
            public void onError(ObraTixError error) {
                heard.add("onError");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        Activity container = Robolectric.buildActivity(WebContainerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebContainerFragment fragment = (WebContainerFragment) container.getFragmentManager().findFragmentByTag(WebContainerFragment.TAG);
        // This route sets no extra params, so the url loads unchanged.
        assertEquals("https://h5.example/event", shadowOf(fragment.webView.getWebView()).getLastLoadedUrl());
        // Opening the page alone reports nothing to the game.
        assertTrue(heard.isEmpty());

        ((CompatibleFormerJSBridge) shadowOf(fragment.webView.getWebView())
                .getJavascriptInterface(BridgeHandlerController.FormerJavascriptInterfaceName)).finishWithJson("{\"ok\":1}");
        shadowOf(Looper.getMainLooper()).idle();
        // The former bridge's finishWithJson hands its JSON string to onSuccess as the bundle's
        // "data".
        assertEquals(Collections.singletonList("onSuccess:{\"ok\":1}"), heard);
    }

    @Test
    public void backWalksThePageHistoryBeforeClosing() {
        // Two pushed history entries leave exactly one step back.
        WebContainerFragment fragment = open("https://h5.example/a");
        // the page went on from a to b
        shadowOf(fragment.webView.getWebView()).pushEntryToHistory("https://h5.example/a");
        shadowOf(fragment.webView.getWebView()).pushEntryToHistory("https://h5.example/b");

        // The first back press uses that step: the page goes back from b to a, no close is
        // reported, and no history is left.
        fragment.onKeyBackEvent();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(closes.isEmpty());
        assertFalse(fragment.webView.getWebView().canGoBack());

        // With no history left, the second back press closes the container, reported once.
        fragment.onKeyBackEvent();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, closes.size());
    }
}
