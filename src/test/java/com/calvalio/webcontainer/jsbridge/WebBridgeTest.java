/*
 * Exercises the JS bridge on a bare BridgeWebView with no container around it. call posts a JSON
 * message as the page would, idles the main looper, pulls the reply out of the last evaluated
 * script and checks that its responseId matches. Handlers come from shared registries the tests
 * fill: BridgeHandlerController's general and business sets, JSBridge.INSTANCE's global handlers
 * with a per-view local handler winning over them, and NativeBridgeManager modules reached by
 * handlerName plus methodName. tearDown unregisters all JSBridge handlers and clears the user
 * info, because both outlive a test. The last test runs the other way: native calls a page handler
 * and the page answers by responseId.
 */
package com.calvalio.webcontainer.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.base.bridge.NativeBridgeManager;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.pub.modules.CacheModule;
import com.calvalio.pub.modules.CommonModule;
import com.calvalio.webcontainer.BridgeHandlerController;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A page calls native code through the bridge a web view carries, and gets its answer back.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    private Application app;
    private BridgeWebView webView;

    @Before
    public void setUp() {
        // Each test gets a new web view built on the test application.
        app = RuntimeEnvironment.getApplication();
        CommonUtils.setApplication(app);
        webView = new BridgeWebView(app);
    }

    @After
    public void tearDown() {
        JSBridge.INSTANCE.unregisterHandlerAll();
        UpDataModel.setInfo(null);
    }

    /** Calls the registered JS interface as the page would, and returns the answer to callbackId. */
    private JSONObject call(String message, String callbackId) throws Exception {
        // Asserting non-null shows that building the web view alone registers the bridge
        // interface.
        BridgeTiny bridge = (BridgeTiny) shadowOf(webView).getJavascriptInterface(BridgeTiny.JS_INTERFACE_NAME);
        assertNotNull(bridge);
        bridge.postMessage(message);
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertNotNull(script);
        // The reply is read as the text between the script's first '(' and last ')'; wrapping it
        // as the value of "s" lets JSONObject parse it as a JSON string, and getString yields the
        // inner JSON text, which is parsed again.
        String arg = script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'));
        JSONObject response = new JSONObject(new JSONObject("{\"s\":" + arg + "}").getString("s"));
        assertEquals(callbackId, response.getString("responseId"));
        return response;
    }

    @Test
    public void bridgeCallIsAnsweredToItsCallback() throws Exception {
        // as GSCPubCommon.registerBridgeHandlers and WebContainerFragment register them
        BridgeHandlerController.registerGeneralHandler();

        JSONObject response = call("{\"handlerName\":\"clipboard_write\",\"data\":{\"text\":\"code-42\"},\"callbackId\":\"cb_1\"}", "cb_1");

        // responseData's status is "0" on success; unknownHandlerIsAnsweredAsFailure shows "1" for
        // failure.
        assertEquals("0", new JSONObject(response.getString("responseData")).getString("status"));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void localHandlerAnswersBeforeTheGlobalOne() throws Exception {
        JSBridge.INSTANCE.registerHandler("finishWithJson", new EchoHandler("global"));
        // The same name is registered both globally and on this view; the reply "local:x" shows
        // the view's own handler is used.
        webView.addHandlerLocal("finishWithJson", new EchoHandler("local"));

        JSONObject response = call("{\"handlerName\":\"finishWithJson\",\"data\":\"x\",\"callbackId\":\"cb_2\"}", "cb_2");

        assertEquals("local:x", response.getString("responseData"));
    }

    @Test
    public void unknownHandlerIsAnsweredAsFailure() throws Exception {
        // No handler named "nope" exists, yet the call still gets a reply, with status "1".
        JSONObject response = call("{\"handlerName\":\"nope\",\"callbackId\":\"cb_3\"}", "cb_3");

        assertEquals("1", new JSONObject(response.getString("responseData")).getString("status"));
    }

    @Test
    public void moduleCallReachesItsMethodByName() throws Exception {
        NativeBridgeManager.registerNativeModule(new CacheModule());
        NativeBridgeManager.registerNativeModule(new CommonModule());

        // Module calls report code 0 on success; the value written under key k is read back by the
        // next call.
        JSONObject write = call("{\"handlerName\":\"GscCacheModule\",\"methodName\":\"writeCache\",\"data\":{\"key\":\"k\",\"value\":\"v1\"},\"callbackId\":\"m1\"}", "m1");
        assertEquals(0, new JSONObject(write.getString("responseData")).getInt("code"));

        JSONObject read = call("{\"handlerName\":\"GscCacheModule\",\"methodName\":\"readCache\",\"data\":{\"key\":\"k\"},\"callbackId\":\"m2\"}", "m2");
        JSONObject result = new JSONObject(read.getString("responseData"));
        assertEquals(0, result.getInt("code"));
        assertEquals("v1", result.getString("data"));

        // checkBridge answers true for a module and method pair that exists.
        JSONObject check = call("{\"handlerName\":\"GscCommonModule\",\"methodName\":\"checkBridge\",\"data\":{\"moduleName\":\"GscCacheModule\",\"methodName\":\"readCache\"},\"callbackId\":\"m3\"}", "m3");
        assertTrue(new JSONObject(check.getString("responseData")).getBoolean("data"));

        // An unknown method name on an existing module gives code 1.
        JSONObject missing = call("{\"handlerName\":\"GscCacheModule\",\"methodName\":\"dropCache\",\"callbackId\":\"m4\"}", "m4");
        assertEquals(1, new JSONObject(missing.getString("responseData")).getInt("code"));
    }

    @Test
    public void userInfoFollowsTheAccountSignedInNow() throws Exception {
        // as GSCPubCommon and WebContainerFragment register them: one instance serves every page
        BridgeHandlerController.registerBusinessHandler();
        // The same registered handler must answer with whichever user UpDataModel holds at call
        // time, not the one present at registration.
        UserInfoModel first = new UserInfoModel();
        first.uid = "1001";
        first.access_key = "ak_first";
        UpDataModel.setInfo(first);

        JSONObject before = new JSONObject(call("{\"handlerName\":\"getUserInfo\",\"callbackId\":\"u1\"}", "u1").getString("responseData"));
        assertEquals("1001", before.getString("uid"));

        UserInfoModel second = new UserInfoModel();
        second.uid = "2002";
        second.access_key = "ak_second";
        UpDataModel.setInfo(second);

        JSONObject after = new JSONObject(call("{\"handlerName\":\"getUserInfo\",\"callbackId\":\"u2\"}", "u2").getString("responseData"));
        assertEquals("2002", after.getString("uid"));
        // The access_key set on the model comes back to the page under the name "token".
        assertEquals("ak_second", after.getString("token"));
    }

    @Test
    public void malformedBeanParamIsAnsweredAsFailure() throws Exception {
        NativeBridgeManager.registerNativeModule(new CacheModule());

        // data is the string "{bad" instead of an object, so the bean cannot be built and the call
        // answers code 1 with msg "fail".
        JSONObject response = call("{\"handlerName\":\"GscCacheModule\",\"methodName\":\"writeCache\",\"data\":\"{bad\",\"callbackId\":\"m5\"}", "m5");

        JSONObject result = new JSONObject(response.getString("responseData"));
        assertEquals(1, result.getInt("code"));
        assertEquals("fail", result.getString("msg"));
    }

    @Test
    public void pageAnswersANativeCall() throws Exception {
        final String[] answer = new String[1];
        // onPageFinished is called first so the native call is sent to the page's script.
        webView.bridgeTiny.onPageFinished();
        // The outgoing script carries the id native_1; the page's reply must echo it as responseId
        // to reach this callback.
        webView.callHandler("getTitle", "{}", data -> answer[0] = data);
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script.contains("native_1"));

        BridgeTiny bridge = (BridgeTiny) shadowOf(webView).getJavascriptInterface(BridgeTiny.JS_INTERFACE_NAME);
        bridge.postMessage("{\"responseId\":\"native_1\",\"responseData\":\"title\"}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("title", answer[0]);
    }

    /**
     * Answers synchronously with its own name before the data, so a reply shows which registration
     * served it.
     */
    static class EchoHandler extends JSBridgeHandler {
        final String name;

        EchoHandler(String name) {
            this.name = name;
        }

        @Override
        public void handler(Context context, String data, JSCallBackFunction function) {
            function.onCallBack(name + ":" + data);
        }
    }
}
