/*
 * Base for cloud-game message handlers that holds command keys and timeout message codes, runs a
 * background loop resending the init and initLogin commands, and owns a main-thread Handler that
 * turns timeout messages into failure callbacks. Subclasses send commands through doYYXSendCommand
 * and also supply customMessage, appDestroy and getProvideName; pay and init here only store the
 * listener they are given. The volatile flags mInitLoop and mInitLoginLoop are shared between the
 * pool thread running the loop and the code that clears them, such as the timeout handler, and the
 * loop stops only when both are false. The two listener fields are read by the timeout handler and
 * by reportTrackT.
 */
package com.vallerex.cloudgame.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.base.autopathbase.ChangeQuickRedirect;
import com.vallerex.cloudgame.message.utils.LogUtils;
import com.calvalio.base.utils.RealTimeThreadPool;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.HashMap;

public abstract class BaseCloudGameMessageHandler {

    public static final String COMMAND = "biligame";

    public static final String COMMAND_ACCESS_KEY = "bilibili_gamecenter_yyx_access_key";

    public static final String COMMAND_RSA_KEY = "rsa_key";

    public static final String COMMAND_ENABLE_PAY = "bilibili_gamecenter_yyx_enable_pay";

    public static final String COMMAND_CUSTOM = "custom";

    public static final String COMMAND_INIT = "init";

    public static final String COMMAND_INIT_LOGIN = "initLogin";

    public static final String COMMAND_BUIVD = "buvid";

    public static final String COMMAND_PAY = "pay";

    public static final String COMMAND_PAY_TYPE = "pay_type";

    public static final String COMMAND_PAY_FINISH = "pay_finish";

    public static final String COMMAND_LOGIN = "login";

    public static final String COMMAND_DATA = "data";

    public static final String COMMAND_TYPE = "type";

    public static final String COMMAND_DESTROY = "Destroy";

    public static final int CODE_FAILURE = -1;

    public static final int CODE_SUCCESS = 0;

    public static final int DELAY_MILLIS = 5 * 1000;

    /**
     * The four *_DELAY ints are not durations: they are Message.what codes that
     * getMainDelayHandler switches on.
     */
    public static final int PAY_MESSAGE_DELAY = 1111;

    public static final int PAY_FINISH_MESSAGE_DELAY = 1112;

    public static final int INIT_MESSAGE_DELAY = 2110;

    public static final int INIT_LOGIN_MESSAGE_DELAY = 2111;

    public static final int DELAY_FIX_MILLIS = 45 * 1000;

    /**
     * This value is mutable, unlike the other constants, and it starts at 300000 ms, which is five
     * minutes.
     */
    public static int YYX_PAY_DELAY_MILLIS = 5 * 60 * 1000;

    public static ChangeQuickRedirect changeQuickRedirect;

    public Context mContext;

    /**
     * Volatile so that the loop thread sees a false written from another thread, such as the
     * main-thread timeout handler.
     */
    public volatile boolean mInitLoop = true;

    public volatile boolean mInitLoginLoop = true;

    public String rsa_key = null;

    public String TAG = BaseCloudGameMessageHandler.class.getSimpleName();

    public CloudGameMessageListener mCloudGameMessageListener = null;

    public CloudGamePayMessageListener mCloudGamePayMessageListener = null;

    public Handler delayHandler = null;

    public BaseCloudGameMessageHandler(Context context) {
        this.mContext = context;
    }

