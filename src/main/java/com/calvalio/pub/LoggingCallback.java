/*
 * Wraps a plain callback or an order callback so that each outcome is forwarded to the wrapped
 * listener and then logged through the ILogService found by router path. An entry with result
 * "called" is written on construction. Every later success, failure or error adds an entry
 * carrying the time elapsed since then. Pairs put into params before a callback fires are included
 * in each later entry.
 */
package com.calvalio.pub;

import android.os.Bundle;
import android.text.TextUtils;

import com.base.commonlib.device.DeviceUtil;
import com.base.router.launcher.Router;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.OrderCallbackListener;
import com.calvalio.base.service.ILogService;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志回调
 */
public class LoggingCallback implements CallbackListener, OrderCallbackListener {

    public final String methodName;
    /**
     * The constructor does not set this field; it must be assigned directly for the plain
     * CallbackListener methods to forward anything.
     */
    public CallbackListener callbackListener;
    public OrderCallbackListener orderCallbackListener;
    /**
     * Captured at construction and used as the reference point for the duration field.
     */
    public final long startTime;
    /**
     * Copied first into every entry, so keys written later, such as methodName or result, override
     * same-named entries here; it is still empty when the constructor logs.
     */
    public final Map<String, String> params = new HashMap<>();

    public LoggingCallback(String methodName, OrderCallbackListener orderCallbackListener) {
        this.methodName = methodName;
        this.orderCallbackListener = orderCallbackListener;
        this.startTime = System.currentTimeMillis();
        logCallback("called", "", null);
    }

    public final void logCallback(String result, String code, String message) {
        // Every Throwable, including one from a null service, is swallowed, so logging never
        // breaks the wrapped callback flow.
        try {
            final ILogService iLogService = (ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation();
            HashMap<String, String> extendParams = new HashMap<>();
            if (!params.isEmpty()) {
                extendParams.putAll(params);
            }
            // Only outcome entries get a duration in milliseconds; for example, construction at
            // 1000 and onSuccess at 1350 gives "350".
            if (!TextUtils.equals("called", result)) {
                extendParams.put("duration", String.valueOf(System.currentTimeMillis() - startTime));
                extendParams.put("called", "true");
            }

            // Device flags are added only for the login method: p is 1 or 0 from the package
            // check, h is 1 or 0 for HarmonyOS, and hv holds the HarmonyOS version only when h is
            // 1.
            if ("login".equals(methodName)) {
                String installedFlag = DeviceUtil.getInstance().isPackageInstalled("dHYuZGFubWFrdS5iaWxp") ? "1" : "0";
                extendParams.put("p", installedFlag);
                // 鸿蒙设备额外上报系统版本号
                boolean isHarmonyOs = DeviceUtil.getInstance().isHarmonyOs();
                extendParams.put("h", !isHarmonyOs ? "0" : "1");
                if (isHarmonyOs) {
                    extendParams.put("hv", DeviceUtil.getInstance().getHarmonyVersion());
                }
            }

            extendParams.put("methodName", methodName);
            extendParams.put("result", result);
            // Empty or null code and message are left out, so success entries, which pass an empty
            // code, carry neither key.
            if (!TextUtils.isEmpty(code)) {
                extendParams.put("code", code);
            }
            if (!TextUtils.isEmpty(message)) {
                extendParams.put("message", message);
            }

            iLogService.logData("callback_event", "", "2", extendParams);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onError(ObraTixError obraTixError) {
        // The wrapped listener runs before logging, so an exception it throws skips the log entry;
        // the logged result is -2 for error, -1 for failed and 0 for success.
        if (this.callbackListener != null) {
            this.callbackListener.onError(obraTixError);
        }
        logCallback("-2", obraTixError != null ? String.valueOf(obraTixError.getErrorCode()) : null,
                obraTixError != null ? obraTixError.getErrorMessage() : null);
    }

    @Override
    public void onFailed(ObraTixError obraTixError) {
        if (this.callbackListener != null) {
            this.callbackListener.onFailed(obraTixError);
        }
        logCallback("-1", obraTixError != null ? String.valueOf(obraTixError.getErrorCode()) : null,
                obraTixError != null ? obraTixError.getErrorMessage() : null);
    }

    @Override
    public void onSuccess(Bundle bundle) {
        if (this.callbackListener != null) {
            this.callbackListener.onSuccess(bundle);
        }
        logCallback("0", "", null);
    }

    @Override
    public void onError(String orderId, ObraTixError obraTixError) {
        if (this.orderCallbackListener != null) {
            this.orderCallbackListener.onError(orderId, obraTixError);
        }
        logCallback("-2", obraTixError != null ? String.valueOf(obraTixError.getErrorCode()) : null,
                obraTixError != null ? obraTixError.getErrorMessage() : null);
    }

    @Override
    public void onFailed(String orderId, ObraTixError obraTixError) {
        if (this.orderCallbackListener != null) {
            this.orderCallbackListener.onFailed(orderId, obraTixError);
        }
        logCallback("-1", obraTixError != null ? String.valueOf(obraTixError.getErrorCode()) : null,
                obraTixError != null ? obraTixError.getErrorMessage() : null);
    }

    @Override
    public void onSuccess(String orderId, String productId) {
        if (this.orderCallbackListener != null) {
            this.orderCallbackListener.onSuccess(orderId, productId);
        }
        logCallback("0", "", null);
    }
}
