/*
 * Fetches the device OAID through MdidSdkHelper and hands it to queued callbacks, caching a
 * successful value in shared preferences. A caller runs init once to load the cached value. After
 * that, getIds either answers at once from that value or queues the callback and starts
 * getOaidInternal if no fetch is running. That method loads the native library, installs the
 * certificate asset and starts the SDK with this object as listener. The SDK answers in onSupport,
 * which may go through a permission request before calling getOaidInternal again. Every path that
 * ends a fetch goes through doCallbacks, which drains the queue and clears the in-flight flag.
 */
package com.base.oaid;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.base.trackingdata.Track;
import com.base.trackingdata.constants.LogLevel;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.utilsforrequestpermission.PermissionTransparentActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class IdsManager implements IIdentifierListener {

    /**
     * Suffix joined to the package name to form the certificate asset name, so a package named a.b
     * reads the asset a.b.cert.pem.
     */
    public static final String ASSET_FILE_NAME_CERT = ".cert.pem";

    private static final String TAG = "IdsManager";

    /**
     * Preferences key that onSupport writes a non-empty OAID under and that init reads back.
     */
    private static final String PF_KEY = "oaid";

    private static IdsManager manager = null;

    private SharedPreferencesProvider preferencesProvider;

    /**
     * Last known OAID. It is empty until init reads the cache or onSupport gets a value, and null
     * if init threw; getIds treats both empty and null as absent, since TextUtils.isEmpty is true
     * for either.
     */
    private String oaid = "";
    /**
     * Passed to InitSdk as its debug argument, so it must be set before the first fetch starts.
     */
    private boolean debuggable = false;

    // 检验证书是否已加载
    private boolean isCertInit = false;

    /**
     * Only this code skips the failure tracking event in doCallbacks; every failure path passes
     * CODE_FAILED.
     */
    private static final int CODE_SUCCESS = 0;

    private static final int CODE_FAILED = -1;

    private static final String MSG_SUCCESS = "success";

    private static final String INIT_ERROR_RESULT_DELAY = "init_error_result_delay";
    private static final String MSG_INIT_ERROR_BEGIN = "init_error_begin";
    private static final String MSG_INIT_ERROR_LOAD_CONFIGFILE = "init_error_load_configfile";
    private static final String MSG_INIT_ERROR_MANUFACTURER_NOSUPPORT = "init_error_manufacturer_nosupport";
    private static final String MSG_INIT_ERROR_DEVICE_NOSUPPORT = "init_error_device_nosupport";
    private static final String MSG_INIT_HELPER_CALL_ERROR = "init_helper_call_error";

    private static final String MSG_SUPPLIER_IS_NULL = "supplier_is_null";

    private static final String MSG_ERROR_LOAD_SO_FAIL = "load so fail";

    private static final String MSG_ERROR_LOAD_CERT_FAIL = "load cert fail";

    private static final String MSG_INIT_ERROR_REQUEST_PERMISSION_DENY = "request OAID permission deny";

    private static final String MSG_INIT_ERROR_REQUEST_PERMISSION_NOT_CALLBACK = "not receive callback after request OAID permission";

    private static final String MSG_ERROR_UNKNOWN = "unknown_error";
    private static final String MSG_OAID_IS_NULL = "oaid_is_null";
    private static final String MSG_INIT_ERROR_CERT = "cert not init or check not pass";
    private static final String MSG_CODE_EXCEPTION = "code_exception";


    /**
     * Stores the application context rather than the one given, so the static instance does not
     * hold an Activity; requestOAIDPermission later casts this context to Application.
     */
    public static IdsManager getInstance(Context context) {

        if (manager == null) {
            synchronized (IdsManager.class) {
                if (manager == null) {
                    manager = new IdsManager(context.getApplicationContext());
                }
            }
        }
        return manager;
    }

    private Context context;
    /**
     * Set when a fetch starts; the last callback argument is the nanoseconds elapsed since this
     * moment.
     */
    private long startTime;
    //是否已经从权限申请返回
    volatile boolean flag = false;

    private IdsManager(Context context) {
        this.context = context;
    }


    /**
     * Callbacks waiting for the running fetch; the contains check in getIds keeps each one in the
     * list at most once.
     */
    private List<OaidCallback> callbackList = new ArrayList<>(3);
    /**
     * True while a fetch is in flight; getIds sets it and doCallbacks clears it.
     */
    private AtomicBoolean oaidFlag = new AtomicBoolean(false);

    /**
     * The provider is created only on the first successful call, so repeat calls do not re-read
     * the cache. Call this before getIds: onSupport writes through preferencesProvider, and if
     * that is null the write throws and the fetch is reported as code_exception.
     */
    public void init() {
        try {
            if (preferencesProvider == null) {
                preferencesProvider = new SharedPreferencesProvider(this.context);
                oaid = preferencesProvider.getString(PF_KEY, "");
            }
        } catch (Throwable e) {
            preferencesProvider = null;
            oaid = null;
        }
    }

    /**
     * 获取OAID标识符
     *
     * @return 设备唯一标识ID
     */
    public String getOAID() {
        // Returns the cached value only and starts no fetch, so it may be empty or null.
        return oaid;
    }

    public void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }

    /**
     * 获取OAID标识符（有可能不存在）
     *
     * @param callback OAID回调
     */
    public void getIds(Context context, OaidCallback callback) {
        // The context argument is ignored; the singleton's application context is used instead.
        getIds(callback);
    }

    /**
     * 获取OAID标识符（有可能不存在）
     *
     * @param callback OAID回调
     */
    public void getIds(final OaidCallback callback) {
        // Fast path: a known OAID is answered synchronously with elapsed time 0, and the callback
        // is never queued.
        if (!TextUtils.isEmpty(oaid)) {
            callback.onResult(CODE_SUCCESS, MSG_SUCCESS, oaid, 0);
            return;
        }

        // Registering the same callback again returns early; it is still called once when the
        // running fetch ends.
        if (!callbackList.contains(callback)) {
            callbackList.add(callback);
        } else {
            return;
        }

        // Only the caller that flips the flag from false to true starts work. For example, if
        // callback A starts a fetch and callback B arrives before it ends, B is only queued and
        // both get the same result.
        if (oaidFlag.compareAndSet(false, true)) {
            startTime = System.nanoTime();
            getOaidInternal();
        }
    }

    private void getOaidInternal() {
        try {
            // The native library must be loaded before any MdidSdkHelper call; if loading fails,
            // the fetch ends here.
            System.loadLibrary("msaoaidsec");
        } catch (Throwable throwable) {
            doCallbacks(CODE_FAILED, MSG_ERROR_LOAD_SO_FAIL, "", System.nanoTime() - startTime);
            return;
        }

        try {
            // The certificate is installed once per process after InitCert returns true. A false
            // result leaves the flag unset, so the next fetch tries again.
            if (!isCertInit) {
                isCertInit = MdidSdkHelper.InitCert(context, loadPemFromAssetFile(context, context.getPackageName() + ASSET_FILE_NAME_CERT));
            }
        } catch (Throwable throwable) {
            doCallbacks(CODE_FAILED, MSG_ERROR_LOAD_CERT_FAIL, "", System.nanoTime() - startTime);
            return;
        }

        int code;
        try {
            // Passes this object as listener, so a result may still arrive later in onSupport even
            // when this call returns normally.
            code = MdidSdkHelper.InitSdk(context, debuggable, true, false, false, this);
        } catch (Throwable throwable) {
            doCallbacks(CODE_FAILED, MSG_CODE_EXCEPTION, oaid, System.nanoTime() - startTime);
            return;
        }
        Log.i(TAG, "code: " + code);
        String errorMessage = "";
        // Maps return codes to failure messages. The two cases with an empty message end the
        // method without callbacks, so the queue waits for onSupport. Any unlisted code, such as
        // 42, gives "unknown_error(42)".
        switch (code) {
            case 1008611:
                errorMessage = MSG_INIT_ERROR_MANUFACTURER_NOSUPPORT;
                break;
            case 1008612:
                errorMessage = MSG_INIT_ERROR_DEVICE_NOSUPPORT;
                break;
            case 1008613:
                errorMessage = MSG_INIT_ERROR_LOAD_CONFIGFILE;
                break;
            case 1008614: {
                // 不视为错误，结果由 onSupport 回调
                errorMessage = "";
            }
            break;
            case 1008615:
                errorMessage = MSG_INIT_HELPER_CALL_ERROR;
                break;
            case 1008616:
                errorMessage = MSG_INIT_ERROR_CERT;
                break;
            case 1008610: {
                //成功
                errorMessage = "";
            }
            break;
            default:
                errorMessage = MSG_ERROR_UNKNOWN + "(" + code + ")";
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            doCallbacks(CODE_FAILED, errorMessage, oaid, System.nanoTime() - startTime);
        }
    }

    /**
     * Synchronized, and it copies then clears the queue before notifying. A callback that calls
     * getIds therefore lands in a fresh list and is not run again in this loop.
     */
    private synchronized void doCallbacks(int code, String msg, String oaid, long timeout) {
        List<OaidCallback> oaidCallbackList = new ArrayList<>(callbackList.size());
        oaidCallbackList.addAll(callbackList);
        callbackList.clear();
        // Reset before the callbacks run, so a getIds from inside a callback can start a fresh fetch.
        oaidFlag.set(false);
        // Null entries are skipped rather than ending the loop.
        for (OaidCallback callback : oaidCallbackList) {
            if (callback != null) {
                callback.onResult(code, msg, oaid, timeout);
            }
        }

        // Every non-success result is also reported as a custom tracking event carrying the
        // message, after all callbacks have run.
        if (code != CODE_SUCCESS) {
            Map<String, String> logdata = new HashMap<>();
            logdata.put("errorMsg", msg);
            Track.getInstance().reportCustomEvent(true, "oaid", "oaid_fail", "oaid", LogLevel.important.getLevel(), logdata);
        }
    }

    /**
     * 接受设备的oaid标识Id
     *
     * @param idSupplier :IIdentifierListener返回的IdSupplier对象
     */
    @Override
    public void onSupport(IdSupplier idSupplier) {
        if (idSupplier == null) {
            doCallbacks(CODE_FAILED, MSG_SUPPLIER_IS_NULL, oaid, System.nanoTime() - startTime);
            return;
        }

        try {
            // A limited ID is not read. If the device supports the OAID and allows a permission
            // request, the callbacks stay queued until the request resolves. Otherwise the fetch
            // fails with a status summary such as "oaid_is_null(supported|limited|not support
            // request permission)".
            if (idSupplier.isLimited()) {
                if (idSupplier.isSupported() && idSupplier.isSupportRequestOAIDPermission()) {
                    //申请访问权限
                    requestOAIDPermission();
                } else {
                    StringBuffer sb = new StringBuffer();
                    sb.append(idSupplier.isSupported() ? "supported" : "not support")
                            .append("|")
                            .append("limited")
                            .append("|")
                            .append(idSupplier.isSupportRequestOAIDPermission() ? "support request permission" : "not support request permission");
                    doCallbacks(CODE_FAILED, MSG_OAID_IS_NULL + "(" + sb.toString() + ")", "", System.nanoTime() - startTime);
                }
                return;
            }

            // The field is assigned even when empty, so a failed read overwrites the earlier
            // value; the cache is written only for a non-empty one.
            oaid = idSupplier.getOAID();

            if (TextUtils.isEmpty(oaid)) {
                doCallbacks(CODE_FAILED, MSG_OAID_IS_NULL, "", System.nanoTime() - startTime);
            } else {
                //写入缓存
                preferencesProvider.putString(PF_KEY, oaid);
                doCallbacks(CODE_SUCCESS, MSG_SUCCESS, oaid, System.nanoTime() - startTime);
            }
        } catch (Throwable throwable) {
            // Any throw in this method, including from the preferences write, is reported as
            // code_exception with the current field value.
            doCallbacks(CODE_FAILED, MSG_CODE_EXCEPTION, oaid, System.nanoTime() - startTime);
        }
    }

    /**
     * Resets flag first so that a true left by an earlier request cannot hide a request that never
     * answers. The cast to Application relies on getInstance having stored the application
     * context.
     */
    private void requestOAIDPermission() {
        flag = false;
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.e(TAG, "onActivityDestroyed: " + activity);
                // Only the permission activity matters; the watcher removes itself when that
                // activity is destroyed and stays registered through all other activities.
                if (activity instanceof PermissionTransparentActivity) {
                    ((Application) context).unregisterActivityLifecycleCallbacks(this);
                    // If no permission callback set flag before the permission activity went away,
                    // the fetch ends as unanswered.
                    if (!flag) {
                        doCallbacks(CODE_FAILED, MSG_INIT_ERROR_REQUEST_PERMISSION_NOT_CALLBACK, "", System.nanoTime() - startTime);
                    }
                }
            }
        });
        MdidSdkHelper.requestOAIDPermission(context, new IPermissionCallbackListener() {
            @Override
            public void onGranted(String[] strings) {
                // Sets flag before retrying, so the activity watcher does not also report a
                // failure. The retry skips the certificate step if it already succeeded, and its
                // result reaches onSupport again.
                flag = true;
                getOaidInternal();
            }

            //用户拒绝权限回调实现
            @Override
            public void onDenied(List<String> list) {
                flag = true;
                doCallbacks(CODE_FAILED, MSG_INIT_ERROR_REQUEST_PERMISSION_DENY, "", System.nanoTime() - startTime);
            }

            //用户勾选了不再询问回调实现
            @Override
            public void onAskAgain(List<String> list) {
                // A "don't ask again" answer is reported with the same message as a plain denial.
                flag = true;
                doCallbacks(CODE_FAILED, MSG_INIT_ERROR_REQUEST_PERMISSION_DENY, "", System.nanoTime() - startTime);

            }
        });
    }

    /**
     * Reads the asset line by line and ends every line, the last one included, with a newline. It
     * returns an empty string on any error, and getOaidInternal passes that to InitCert unchanged.
     */
    private String loadPemFromAssetFile(Context context, String assetFileName) {
        try (InputStream is = context.getAssets().open(assetFileName);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            return sb.toString();
        } catch (Throwable throwable) {
            Log.e(TAG, "load cert failed");
            return "";
        }
    }
}
