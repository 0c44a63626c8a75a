/*
 * Bridges a cloud-game session to a local message SDK. It turns outgoing commands into JSON
 * messages and incoming JSON replies into listener callbacks. Outbound, doYYXSendCommand writes a
 * "type" field and, for unnamed types, AES-encrypted data and a pay type, sends it through
 * mLpMessageSDK and arms delayed timeout messages on the main delay handler. Inbound,
 * onReceiveMessage parses the payload and doYYXResponse dispatches on "type": for most types it
 * cancels the matching timeout, updates rsa_key or the loop flags, and posts listener calls to the
 * main delay handler. init must run first, since every send goes through the SDK instance it
 * creates; appDestroy releases it.
 */
package com.vallerex.cloudgame.message.handler;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.base.autopathbase.ChangeQuickRedirect;
import com.vallerex.cloudgame.message.BaseCloudGameMessageHandler;
import com.vallerex.cloudgame.message.CloudGameMessageListener;
import com.vallerex.cloudgame.message.CloudGamePayMessageListener;
import com.vallerex.cloudgame.message.utils.AESYUtil;
import com.vallerex.cloudgame.message.utils.RSAY;
import com.cloudgame.lpmessage.LPMessageHandler;
import com.cloudgame.lpmessage.LPMessageInfo;
import com.cloudgame.lpmessage.LPMessageSDK;
import com.cloudgame.lpmessage.LPSendListener;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import org.json.JSONObject;

/**
 * Each method starts with a PatchProxy.proxy guard; when its result reports isSupported, the
 * method returns (or returns the proxied result) without running its own body, so the code below
 * each guard runs only when that call declines.
 */
public class WeyCloudGameMessageHandler extends BaseCloudGameMessageHandler {
    public static final String TAG = "WeyCloudGameMessageHandler";
    /**
     * Passed to every PatchProxy.proxy guard in this class; being static, one value is shared by
     * all instances and by the static methods.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Null until init succeeds and again after appDestroy; a send while it is null throws inside
     * doYYXSendCommand's try, which logs it and, for initLogin, init, pay and custom, posts a
     * failure callback.
     */
    public LPMessageSDK mLpMessageSDK;

    public WeyCloudGameMessageHandler(Context context) {
        super(context);
    }

    /**
     * Registered with the SDK in init; runs for each incoming message and hands the parsed JSON
     * payload to doYYXResponse. Parse errors are logged and dropped, so no listener hears about a
     * payload that is not valid JSON.
     */
    public LPMessageHandler mLpSetMessageHandler = new LPMessageHandler() {
        @Override
        public void onReceiveMessage(LPMessageInfo lpMessageInfo) {
            if (PatchProxy.proxy(new Object[]{lpMessageInfo}, this, changeQuickRedirect, false, 3435, new Class[]{LPMessageInfo.class}, Void.TYPE).isSupported) {
                return;
            }
            log(0, TAG + " : onReceiveMessage " + lpMessageInfo.getMid());
            if (lpMessageInfo == null) {
                return;
            }
            try {
                // TextUtils.isEmpty treats null and "" alike, so both are ignored here without
                // reaching the JSON parser.
                if (TextUtils.isEmpty(lpMessageInfo.getPayload())) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(lpMessageInfo.getPayload());
                // Goes through the static accessor, which forwards to the enclosing instance's
                // private doYYXResponse.
                accessDoYYXResponse(WeyCloudGameMessageHandler.this, jsonObject);
            } catch (Throwable e) {
                log(-1, TAG + " : onReceiveMessage catch : " + e.getMessage());
            }
        }
    };

    /**
     * Static forwarder to doYYXResponse on the given handler; handler must be non-null or the call
     * throws.
     */
    public static void accessDoYYXResponse(WeyCloudGameMessageHandler handler, JSONObject jsonObject) {
        if (PatchProxy.proxy(new Object[]{handler, jsonObject}, null, changeQuickRedirect, true, 3434, new Class[]{WeyCloudGameMessageHandler.class, JSONObject.class}, Void.TYPE).isSupported) {
            return;
        }
        handler.doYYXResponse(jsonObject);
    }

