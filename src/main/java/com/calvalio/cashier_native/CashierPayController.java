/*
 * Drives one cashier payment for an Activity. It picks a concrete pay task from a method code,
 * wraps it in LoggingPayTask, and forwards submission, result callbacks and the host Activity's
 * create, pause and resume events to it. The payState counter is written by every notify method,
 * startPay, submitPay and destroy, and the polling timer reads it on its own thread through
 * isPayDone. H5 methods share one BridgeWebView that ensureWebView prepares and
 * PaypalDialogFragment later attaches to its layout. Call startPay before submitPay, and call
 * destroy at the end to unregister the listener and free the task, timer and WebView.
 */
package com.calvalio.cashier_native;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.cashier_native.model.PayOrderModel;
import com.calvalio.cashier_native.model.PaySubmitModel;
import com.calvalio.cashier_native.task.AlipayHbTask;
import com.calvalio.cashier_native.task.AlipayTask;
import com.calvalio.cashier_native.task.BasePayTask;
import com.calvalio.cashier_native.task.LoggingPayTask;
import com.calvalio.cashier_native.task.PayTaskContract;
import com.calvalio.cashier_native.task.PaypalH5PayTask;
import com.calvalio.cashier_native.task.UnsupportedPayTask;
import com.calvalio.cashier_native.task.WechatH5PayTask;
import com.calvalio.cashier_native.task.WechatSdkTask;
import com.calvalio.cashier_native.task.callback.IPayResultCallback;
import com.calvalio.cashier_native.task.callback.PayResultDispatcher;
import com.calvalio.cashier_native.task.callback.StateChangeCallback;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.calvalio.webcontainer.jsbridge.BridgeWebView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class CashierPayController extends BasePayTask implements Application.ActivityLifecycleCallbacks {
    public static ChangeQuickRedirect changeQuickRedirect;
    // 1 = started, 2 = submitted, 3 = finished, 4 = destroyed
    public final AtomicInteger payState = new AtomicInteger(0);
    /**
     * Set by stop and cleared at the start of each startPolling run; isActive reports its
     * negation.
     */
    public final AtomicBoolean stopped = new AtomicBoolean(false);
    /**
     * Null until startPay runs, and always a LoggingPayTask afterwards, so the is...Task checks
     * below look at its delegate.
     */
    public PayTaskContract payTask;
    /**
     * Created lazily by ensureWebView only for the H5 method codes and reused across later
     * startPay calls.
     */
    public BridgeWebView webView;
    /**
     * Background timer for startPolling; cancelTimer nulls it so each polling run builds a fresh
     * Timer.
     */
    public Timer timer;

    /**
     * Each method in this class first offers its arguments to PatchProxy.proxy and, when
     * isSupported is true, uses that result instead of running its own body.
     */
    public CashierPayController(Activity context, OrderReqModel orderReq, PayOrderModel payOrder) {
        super(context, orderReq, payOrder);
        new Handler(Looper.getMainLooper());
        // Registers with the Application, so the callbacks below receive every Activity's events;
        // they filter by identity against this.activity, and destroy unregisters.
        context.getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Override
    public String getPayMethod() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5478, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Returns null before startPay has created a task.
        if (payTask != null) {
            return payTask.getPayMethod();
        }
        return null;
    }

    public void startPay(String payMethod) {
        if (PatchProxy.proxy(new Object[]{payMethod}, this, changeQuickRedirect, false, 5477, new Class[]{String.class},
                Void.TYPE).isSupported) {
            return;
        }
        // Resetting to 1 before the old task is torn down means a state of 2 from an earlier
        // submission no longer blocks the next submitPay.
        this.payState.set(1);
        // Destroying the previous task first keeps a single live task per controller.
        if (this.payTask != null) {
            this.payTask.destroy();
            this.payTask = null;
        }
        // Codes are matched as exact strings. Only "17" and "9" need the shared WebView, and any
        // other code, including null, becomes an UnsupportedPayTask carrying that code.
        if ("13".equals(payMethod)) {
            this.payTask = new WechatSdkTask(this.activity, this.orderReq, this.payOrder);
        } else if ("17".equals(payMethod)) {
            ensureWebView();
            this.payTask = new WechatH5PayTask(this.activity, this.webView, this.orderReq, this.payOrder);
        } else if ("2".equals(payMethod)) {
            this.payTask = new AlipayTask(this.activity, this.orderReq, this.payOrder);
        } else if ("22".equals(payMethod)) {
            this.payTask = new AlipayHbTask(this.activity, this.orderReq, this.payOrder);
        } else if ("9".equals(payMethod)) {
            ensureWebView();
            this.payTask = new PaypalH5PayTask(this.activity, this.webView, this.orderReq, this.payOrder);
        } else {
            this.payTask = new UnsupportedPayTask(this.activity, this.orderReq, this.payOrder, "unSupport", payMethod);
        }
        // Wrapping after selection gives every branch the same outer LoggingPayTask, which the
        // instanceof checks below depend on.
        this.payTask = new LoggingPayTask(this.payTask);
        // Carries over a callback set before startPay; setResultCallback has already wrapped it in
        // a PayResultDispatcher.
        if (this.resultCallback != null) {
            this.payTask.setResultCallback(this.resultCallback);
        }
        // Gives the new task a reference back to this controller.
        this.payTask.setPayDialog(this);
    }

    @Override
    public void notifyUnknown(String msg, String detail) {
        if (PatchProxy.proxy(new Object[]{msg, detail}, this, changeQuickRedirect, false, 5486, new Class[]{String.class, String.class},
                Void.TYPE).isSupported) {
            return;
        }
        // State 3 is set before the base notification, so anything reacting to it already sees a
        // finished payment; notifySuccess, notifyFail and notifyClose follow the same order.
        this.payState.set(3);
        super.notifyUnknown(msg, detail);
    }

    @Override
    public void destroy() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5488, new Class[0],
                Void.TYPE).isSupported) {
            // State 4 is set first because isPayDone checks it, so a polling tick racing with
            // teardown cancels the timer instead of calling back.
            this.payState.set(4);
            // Any failure is swallowed, which silently skips the remaining steps. releaseWebView
            // detaches and clears the WebView before destroy is called on it.
            try {
                if (this.activity != null) {
                    this.activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
                if (this.payTask != null) {
                    this.payTask.destroy();
                }
                cancelTimer();
                releaseWebView();
                if (this.webView != null) {
                    this.webView.destroy();
                }
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void notifySuccess() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5484, new Class[0],
                Void.TYPE).isSupported) {
            return;
        }
        this.payState.set(3);
        super.notifySuccess();
    }

    public void cancelTimer() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5497, new Class[0],
                Void.TYPE).isSupported) {
            return;
        }
        try {
            // The field is nulled even if cancel throws, so startPolling always builds a new Timer
            // afterwards.
            if (this.timer != null) {
                this.timer.cancel();
            }
        } catch (Throwable ignored) {
        }
        this.timer = null;
    }

    public void releaseWebView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5489, new Class[0],
                Void.TYPE).isSupported) {
            if (this.webView != null) {
                try {
                    // Detaching lets the same WebView be added to another parent;
                    // PaypalDialogFragment refuses one that still has a parent.
                    if (this.webView.getParent() != null) {
                        ((ViewGroup) this.webView.getParent()).removeView(this.webView);
                    }
                    // Clearing history, clients and cache keeps the reused instance from carrying
                    // the previous page's handlers or content into the next H5 task.
                    this.webView.stopLoading();
                    this.webView.clearHistory();
                    this.webView.setWebViewClient(null);
                    this.webView.setWebChromeClient(null);
                    this.webView.clearCache(true);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public WebView getWebView() {
        return this.webView;
    }

    public boolean isWebPayTask() {
        // True only when the wrapped task is an AlipayTask; a null or unwrapped payTask gives
        // false.
        return (this.payTask instanceof LoggingPayTask) && (((LoggingPayTask) this.payTask).delegate instanceof AlipayTask);
    }

    public boolean isPayDone() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5481, new Class[0],
                Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Only state 4, set by destroy, counts as done; states 1 to 3 leave polling running.
        return 4 == this.payState.get();
    }

    public boolean isWebViewTask() {
        return (this.payTask instanceof LoggingPayTask) && (((LoggingPayTask) this.payTask).delegate instanceof WechatH5PayTask);
    }

    public boolean isWechatFlow() {
        // True for either WeChat task class, the SDK one or the H5 one.
        return (this.payTask instanceof LoggingPayTask) && ((((LoggingPayTask) this.payTask).delegate instanceof WechatSdkTask) || (((LoggingPayTask) this.payTask).delegate instanceof WechatH5PayTask));
    }

    public boolean isWechatTask() {
        return (this.payTask instanceof LoggingPayTask) && (((LoggingPayTask) this.payTask).delegate instanceof WechatSdkTask);
    }

    public void ensureWebView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5476, new Class[0],
                Void.TYPE).isSupported) {
            // An existing WebView is detached and cleared, then reused rather than replaced; a new
            // one is built only the first time.
            releaseWebView();
            if (this.webView == null) {
                this.webView = new BridgeWebView(activity);
            }
        }
    }

    public boolean isActive() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5499, new Class[0],
                Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // False between stop and the next startPolling.
        return !this.stopped.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The identity check ignores other activities, so only the hosting Activity drives the
        // task.
        if (!PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 5493, new Class[]{Activity.class},
                Void.TYPE).isSupported && this.activity == activity) {
            onCreate(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (!PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 5492, new Class[]{Activity.class},
                Void.TYPE).isSupported && this.activity == activity) {
            onPause(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 5491, new Class[]{Activity.class},
                Void.TYPE).isSupported && this.activity == activity) {
            onResume(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    public void stop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5498, new Class[0],
                Void.TYPE).isSupported) {
            return;
        }
        // A later startPolling clears the flag again.
        this.stopped.set(true);
        cancelTimer();
    }

    @Override
    public void submitPay(PaySubmitModel payInfo) {
        if (!PatchProxy.proxy(new Object[]{payInfo}, this, changeQuickRedirect, false, 5480, new Class[]{PaySubmitModel.class},
                Void.TYPE).isSupported) {
            // The base class sees every submission. The guard below lets only the first submission
            // after startPay reach the task, and a second call while state is 2 does nothing more.
            super.submitPay(payInfo);
            if (this.payState.get() != 2) {
                this.payState.set(2);
                // A null payInfo fails at once with code -10002 as text and empty detail, and the
                // task is never called.
                if (payInfo == null) {
                    notifyFail(String.valueOf(-10002), "");
                    return;
                }
                // The callback's onFail runs before the task receives the submission.
                if (this.resultCallback != null) {
                    this.resultCallback.onFail();
                }
                if (this.payTask != null) {
                    this.payTask.submitPay(payInfo);
                }
            }
        }
    }

    @Override
    public void onPause(Activity context) {
        if (!PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 5496, new Class[]{Activity.class},
                Void.TYPE).isSupported) {
            super.onPause(context);
            if (this.payTask != null) {
                this.payTask.onPause(context);
            }
        }
    }

    @Override
    public void setResultCallback(IPayResultCallback callback) {
        if (!PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 5483, new Class[]{IPayResultCallback.class},
                Void.TYPE).isSupported) {
            // The base and the task share one dispatcher that also holds this controller. A null
            // payTask is acceptable here because startPay hands the stored callback to the task it
            // creates later.
            PayResultDispatcher dispatcher = new PayResultDispatcher(callback, this);
            super.setResultCallback(dispatcher);
            if (this.payTask != null) {
                this.payTask.setResultCallback(dispatcher);
            }
        }
    }

    @Override
    public void setPayDialog(CashierPayController controller) {
    }

    @Override
    public void notifyFail(String msg, String detail) {
        if (PatchProxy.proxy(new Object[]{msg, detail}, this, changeQuickRedirect, false, 5485, new Class[]{String.class, String.class},
                Void.TYPE).isSupported) {
            return;
        }
        this.payState.set(3);
        super.notifyFail(msg, detail);
    }

    @Override
    public void onCreate(Activity context) {
        if (!PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 5494, new Class[]{Activity.class},
                Void.TYPE).isSupported) {
            super.onCreate(context);
            if (this.payTask != null) {
                this.payTask.onCreate(context);
            }
        }
    }

    /**
     * Calls statusCallback on the Timer's background thread every intervalMs after startDelay, up
     * to totalTimes ticks. With totalTimes 3, ticks one and two call onStateChanged(false,
     * isPaypal), and tick three calls onStateChanged(true, isPaypal) and cancels. A totalTimes of
     * 0 or less reports true on the first tick. A negative startDelay skips everything, and an
     * intervalMs of 0 or less makes Timer.schedule throw, which the catch turns into a cancelled
     * timer.
     */
    public void startPolling(final StateChangeCallback statusCallback, final int startDelay, int intervalMs, int totalTimes, final boolean isPaypal) {
        int i = intervalMs;
        Object[] objArr = {statusCallback, Integer.valueOf(startDelay), Integer.valueOf(i), Integer.valueOf(totalTimes), Byte.valueOf(isPaypal ? (byte) 1 : (byte) 0)};
        if (!PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 5500, new Class[]{StateChangeCallback.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported
                && startDelay >= 0) {
            // The counter is local to this run, so restarting polling starts a fresh count.
            final AtomicInteger remaining = new AtomicInteger(totalTimes);
            try {
                // Cancels any earlier run, so at most one timer ticks per controller.
                cancelTimer();
                if (this.timer == null) {
                    this.timer = new Timer();
                }
                this.stopped.set(false);
                this.timer.schedule(new TimerTask() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5501, new Class[0], Void.TYPE).isSupported) {
                            // Exceptions from the callback are swallowed, so an uncaught throw
                            // cannot end the Timer thread and the next tick still runs.
                            try {
                                // Once the controller is destroyed, the timer stops without
                                // calling back.
                                if (CashierPayController.this.isPayDone()) {
                                    CashierPayController.this.cancelTimer();
                                } else if (remaining.decrementAndGet() <= 0) {
                                    statusCallback.onStateChanged(true, isPaypal);
                                    CashierPayController.this.cancelTimer();
                                } else {
                                    statusCallback.onStateChanged(false, isPaypal);
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                }, (long) startDelay, (long) i);
            } catch (Throwable e) {
                cancelTimer();
            }
        }
    }

    @Override
    public String getPayId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5479, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (this.payTask != null) {
            // Returns null before startPay has created a task.
            return this.payTask.getPayId();
        }
        return null;
    }

    @Override
    public void notifyClose(String msg, String detail) {
        if (PatchProxy.proxy(new Object[]{msg, detail}, this, changeQuickRedirect, false, 5487, new Class[]{String.class, String.class},
                Void.TYPE).isSupported) {
            return;
        }
        this.payState.set(3);
        super.notifyClose(msg, detail);
    }

    @Override
    public void onResume(Activity context) {
        if (!PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 5495, new Class[]{Activity.class},
                Void.TYPE).isSupported) {
            // The base handles the event first and then the current task, the same order as
            // onCreate and onPause.
            super.onResume(context);
            if (this.payTask != null) {
                this.payTask.onResume(context);
            }
        }
    }
}
