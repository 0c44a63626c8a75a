/*
 * Bridges a Cordova web app to a native game SDK reached through GSCPubCommon, covering SDK
 * start-up, login, role creation, payment, exit and activity lifecycle forwarding. SDK init starts
 * once per process when the plugin is created. Any call that arrives before init answers is parked
 * in a queue and replayed on the UI thread once init succeeds or fails. Login results and login
 * errors go to JavaScript through a long-lived event callback registered with setEventListener,
 * not through the login call's own callback. The login result map is then kept for later purchase
 * and role calls.
 */
package lantanix.plugins.bili;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.base.commonlib.device.DeviceConfig;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.callbacklistener.OrderCallbackListener;
import com.calvalio.base.interfaces.AgreeProtocolCallbackListener;
import com.calvalio.pub.GSCPubCommon;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BiliSDKCordova extends CordovaPlugin {
    private final static String TAG = "BiliSDKCordova";
    private final static String SDK_NAME = "bili";

    /**
     * Negative codes placed first in the two-part error results that the login and purchase paths
     * send to JavaScript.
     */
    public final static int RPC_FAILED_REQUIRE_LOGIN = -401;
    public final static int RPC_FAILED_INVALID_CALL = -404;
    public final static int RPC_FAILED_PAY_USER_CANCELED = -210;
    public final static int RPC_FAILED_PAY_SDK_FAILED = -220;

    /**
     * Static, so they are shared by every plugin instance in the process: the first guards the
     * single SDK init, the second is set when init answers either way and opens the execute gate.
     */
    private static boolean m_InitializeInvoked;
    private static boolean m_InitializeCompleted;

    /**
     * Holds the JavaScript init callback until init answers; cleared once answered. The success
     * flag is only ever set by the SDK's success callback.
     */
    private static CallbackContext s_InitCallbackContext;
    private static boolean s_InitSucceeded;

    // region Queue
    private static class ExecQueueItem {
        public String action;
        public JSONArray args;
        public CallbackContext callbackContext;
    }

    /**
     * Created lazily in execute under the instance lock; it holds calls made before init
     * completes, in arrival order.
     */
    private Queue<ExecQueueItem> m_execQueue;
    // endregion

    private CallbackContext m_eventCallbackContext = null;

    /**
     * Once true, later onCreateRole calls return at once without answering their callback.
     */
    private static boolean registered;
    private static boolean g_appInitialized;

    /**
     * The initial values are replaced in initialize2 by the SERVER_ID and SERVER_NAME preferences,
     * which become "" when absent.
     */
    private static String sdk_server_id = "";
    private static String sdk_server_name = "bilibili区";

    /**
     * Game and merchant ids are copied from preferences and echoed in the login result. m_userData
     * stays null until the first login succeeds.
     */
    private String sdk_game_id;
    private String sdk_merchant_id;
    private Map<String,String> m_userData;


    /**
     * Repeat calls are no-ops because of the flag, so calling it here and again from initialize is
     * harmless.
     */
    public static void applicationAttach(Application application) {
        if (!g_appInitialized) {
            GSCPubCommon.applicationAttach(application);
            g_appInitialized = true;
        }
    }

    @Override
    public void initialize(CordovaInterface cordova,
            CordovaWebView view) {
        // The application is attached before initialize2 starts SDK init. Any exception thrown by
        // initialize2 is caught and ignored.
        applicationAttach(cordova.getActivity().getApplication());
        try {
            initialize2(cordova,view);
        } catch (Exception e) {
        }
    }

    public void initialize2(CordovaInterface cordova,
                           CordovaWebView view) {
        // Only the first instance starts SDK init. A later instance, created after the static flag
        // is set, just replays its own queue.
        if (!m_InitializeInvoked)
        {
            m_InitializeInvoked = true;

            // Values come from Cordova config preferences, and any missing key yields an empty
            // string.
            String MERCHANT_ID = view.getPreferences().getString("MERCHANT_ID","");
            String APP_ID = view.getPreferences().getString("APP_ID","");
            this.sdk_game_id = APP_ID;
            this.sdk_merchant_id = MERCHANT_ID;

            this.sdk_server_id = view.getPreferences().getString("SERVER_ID","");
            this.sdk_server_name = view.getPreferences().getString("SERVER_NAME","");

            String APP_KEY = view.getPreferences().getString("APP_KEY","");

            int debugable = cordova.getContext().getApplicationInfo().flags;

            // Both init outcomes mark completion, answer any parked init call and replay the
            // queue. The exit listener ends the process. Protocol agreement activates the SDK. The
            // device config turns off IMEI, MAC, sensor, serial and camera collection.
            GSCPubCommon.getInstance().init(cordova.getActivity(), MERCHANT_ID, APP_ID, sdk_server_id, APP_KEY, new InitCallbackListener() {
                @Override
                public void onSuccess() {
                    LOG.d(TAG, "onInitSuccess");
                    // Must be set before flushExecQueue, otherwise each replayed execute would hit
                    // the gate and be queued again.
                    m_InitializeCompleted = true;
                    s_InitSucceeded = true;
                    answerInit();
                    BiliSDKCordova.this.flushExecQueue(true);
                }

                @Override
                public void onFailed() {
                    LOG.d(TAG, "onInitFailed");
                    // s_InitSucceeded stays false, so the parked init call gets "init failed", yet
                    // queued calls are still replayed through normal dispatch.
                    m_InitializeCompleted = true;
                    answerInit();
                    BiliSDKCordova.this.flushExecQueue(false);
                }
            }, new ExitCallbackListener() {
                @Override
                public void onExit() {
                    cordova.getActivity().finish();
                    System.exit(0);
                }
            }, new AgreeProtocolCallbackListener() {
                @Override
                public void onUserAgree() {
                    GSCPubCommon.getInstance().activate();
                }
            }, new DeviceConfig.Builder().enableIMEI(false).enableMAC(false).enableSensorInfo(false).enableSN(false).enableCameraInfo(false).build());
        }
        else
        {
            // Reached when the SDK was already started by an earlier instance.
            flushExecQueue(true);
        }
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        // Foreground, background and destroy events are passed to the SDK with the current
        // activity.
        GSCPubCommon.getInstance().appOnline(cordova.getActivity());
    }

    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
        GSCPubCommon.getInstance().appOffline(cordova.getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GSCPubCommon.getInstance().appDestroy(cordova.getActivity());
    }

    /**
     * Replays parked calls in arrival order by posting each to the UI thread. Each one re-enters
     * execute, which by then skips the queueing branch. Exceptions from a replayed call are
     * answered as an error on its callback.
     */
    private synchronized void flushExecQueue(boolean success) {
        // Stays null when no call arrived before init answered. This method holds the same monitor
        // as execute's gate, so nothing is added while the loop runs.
        if (m_execQueue != null) {
            for (final ExecQueueItem item : m_execQueue) {
                // Each item is posted as its own task, so replays run on the UI thread after this
                // method returns, one per queued call.
                BiliSDKCordova.this.cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BiliSDKCordova.this.execute(item.action, item.args, item.callbackContext);
                        } catch (Exception ex){
                            // A replay that throws answers its own callback with the exception
                            // message instead of leaving it pending.
                            item.callbackContext.error(ex.getMessage());
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        // init parks its callback in s_InitCallbackContext until the SDK init answers.
        if (action.equals("init")) {
            init(args, callbackContext);
            return true;
        }

        // This lock is shared with flushExecQueue. A call is either parked before the replay loop
        // starts or dispatched directly after the gate opens.
        synchronized (this) {
        if(!m_InitializeCompleted)
        {
            if (m_execQueue == null) {
                m_execQueue = new ArrayDeque<ExecQueueItem>();
            }

            final ExecQueueItem item = new ExecQueueItem();
            item.action = action;
            item.args = args;
            item.callbackContext = callbackContext;

            // Returning true reports the action as handled to Cordova; its callback is answered
            // only when the item is replayed.
            m_execQueue.add(item);
            return true;
        }
        }

        if (action.equals("setEventListener"))
        {
            // Never answered here. raiseJSEvent sends results with keepCallback set, so this
            // single callback carries every later event.
            m_eventCallbackContext =  callbackContext;
            return true;
        }
        else if (action.equals("onCreateRole")) {
            onCreateRole(args, callbackContext);
            return true;
        } else if (action.equals("exit")) {
            this.exit(args, callbackContext);
            return true;
        }else if (action.equals("login")) {
            Login(args, callbackContext);
            return true;
        } else if (action.equals("purchase")) {
            Purchase(args, callbackContext);
            return true;
        }
        // False makes Cordova report the action as unknown to JavaScript.
        return false;
    }

    // region Member Interface

    private void init(JSONArray data, CallbackContext callbackContext) throws JSONException {
        // SDK init already happens in initialize; its answer reaches this callback.
        s_InitCallbackContext = callbackContext;
        // If init has not answered yet, the SDK callback in initialize2 calls answerInit later.
        if (m_InitializeCompleted) {
            answerInit();
        }
    }

    /**
     * The field is cleared before answering, so each parked init call gets exactly one answer. It
     * does nothing if JavaScript has not called init yet.
     */
    private static void answerInit() {
        CallbackContext callbackContext = s_InitCallbackContext;
        if (callbackContext == null) {
            return;
        }
        s_InitCallbackContext = null;
        if (s_InitSucceeded) {
            callbackContext.success();
        } else {
            callbackContext.error("init failed");
        }
    }

    /**
     * The callbackContext is never answered. Success raises onLogin and failure or error raises
     * onError (code -401), all on the event listener.
     */
    private void Login(JSONArray args, CallbackContext callbackContext) throws JSONException {
        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                GSCPubCommon.getInstance().login(new CallbackListener() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        //开始保持心跳
                        GSCPubCommon.getInstance().startHeart(cordova.getActivity());

                        String uid = bundle.getString("uid");
                        String username = bundle.getString("username");
                        String nickname = bundle.getString("nickname");

                        // Reports the configured server id and name plus the user to the SDK
                        // before the result is published.
                        GSCPubCommon.getInstance().notifyZone(sdk_server_id, sdk_server_name, uid, username);

                        LOG.d(TAG, "onLoginSuccess");
                        // uid and username are also stored under the LANTANIX_ keys. Values the
                        // bundle lacks become null entries.
                        Map<String, String> loginResultMap = new HashMap<>(8);
                        loginResultMap.put("sdkName", SDK_NAME);
                        loginResultMap.put("uid", uid);
                        loginResultMap.put("username", username);
                        loginResultMap.put("nickname", nickname);
                        loginResultMap.put("access_token", bundle.getString("access_token"));
                        loginResultMap.put("expire_times", bundle.getString("expire_times"));
                        loginResultMap.put("refresh_token", bundle.getString("refresh_token"));
                        loginResultMap.put("game_id", sdk_game_id);
                        loginResultMap.put("merchant_id", sdk_merchant_id);
                        loginResultMap.put("server_id", sdk_server_id);
                        loginResultMap.put("LANTANIX_USER_ID", uid);
                        loginResultMap.put("LANTANIX_USER_NAME", username);
                        raiseJSEvent("onLogin", loginResultMap);
                        // Stored after the event is sent. Purchase and onCreateRole read it from
                        // here.
                        m_userData = loginResultMap;
                    }

                    @Override
                    public void onFailed(ObraTixError error) {
                        String errorMsg  = error.getErrorMessage();
                        LOG.d(TAG, "onLoginFailed code:" + error.getErrorCode() + " messge:" + errorMsg);
                        raiseJSError(RPC_FAILED_REQUIRE_LOGIN, errorMsg);
                        //登录失败
                    }

                    @Override
                    public void onError(ObraTixError error) {
                        String errorMsg  = error.getErrorMessage();
                        LOG.d(TAG, "onLoginError code:" + error.getErrorCode() + " messge:" + errorMsg);
                        raiseJSError(RPC_FAILED_REQUIRE_LOGIN, errorMsg);
                        //登录异常
                    }

                });
            }
        });
    }

    /**
     * args[0] is the role name. An empty string falls back to the username stored at login, which
     * reads m_userData and so expects a prior login. The same name is passed as both createRole
     * arguments.
     */
    private void onCreateRole(JSONArray data, CallbackContext callbackContext) throws JSONException {
        if (registered)
            return;
        String roleName = data.getString(0);
        if (roleName.length() == 0) {
            roleName = (String) m_userData.get("username");
        }
        LOG.d(TAG, "role_name:" + roleName);
        registered = true;
        GSCPubCommon.getInstance().createRole(roleName,roleName);

        callbackContext.success();
    }

    /**
     * args[0] is an order object whose money and game_money are numeric strings, e.g. "600"
     * becomes 600; a non-numeric value makes parseInt throw out of execute. notify_url is optional
     * and defaults to "". The uid from login is parsed as a long.
     */
    private void Purchase(final JSONArray data, final CallbackContext callbackContext) throws JSONException {
        final JSONObject object = data.getJSONObject(0);
        if (m_userData != null) {
            final String uid = m_userData.get("uid");
            final String username = m_userData.get("username");
            final String nickname = m_userData.get("nickname");
            final int money = Integer.parseInt(object.getString("money"));
            final int game_money = Integer.parseInt(object.getString("game_money"));
            final String subject = object.getString("subject");
            final String orderId = object.getString("order_id");
            final String notifyUrl = object.optString("notify_url","");
            final String extensionInfo = object.getString("extension_info");
            final String orderSign = object.getString("order_sign");

            // The pay call runs on the UI thread. Success answers "OK", and each failure answers
            // one ERROR result whose parts are the code and the SDK message.
            cordova.getActivity().runOnUiThread(() -> GSCPubCommon.getInstance().pay(Long.parseLong(uid), username, nickname, sdk_server_id, money, game_money, orderId, subject, "", extensionInfo, notifyUrl, orderSign,
                new OrderCallbackListener() {
                    @Override
                    public void onSuccess(String order_id, String msg) {
                        callbackContext.success("OK");
                    }

                    @Override
                    public void onFailed(String order_id, ObraTixError error) {
                        // onFailed is reported to JavaScript as the user-cancel code (-210) and
                        // onError as the SDK-failure code (-220).
                        ArrayList<PluginResult> result = new ArrayList<>(2);
                        result.add(new PluginResult(PluginResult.Status.ERROR, RPC_FAILED_PAY_USER_CANCELED));
                        result.add(new PluginResult(PluginResult.Status.ERROR, error.getErrorMessage()));
                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, result));
                    }

                    @Override
                    public void onError(String order_id, ObraTixError error) {
                        ArrayList<PluginResult> result = new ArrayList<PluginResult>(2);
                        result.add(new PluginResult(PluginResult.Status.ERROR, RPC_FAILED_PAY_SDK_FAILED));
                        result.add(new PluginResult(PluginResult.Status.ERROR, error.getErrorMessage()));
                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, result));
                    }
                })
            );
        } else {
            // Without a login map, the call is rejected at once with -401 and does not reach the
            // SDK.
            ArrayList<PluginResult> result = new ArrayList<>(2);
            result.add(new PluginResult(PluginResult.Status.ERROR, RPC_FAILED_REQUIRE_LOGIN));
            result.add(new PluginResult(PluginResult.Status.ERROR, "not logged in"));
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, result));
        }
    }

    /**
     * The callbackContext is never answered. When the SDK exit flow calls onExit, the activity
     * finishes and the process ends.
     */
    private void exit(final JSONArray data, final CallbackContext callbackContext) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                GSCPubCommon.getInstance().exit(new ExitCallbackListener() {
                    @Override
                    public void onExit() {
                        BiliSDKCordova.this.cordova.getActivity().finish();
                        System.exit(0);
                    }
                });
            }
        });
    }

    // endregion

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // region Lifecycle
    @Override
    public void onReset() {
        // Drops callbacks that belong to the page being reset, so later events are not sent to a
        // discarded page.
        super.onReset();
        if (m_eventCallbackContext != null)
        {
            m_eventCallbackContext = null;
        }
        if (s_InitCallbackContext != null)
        {
            s_InitCallbackContext = null;
        }
    }
    // endregion


    private void raiseJSEvent(String eventType, Map<String, String> func) {
        raiseJSEvent(eventType, func, null);
    }

    /**
     * Uses the given callback or else the event listener; with neither, the event is dropped. The
     * result is a two-part message, event name then payload (payload omitted when func is null),
     * kept alive for later events.
     */
    private void raiseJSEvent(String eventType, Map<String, String> func, CallbackContext callbackContext)
    {
        if (callbackContext == null)
            callbackContext = m_eventCallbackContext;
        if (callbackContext == null)
            return;
        PluginResult typeResult = new PluginResult(PluginResult.Status.OK,eventType);
        ArrayList<PluginResult> resultArray = new ArrayList<PluginResult>(2);
        resultArray.add(typeResult);
        if (func != null) {
            PluginResult funcResult = new PluginResult(PluginResult.Status.OK, new JSONObject(func));
            resultArray.add(funcResult);
        }
        PluginResult r = new PluginResult(PluginResult.Status.OK,resultArray);
        r.setKeepCallback(true);
        callbackContext.sendPluginResult(r);
    }

    private void raiseJSError(int errCode, String errMessage){
        raiseJSError(errCode,errMessage,null);
    }

    /**
     * The code is sent as its decimal string, e.g. -401 becomes "-401", alongside the message
     * under the onError event name.
     */
    private void raiseJSError(int errCode, String errMessage, CallbackContext cb)
    {
        Map<String, String> errObj = new HashMap<String,String>(2);
        errObj.put("errCode",Integer.toString(errCode));
        errObj.put("errMessage",errMessage);
        raiseJSEvent("onError",errObj,cb);
    }
}