    // 收到渠道SDK的消息
    private void doYYXResponse(JSONObject jsonObject) {
        // A reply whose "type" is missing leaves type as "" after the logged JSONException; ""
        // matches no case in either switch below, so nothing is posted and only the start, track
        // report and end are logged.
        if (PatchProxy.proxy(new Object[]{jsonObject}, this, changeQuickRedirect, false, 3418, new Class[]{JSONObject.class}, Void.TYPE).isSupported) {
            return;
        }
        String type = "";
        try {
            type = jsonObject.getString("type");
        } catch (Throwable e) {
            log(-1, TAG + " : doYYXResponse get type catch : " + e.getMessage());
        }
        reportTrackT(TAG + " : doYYXResponse type : " + type);
        log(0, TAG + " : doYYXResponse type : " + type);
        try {
            // Listener calls are posted to the main delay handler rather than made here, so
            // callbacks run on that handler's thread. If a case throws before its post, the catch
            // below posts that type's failure callback instead.
            switch (type) {
                case "login":
                    // login 登录返回 YYX Token : bilibili_gamecenter_yyx_access_key ; buvid ; 是否可支付 : bilibili_gamecenter_yyx_enable_pay
                    mInitLoginLoop=false;
                    // Cancels the 20-second initLogin timeout armed in doYYXSendCommand, now that
                    // the login reply has arrived; mInitLoginLoop is cleared just before.
                    if (getMainDelayHandler().hasMessages(2111)) {
                        getMainDelayHandler().removeMessages(2111);
                    }
                    // Each login field is read on its own and a missing one keeps its default, so
                    // a partial reply still reaches the listener with code 0; for example, no
                    // access key gives "" while buvid and pay status still come through.
                    String accessKey = "";
                    try {
                        accessKey = jsonObject.getString("bilibili_gamecenter_yyx_access_key");
                    } catch (Throwable e) {
                    }
                    String buvid = "";
                    try {
                        buvid = jsonObject.getString("buvid");
                    } catch (Throwable e) {
                    }
                    boolean payStatus = false;
                    try {
                        // Pay is enabled only when the field reads exactly "1"; any other value or
                        // a missing field leaves payStatus false.
                        payStatus = TextUtils.equals("1", jsonObject.getString("bilibili_gamecenter_yyx_enable_pay"));
                    } catch (Throwable e) {
                    }
                    // Copied into final locals because the lambda may capture only effectively
                    // final values, and the three variables above are reassigned inside their try
                    // blocks.
                    final String finalAccessKey = accessKey;
                    final String finalBuvid = buvid;
                    final boolean finalPayStatus = payStatus;
                    getMainDelayHandler().post(() -> {
                        if (PatchProxy.proxy(new Object[]{finalAccessKey, finalBuvid, new Byte(finalPayStatus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,  3429, new Class[]{String.class, String.class, boolean.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (mCloudGameMessageListener != null) {
                                mCloudGameMessageListener.messageInitLogin(0, "loginCOMMAND_LOGIN message success", finalAccessKey, finalBuvid, finalPayStatus);
                        }
                    });
                    // After the success callback is posted, a "login" command is sent back through
                    // the SDK; that send has its own try and logging and does not undo the posted
                    // callback.
                    this.doYYXSendCommand("login", null, null);
                    break;
                case "rsa_key":
                    // 秘钥 获取秘钥成功后，不再需要init 轮询
                    mInitLoop=false;
                    // Receiving the key ends the init polling: mInitLoop is cleared and the
                    // 5-second init timeout from doYYXSendCommand is cancelled.
                    getMainDelayHandler().removeMessages(2110);
                    // getString throws when "data" is absent, which jumps to the catch and reports
                    // an rsa_key failure; the loop flag and timeout are already cleared by then.
                    String data = jsonObject.getString("data");
                    // With an empty data string, rsa_key keeps its previous value and that value
                    // is passed to the listeners. Otherwise the decrypted value becomes the key
                    // used by AESYUtil in the default send case and in the custom reply case.
                    if (!TextUtils.isEmpty(data)) {
                        rsa_key = RSAY.decryptByPrivateKey(data, RSAY.loadPrivateKey("YOUR_RSA_PRIVATE_KEY"));
                    }
                    // Both listeners receive the same key, the pay listener first; either may be
                    // null and is then skipped.
                    getMainDelayHandler().post(() -> {
                        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false,  3428, new Class[]{}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (mCloudGamePayMessageListener != null) {
                            mCloudGamePayMessageListener.messageInit(0, "rsa_keyCOMMAND_RSA_KEY message success", rsa_key);
                        }
                        if (mCloudGameMessageListener != null) {
                                mCloudGameMessageListener.messageInit(0, "rsa_keyCOMMAND_RSA_KEY message success", rsa_key);
                        }
                    });
                    break;
                case "pay":
                    // pay 支付开始，取消支付开始的超时消息
                    getMainDelayHandler().removeMessages(1111);
                    // The start reply's "data" field is forwarded as the pay type; removing 1111
                    // stops the 5-second pay-start timeout set when the pay command was sent.
                    String payType = jsonObject.getString("data");
                    getMainDelayHandler().post(() -> {
                        if (PatchProxy.proxy(new Object[]{payType}, this, changeQuickRedirect, false,  3427, new Class[]{String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (mCloudGamePayMessageListener != null) {
                            mCloudGamePayMessageListener.messagePayStart(0, "Pay Start", payType);
                        }
                    });
                    break;
                case "pay_finish":
                    // Cancels the pay-finish timeout armed with YYX_PAY_DELAY_MILLIS in
                    // doYYXSendCommand; unlike the start reply, the type is read from "pay_type".
                    getMainDelayHandler().removeMessages(1112);
                    String finishType = jsonObject.getString("pay_type");
                    getMainDelayHandler().post(() -> {
                        if (PatchProxy.proxy(new Object[]{finishType}, this, changeQuickRedirect, false,  3426, new Class[]{String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (mCloudGamePayMessageListener != null) {
                            mCloudGamePayMessageListener.messagePayFinish(0, "Pay Finish", finishType);
                        }
                    });
                    break;
                case "custom":
                    // custom 接收的自定义消息
                    String customData = jsonObject.getString("data");
                    // Decrypts with rsa_key only once a key is held; before the rsa_key reply
                    // arrives, the raw "data" string is forwarded unchanged.
                    if (customData != null && !TextUtils.isEmpty(rsa_key)) {
                        customData = AESYUtil.decryptAES(rsa_key, customData);
                    }
                    final String finalStr = customData;
                    getMainDelayHandler().post(() -> {
                        if (PatchProxy.proxy(new Object[]{finalStr}, this, changeQuickRedirect, false,  3425, new Class[]{String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (mCloudGameMessageListener != null) {
                            mCloudGameMessageListener.messageCustom(0, "customCOMMAND_CUSTOM message success", finalStr);
                        }
                    });
                    break;
            }
        } catch (Throwable e) {
            // Both the track report and the log get the type, message and full stack trace; the
            // switch then sends code -1 with null or empty values to the listener the success path
            // would have used.
            reportTrackT(TAG + " : doYYXResponse catch : " + "type " + type + "  msg: " + e.getMessage() + "  " + Log.getStackTraceString(e));
            log(-1, TAG + " : doYYXResponse catch : " + "type " + type + "  msg: " + e.getMessage() + "  " + Log.getStackTraceString(e));
            // For example, a "pay" reply with no "data" field throws at getString, so
            // messagePayStart(-1, "paymessage failure", null) is posted instead of the success
            // call.
            switch (type) {
                case "login":
                    getMainDelayHandler().post(() -> {
                        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false,  3424, new Class[]{}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (mCloudGameMessageListener != null) {
                            mCloudGameMessageListener.messageInitLogin(-1, "loginmessage failure", null, null, false);
                        }
                    });
                    break;
                case "rsa_key":
                    getMainDelayHandler().post(() -> {
                        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false,  3423, new Class[]{}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (mCloudGamePayMessageListener != null) {
                            mCloudGamePayMessageListener.messageInit(-1, "rsa_keymessage failure", null);
                        }
                        if (mCloudGameMessageListener != null) {
                                mCloudGameMessageListener.messageInit(-1, "rsa_keymessage failure", null);
                        }
                    });
                    break;
                case "pay":
                    getMainDelayHandler().post(() -> {
                        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false,  3422, new Class[]{}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (mCloudGamePayMessageListener != null) {
                            mCloudGamePayMessageListener.messagePayStart(-1, "paymessage failure", null);
                        }
                    });
                    break;
                case "pay_finish":
                    getMainDelayHandler().post(() -> {
                        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false,  3421, new Class[]{}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (mCloudGamePayMessageListener != null) {
                            mCloudGamePayMessageListener.messagePayFinish(-1, "pay_finishmessage failure", null);
                        }
                    });
                    break;
                case "custom":
                    getMainDelayHandler().post(() -> {
                        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false,  3420, new Class[]{}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (mCloudGameMessageListener != null) {
                            mCloudGameMessageListener.messageCustom(-1, "custommessage failure", "");
                        }
                    });
                    break;
            }
        }
        log(0, TAG + " : doYYXResponse end");
    }

    // 渠道SDK发送命令
    @Override
    public void doYYXSendCommand(String type, String data, String payType) {
        if (PatchProxy.proxy(new Object[]{type, data, payType}, this, changeQuickRedirect, false, 3417, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        log(0, TAG + " : doYYXSendCommand start type:" + type + " payType:" + payType);
        try {
            // One JSONObject is built per call, and every case writes type exactly as the caller
            // passed it.
            JSONObject jsonObject = new JSONObject();
            reportTrackT(TAG + " : doYYXSendCommand type : " + type);
            // Case order does not matter because each case ends in break; any type not named, such
            // as "pay" or "custom", falls to default.
            switch (type) {
                case "initLogin":
                    // initLogin 登录初始化，20 秒内未收到登录返回则超时
                    jsonObject.put("type", type);
                    // The send result only reaches the log; a false result posts no listener
                    // callback.
                    mLpMessageSDK.lpSendMessage(jsonObject.toString(), new LPSendListener() {
                        @Override
                        public void onResult(boolean b, String mid) {
                            if (PatchProxy.proxy(new Object[]{new Byte(b ? (byte) 1 : (byte) 0), mid}, this, changeQuickRedirect, false, 3437, new Class[]{boolean.class, String.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            log(0, TAG + " : doYYXSendCommand type : " + type + "sendResult " + b + " mid=" + mid);
                        }
                    });
                    // Arms the 20-second login timeout only when none is pending, so repeated
                    // initLogin calls keep the first deadline instead of pushing it back; a login
                    // reply in doYYXResponse removes 2111.
                    if (!getMainDelayHandler().hasMessages(2111)) {
                        getMainDelayHandler().sendEmptyMessageDelayed(2111, 20 * 1000);
                    }
                    break;
                case "init":
                    // init 初始化，5 秒内未收到秘钥则超时
                    jsonObject.put("type", type);
                    mLpMessageSDK.lpSendMessage(jsonObject.toString(), new LPSendListener() {
                        @Override
                        public void onResult(boolean b, String mid) {
                            if (PatchProxy.proxy(new Object[]{new Byte(b ? (byte) 1 : (byte) 0), mid}, this, changeQuickRedirect, false, 3436, new Class[]{boolean.class, String.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            log(0, TAG + " : doYYXSendCommand type : " + type + "sendResult " + b + " mid=" + mid);
                        }
                    });
                    // Same pattern for init with 5 seconds; the rsa_key reply removes 2110 and
                    // clears mInitLoop.
                    if (!getMainDelayHandler().hasMessages(2110)) {
                        getMainDelayHandler().sendEmptyMessageDelayed(2110, 5 * 1000);
                    }
                    break;
                default:
                    // pay / custom 等：data 用密钥加密后透传，pay_type 为购买类型
                    jsonObject.put("type", type);
                    // Data is encrypted with rsa_key before sending; if data is null or no key is
                    // held yet, no "data" field is added, so such a message carries only its type.
                    if (data != null && !TextUtils.isEmpty(rsa_key)) {
                        data = AESYUtil.encryptAES(rsa_key, data);
                        jsonObject.put("data", data);
                    }
                    // A non-null payType adds pay_type and arms two timeouts before the send: 1111
                    // after 5 seconds for the pay reply and 1112 after YYX_PAY_DELAY_MILLIS for
                    // pay_finish, both without a pending check. For example, pay("order", "coin",
                    // l) sends {"type":"pay","data":<encrypted>,"pay_type":"coin"}.
                    if (payType != null) {
                        jsonObject.put("pay_type", payType);
                        getMainDelayHandler().sendEmptyMessageDelayed(1111, 5 * 1000);
                        getMainDelayHandler().sendEmptyMessageDelayed(1112, YYX_PAY_DELAY_MILLIS);
                    }
                    mLpMessageSDK.lpSendMessage(jsonObject.toString(), new LPSendListener() {
                        @Override
                        public void onResult(boolean b, String mid) {
                            if (PatchProxy.proxy(new Object[]{new Byte(b ? (byte) 1 : (byte) 0), mid}, this, changeQuickRedirect, false, 3440, new Class[]{boolean.class, String.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            log(0, TAG + " : doYYXSendCommand type : " + type + "sendResult " + b + " mid=" + mid);
                        }
                    });
                    break;
                // Sent by doYYXResponse after a login reply; no timeout is armed for it.
                case "login":
                    jsonObject.put("type", type);
                    mLpMessageSDK.lpSendMessage(jsonObject.toString(), new LPSendListener() {
                        @Override
                        public void onResult(boolean b, String mid) {
                            if (PatchProxy.proxy(new Object[]{new Byte(b ? (byte) 1 : (byte) 0), mid}, this, changeQuickRedirect, false, 3438, new Class[]{boolean.class, String.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            log(0, TAG + " : doYYXSendCommand type : " + type + "sendResult " + b + " mid=" + mid);
                        }
                    });
                    break;
                // Sent by appDestroy before it disconnects; the catch below has no Destroy case,
                // so a failed Destroy send is only logged.
                case "Destroy":
                    // Destroy 通知释放sdk
                    jsonObject.put("type", type);
                    mLpMessageSDK.lpSendMessage(jsonObject.toString(), new LPSendListener() {
                        @Override
                        public void onResult(boolean b, String mid) {
                            if (PatchProxy.proxy(new Object[]{new Byte(b ? (byte) 1 : (byte) 0), mid}, this, changeQuickRedirect, false, 3439, new Class[]{boolean.class, String.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            log(0, TAG + " : doYYXSendCommand type : " + type + "sendResult " + b + " mid=" + mid);
                        }
                    });
                    break;
            }
        } catch (Throwable e) {
            // Failure callbacks are keyed by the command sent; "login", "Destroy" and unnamed
            // default types other than pay and custom post nothing.
            log(-1, TAG + " : doYYXSendCommand catch : " + "type " + type + "   msg: " + e.getMessage() + "  " + Log.getStackTraceString(e));
            reportTrackT(TAG + " : doYYXSendCommand catch : " + "type " + type + "  msg: " + e.getMessage() + "  " + Log.getStackTraceString(e));
            switch (type) {
                case "initLogin":
                    getMainDelayHandler().post(() -> {
                        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false,  3432, new Class[]{}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (mCloudGameMessageListener != null) {
                            mCloudGameMessageListener.messageInitLogin(-1, "initLoginmessage failure", null, null, false);
                        }
                    });
                    break;
                case "init":
                    getMainDelayHandler().post(() -> {
                        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false,  3433, new Class[]{}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (mCloudGamePayMessageListener != null) {
                            mCloudGamePayMessageListener.messageInit(-1, "initmessage failure", null);
                        }
                        if (mCloudGameMessageListener != null) {
                            mCloudGameMessageListener.messageInit(-1, "initmessage failure", null);
                        }
                    });
                    break;
                case "pay":
                    getMainDelayHandler().post(() -> {
                        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false,  3431, new Class[]{}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (mCloudGamePayMessageListener != null) {
                            mCloudGamePayMessageListener.messagePayStart(-1, "paymessage failure", null);
                        }
                    });
                    break;
                case "custom":
                    getMainDelayHandler().post(() -> {
                        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false,  3430, new Class[]{}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (mCloudGameMessageListener != null) {
                            mCloudGameMessageListener.messageCustom(-1, "custommessage failure", "");
                        }
                    });
                    break;
            }
        }
        log(0, TAG + " : doYYXSendCommand end");
    }

    // 初始化消息SDK，设置消息接收后开始初始化流程
    @Override
    public void init(CloudGameMessageListener cloudGameMessageListener) {
        if (PatchProxy.proxy(new Object[]{cloudGameMessageListener}, this, changeQuickRedirect, false, 3413, new Class[]{CloudGameMessageListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // Base init runs first; the checks below read mCloudGameMessageListener, not the argument.
        super.init(cloudGameMessageListener);
        log(0, TAG + " : init start");
        // Any earlier SDK connection is disconnected and dropped, so a repeated init call starts
        // from a fresh getInstance.
        if (mLpMessageSDK != null) {
            mLpMessageSDK.lpDisconnect();
            mLpMessageSDK = null;
        }
        mLpMessageSDK = LPMessageSDK.getInstance(mContext, mContext.getPackageName());
        // If getInstance yields null, the listener gets sdkInit(-1) and init returns before
        // setting the handler or running doYYXInitLogic, leaving mLpMessageSDK null.
        if (mLpMessageSDK == null) {
            log(-1, TAG + " : MessageSDK = null");
            if (mCloudGameMessageListener != null) {
                mCloudGameMessageListener.sdkInit(-1, "message server start failure");
            }
            return;
        }
        log(0, TAG + " : init end");
        // The receive handler is registered before doYYXInitLogic runs, and sdkInit(0) is reported
        // only after that call returns.
        mLpMessageSDK.lpSetMessageHandler(mLpSetMessageHandler);
        log(0, TAG + " : message server start success");
        doYYXInitLogic();
        if (mCloudGameMessageListener != null) {
            mCloudGameMessageListener.sdkInit(0, "message server start success");
        }
    }

    /**
     * Sends message as a "custom" command; with payType null no pay timeouts are armed, and the
     * text is encrypted only if rsa_key has been received.
     */
    @Override
    public void customMessage(String message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 3415, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        log(0, TAG + " : customMessage start");
        this.doYYXSendCommand("custom", message, null);
        log(0, TAG + " : customMessage end");
    }

    /**
     * The base class gets the arguments first, then the message goes out as a "pay" command with
     * its pay type, which arms both pay timeouts.
     */
    @Override
    public void pay(String message, String payType, CloudGamePayMessageListener listener) {
        if (PatchProxy.proxy(new Object[]{message, payType, listener}, this, changeQuickRedirect, false, 3414, new Class[]{String.class, String.class, CloudGamePayMessageListener.class}, Void.TYPE).isSupported) {
            return;
        }
        super.pay(message, payType, listener);
        log(0, TAG + " : pay start");
        this.doYYXSendCommand("pay", message, payType);
        log(0, TAG + " : pay end");
    }

    /**
     * Sends "Destroy" first, while mLpMessageSDK is still set, then disconnects and clears the
     * field; when the field is already null, the Destroy send fails inside doYYXSendCommand and is
     * only logged.
     */
    @Override
    public void appDestroy() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 3416, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        this.doYYXSendCommand("Destroy", null, null);
        log(0, TAG + " : appDestroy start");
        try {
            if (mLpMessageSDK == null) {
                log(0, TAG + " : mMessageSDK = null");
                return;
            }
            log(0, TAG + " : mMessageSDK disConnect");//主动断开连接
            mLpMessageSDK.lpDisconnect();
            mLpMessageSDK = null;
        } catch (Throwable e) {
            log(-1, TAG + " : appDestroy catch : " + e.getMessage());
        }
        log(0, TAG + " : appDestroy end");
    }

    /**
     * Returns the TAG constant as the provider name.
     */
    @Override
    public String getProvideName() {
        return TAG;
    }

    /**
     * Static check that needs no init: asks a fresh getInstance whether it runs in the cloud. Any
     * Exception, including a NullPointerException from a null instance, is printed and yields
     * false.
     */
    public static boolean isRunningWeCloud(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true,  3419, new Class[]{Context.class}, boolean.class);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        try {
            return LPMessageSDK.getInstance(context, context.getPackageName()).lpIsRunningCloud();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