    public void doYYXInitLogic() {
        PatchProxyResult iPatchInfo = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3357, new Class[0], Void.TYPE);
        if (iPatchInfo.isSupported) {
            return;
        }
        log(CODE_SUCCESS, TAG + " : doYYXInitLogic start");
        {
            // Both flags are reset before submitting, so each call resends both commands, and each
            // call submits a new loop task.
            mInitLoop = true;
            mInitLoginLoop = true;
            RealTimeThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    PatchProxyResult iPatchInfo = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3361, new Class[0], Void.TYPE);
                    if (iPatchInfo.isSupported) {
                        return;
                    }
                    // While a flag stays true its command is sent about once per second; an
                    // interrupt is swallowed and the loop continues, so it ends only when both
                    // flags are false.
                    while (mInitLoop || mInitLoginLoop) {
                        if (mInitLoop) {
                            doYYXSendCommand(COMMAND_INIT, null, null);
                        }
                        if (mInitLoginLoop) {
                            doYYXSendCommand(COMMAND_INIT_LOGIN, null, null);
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            // ignore
                        }
                    }
                }
            });
            // Logged right after submitting the task, before the loop has sent anything or
            // finished.
            log(CODE_SUCCESS, TAG + " : doYYXInitLogic end");
        }
    }

    public abstract void doYYXSendCommand(String command, String data, String type);

    public Handler getMainDelayHandler() {
        PatchProxyResult iPatchInfo = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3360, new Class[0], Handler.class);
        if (iPatchInfo.isSupported) {
            return (Handler) iPatchInfo.result;
        }
        // Created lazily on first use; the context's main looper is preferred, and
        // Looper.getMainLooper() is used when no context was given.
        if (delayHandler == null) {
            Looper looper;
            if (mContext != null) {
                looper = mContext.getMainLooper();
            } else {
                looper = Looper.getMainLooper();
            }
            delayHandler = new Handler(looper) {
                @Override
                public void handleMessage(Message msg) {
                    PatchProxyResult iPatchInfo = PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 3362, new Class[]{Message.class}, Void.TYPE);
                    if (iPatchInfo.isSupported) {
                        return;
                    }
                    // Every timeout is logged and reported through reportTrackT before the switch
                    // picks a callback.
                    log(CODE_FAILURE, TAG + msg.what + " time out");
                    reportTrackT(getProvideName() + " : time out :" + msg.what);
                    switch (msg.what) {
                        case PAY_MESSAGE_DELAY:
                            if (mCloudGamePayMessageListener != null) {
                                mCloudGamePayMessageListener.messagePayStart(CODE_FAILURE, "message time out", null);
                            }
                            break;
                        case PAY_FINISH_MESSAGE_DELAY:
                            if (mCloudGamePayMessageListener != null) {
                                mCloudGamePayMessageListener.messagePayFinish(CODE_FAILURE, "message time out", null);
                            }
                            break;
                        case INIT_MESSAGE_DELAY:
                            // Clearing mInitLoop stops the loop from sending init; note that init
                            // timeouts go to the pay listener's messageInit, while initLogin
                            // timeouts go to the message listener.
                            mInitLoop = false;
                            if (mCloudGamePayMessageListener != null) {
                                mCloudGamePayMessageListener.messageInit(CODE_FAILURE, "message time out", null);
                            }
                            break;
                        case INIT_LOGIN_MESSAGE_DELAY:
                            mInitLoginLoop = false;
                            if (mCloudGameMessageListener != null) {
                                mCloudGameMessageListener.messageInitLogin(CODE_FAILURE, "message time out", null, null, false);
                            }
                            break;
                        // Any other what code is only logged and reported.
                        default:
                    }
                }
            };
        }
        return delayHandler;
    }

    public void log(int code, String msg) {
        PatchProxyResult iPatchInfo = PatchProxy.proxy(new Object[]{Integer.valueOf(code), msg}, this, changeQuickRedirect, false, 3358, new Class[]{Integer.TYPE, String.class}, Void.TYPE);
        if (iPatchInfo.isSupported) {
            return;
        }
        // Every log line is written under TAG in the form "code:<code>   msg:<msg>".
        LogUtils.log(TAG, "code:" + code + "   msg:" + msg);
    }

    /**
     * 支付
     */
    public void pay(String message, String payType, CloudGamePayMessageListener payMessageListener) {
        // Here pay only stores the listener, so subclasses that send the command must call or
        // replace this to receive pay callbacks.
        this.mCloudGamePayMessageListener = payMessageListener;
    }

    /**
     * 初始化
     */
    public void init(CloudGameMessageListener cloudGameMessageListener) {
        // Like pay, init only records the listener that initLogin timeouts and reportTrackT use.
        this.mCloudGameMessageListener = cloudGameMessageListener;
    }

    public abstract void customMessage(String message);

    public abstract void appDestroy();

    public abstract String getProvideName();

    /**
     * Empty hook that subclasses may override.
     */
    public void setAccessKeyId(String intent) {
    }

    public void setCloudGameMessageListener(CloudGameMessageListener listener) {
        this.mCloudGameMessageListener = listener;
    }

    public void removeCloudGameMessageListener() {
        this.mCloudGameMessageListener = null;
    }

    public void setCloudGamePayMessageListener(CloudGamePayMessageListener listener) {
        this.mCloudGamePayMessageListener = listener;
    }

    public void removeCloudGamePayMessageListener() {
        this.mCloudGamePayMessageListener = null;
    }

    public void reportTrackT(String des) {
        PatchProxyResult iPatchInfo = PatchProxy.proxy(new Object[]{des}, this, changeQuickRedirect, false, 3359, new Class[]{String.class}, Void.TYPE);
        if (iPatchInfo.isSupported) {
            return;
        }
        // The pay listener takes priority, so only one listener receives the event, and nothing is
        // reported when neither is set; any exception, including one from getProvideName or a
        // listener, is caught and printed.
        try {
            HashMap<String, String> info = new HashMap<>();
            info.put("cloud_provide", getProvideName());
            info.put("cloud_message", des);
            //上报track_t
            if (this.mCloudGamePayMessageListener != null) {
                this.mCloudGamePayMessageListener.reportTrackT("", info);
            } else if (this.mCloudGameMessageListener != null) {
                this.mCloudGameMessageListener.reportTrackT("", info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
