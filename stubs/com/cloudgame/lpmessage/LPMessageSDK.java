// Stand-in for the cloud-game host channel: the host side answers each command the game sends.
package com.cloudgame.lpmessage;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class LPMessageSDK {

    /** What the host answers; a test may change these. */
    public static boolean runningCloud = true;
    public static String accessKey = "yyx-access-key";
    public static String buvid = "yyx-buvid";
    public static String enablePay = "1";
    /** The AES key, RSA-encrypted for the game (base64), sent as the rsa_key reply. */
    public static String encryptedKey = "c3RhbmQtaW4tZW5jcnlwdGVkLWtleQ==";
    public static String customReply = "host custom message";
    /** Every payload the game sent, in order. */
    public static final List<String> sent = new ArrayList<>();

    private static final AtomicInteger MID = new AtomicInteger();

    private LPMessageHandler handler;
    private boolean connected = true;

    public static LPMessageSDK getInstance(Context context, String packageName) {
        return new LPMessageSDK();
    }

    public boolean lpIsRunningCloud() {
        return runningCloud;
    }

    public void lpSetMessageHandler(LPMessageHandler handler) {
        this.handler = handler;
    }

    public void lpDisconnect() {
        connected = false;
        handler = null;
    }

    public void lpSendMessage(String payload, LPSendListener listener) {
        String mid = String.valueOf(MID.incrementAndGet());
        synchronized (sent) {
            sent.add(payload);
        }
        if (listener != null) {
            listener.onResult(connected, mid);
        }
        if (!connected) {
            return;
        }
        try {
            JSONObject in = new JSONObject(payload);
            JSONObject out = new JSONObject();
            switch (in.optString("type")) {
                case "init":
                    out.put("type", "rsa_key").put("data", encryptedKey);
                    break;
                case "initLogin":
                    out.put("type", "login").put("bilibili_gamecenter_yyx_access_key", accessKey)
                            .put("buvid", buvid).put("bilibili_gamecenter_yyx_enable_pay", enablePay);
                    break;
                case "pay":
                    deliver(new JSONObject().put("type", "pay").put("data", in.optString("pay_type")));
                    out.put("type", "pay_finish").put("pay_type", in.optString("pay_type"));
                    break;
                case "custom":
                    out.put("type", "custom").put("data", customReply);
                    break;
                default:
                    return;
            }
            deliver(out);
        } catch (Exception ignored) {
        }
    }

    private void deliver(JSONObject message) {
        if (handler != null) {
            handler.onReceiveMessage(new LPMessageInfo(String.valueOf(MID.incrementAndGet()), message.toString()));
        }
    }
}
