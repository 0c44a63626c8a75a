/*
 * Base activity for this module's pages that reports login, payment, exit and logout results back
 * to a game through CallbackManager, and sends log and tracking events through a routed
 * ILogService. onCreate sets up the window, injects routed fields, registers the activity with
 * ActivityManager and then calls the subclass hooks in a fixed order. Each callback2Game* method
 * first closes every registered activity with finishAll and then delivers a Bundle or null.
 * isPassiveKill is cleared by finish or by certain current pages; if it is still set when
 * onDestroy runs, login-cancel and pay-cancel callbacks are sent.
 */
package com.calvalio.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.base.commonlib.callback.CallbackManager;
import com.base.router.launcher.Router;
import com.calvalio.base.model.CallBackModel;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BasePresenter;
import com.calvalio.base.mvp.BaseView;
import com.calvalio.base.service.ILogService;
import com.calvalio.base.utils.ActivityManager;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.CustomClickListener;
import com.calvalio.base.utils.DialogUtil;
import com.calvalio.base.utils.LoadProgressDialog;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * P is the presenter type. This class never assigns mPresenter itself; when a subclass sets it,
 * onDestroy calls destroy on it.
 */
public abstract class BaseActivity<P extends BasePresenter> extends Activity implements BaseView {
    /**
     * Prefix used by logExData both to keep only stack frames from classes under this package and
     * to strip it from their names.
     */
    public static final String PACKAGE = "com.calvalio.";
    /**
     * 定义单线程池
     */
    public final static ExecutorService singleThreadExecutor =  Executors.newSingleThreadExecutor();
    /**
     * 当前类持有的上下文
     */
    public Context mContext;
    /**
     * 当前类持有的presenter对象
     */
    public P mPresenter;
    /**
     * 页面加载的dialog
     */
    public LoadProgressDialog mLoadProgressDialog;

    /**
     * 是否被动杀死
     */
    public boolean isPassiveKill = true;
    /**
     * Shared click listener that forwards every custom click to onCustomClicks, so subclasses
     * attach this one instance and override a single method instead of writing listeners.
     */
    public CustomClickListener clickListener = new CustomClickListener() {
        @Override
        public void onCustomClick(View v) {
            onCustomClicks(v);
        }
    };

    /**
     * 初始化presenter
     */
    public void setPresenter() {

    }

    /**
     * Default no-op; subclasses override it to handle clicks delivered through clickListener.
     */
    public void onCustomClicks(View v) {
    }

    /**
     * 初始化onCreate中的布局
     *
     * @return 布局id
     */
    public abstract int initLayout();


    /**
     * 初始化控件
     */
    public abstract void initView();


    /**
     * 绑定事件
     */
    public abstract void initEvent();

    /**
     * 初始化标题
     */
    public abstract void initTitle();

    /**
     * 是否是全屏沉浸式
     */
    public boolean isStatusT() {
        // Returning true makes onCreate call setStatusT before super.onCreate; subclasses return
        // false to keep the normal status bar layout.
        return true;
    }

    /**
     * Window attributes are changed before super.onCreate and setContentView. The subclass hooks
     * then run in the order initView, setPresenter, initEvent, initTitle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // On API 28 and above the cutout mode is first set to NEVER. When isStatusT is true,
        // setStatusT replaces it with SHORT_EDGES, so only non-immersive pages stay out of the
        // cutout area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            getWindow().setAttributes(lp);
        }
        if (isStatusT()) {
            setStatusT();
        }
        super.onCreate(savedInstanceState);
        // Injection runs right after super.onCreate, so routed fields are filled before initView
        // or any other hook reads them.
        Router.getInstance().inject(this);
        mContext = this;
        // mContext must be set before this line because the progress dialog is built from it.
        mLoadProgressDialog = DialogUtil.getInstance().getProgress(mContext);
        // Registration is what lets finishAll, and so every callback2Game* method, close this
        // activity later.
        ActivityManager.getInstance().addActivity(this);
        // Touching outside a dialog-styled window does not finish the page, so it cannot be closed
        // by accident without a callback.
        setFinishOnTouchOutside(false);
        // The layout is set before initView so subclasses can look up their views there.
        setContentView(initLayout());
        hideBottomUIMenu();
        initView();
        // setPresenter runs after initView and before initEvent, so event handlers wired in
        // initEvent can already use mPresenter.
        setPresenter();
        initEvent();
        initTitle();
    }

    /**
     * Lets content draw behind a transparent status bar. LAYOUT_STABLE keeps insets constant while
     * the bars show and hide, and on API 28 and above content may extend into short-edge cutouts.
     */
    public void setStatusT() {
        Window window = getWindow();
        View decorView = window.getDecorView();
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(option);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * Hides the navigation bar. API 30 and above uses the insets controller; older versions use
     * the legacy system UI flags.
     */
    public void hideBottomUIMenu() {
        if (Build.VERSION.SDK_INT >= 30) {
            getWindow().getInsetsController().hide(WindowInsets.Type.navigationBars());
        } else {
            //低版本隐藏底部虚拟按键
            View decorView = getWindow().getDecorView();
            // The flags are ORed into the current visibility so the layout flags from setStatusT
            // are kept. IMMERSIVE keeps the bar hidden until the user swipes it in.
            int uiOptions = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 显示等待框
     */
    @Override
    public void showDialog() {
        try {
            // The isShowing check prevents a second show call. Any exception from showing is
            // printed and swallowed so the caller continues.
            if (null != mLoadProgressDialog && !mLoadProgressDialog.isShowing()) {
                mLoadProgressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Passing 0 and 0 removes the open transition animation; both startActivity overloads do
        // this.
        overridePendingTransition(0, 0);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        overridePendingTransition(0, 0);
    }

    /**
     * 隐藏等待框
     */
    @Override
    public void hideDialog() {
          try {
            // Dismisses the dialog only when it is showing. onDestroy calls this so a dialog does
            // not outlive its activity.
            if (null != mLoadProgressDialog && mLoadProgressDialog.isShowing()) {
                mLoadProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回上下文对象
     */
    @Override
    public Context getContext() {
        // Returns null if called before onCreate assigns mContext.
        return mContext;
    }

    @Override
    public void onDestroy() {
        // The presenter is released first, before any callback can start finishing other
        // activities.
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        try {
            // If the activity ActivityManager reports as current is one of the two named anti
            // pages, the cancel callbacks are suppressed for this destruction. Any failure here is
            // ignored and leaves the flag unchanged.
            Activity activity = ActivityManager.getInstance().currentActivity();
            if (activity != null) {
                String className = activity.getClass().getName();
                if (className.contains("TouristAntiActivity") || className.contains("MinorAntiActivity")) {
                    isPassiveKill = false;
                }
            }
        } catch (Throwable t) {

        }

        // Reached when the page is destroyed without finish() having been called on it. The login
        // cancel (code 6002) and the pay cancel (code 1000) are then both sent, and each one calls
        // finishAll first.
        if (isPassiveKill) {
            callback2GameClose();
            callback2GamePayClose();
        }

        hideDialog();
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Marks the close as deliberate so the following onDestroy sends no cancel callbacks. This
        // must happen before super.finish.
        isPassiveKill = false;
        super.finish();
        overridePendingTransition(0, 0);
        ActivityManager.getInstance().removeActivity(this);
    }

    public void finishAll() {
        ActivityManager.getInstance().finishAllActivity();
    }

    @Override
    public Resources getResources() {
        // Every call resets the configuration to defaults before returning, so, for example, a
        // user font scale of 1.3 is replaced by 1.0 and layouts keep their designed size.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * Width in pixels of the default display as reported by DisplayMetrics; a new metrics object
     * is filled on each call.
     */
    public int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 点击空白区域关闭键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture is checked. The event is always passed to super, so
        // hiding the keyboard never consumes the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = this.getCurrentFocus();
            if (v != null && isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时
     * 则不能隐藏
     *
     * @param v     焦点View
     * @param event 触摸事件
     * @return 是否隐藏键盘
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        try {
            // Only a focused EditText is tested; any other focused view leaves the keyboard as it
            // is.
            if (v instanceof EditText) {
                int[] leftTop = {0, 0};
                //获取输入框当前的location位置
                v.getLocationInWindow(leftTop);
                int left = leftTop[0];
                int top = leftTop[1];
                int bottom = top + v.getHeight();
                int right = left + v.getWidth();
                // Strict comparisons: with the field at left 100, top 200, width 300, height 80
                // (right 400, bottom 280), a touch at (250, 240) gives false and keeps the
                // keyboard, while (50, 240) or (100, 240) on the edge gives true.
                return !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) || !(event.getY() < bottom);
            }
        } catch (Throwable t) {

        }
        // Reached for non-EditText views or when measuring throws, so the keyboard stays up.
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     *
     * @param token 窗口token
     */
    private void hideKeyboard(IBinder token) {
        // A null token skips the call. HIDE_NOT_ALWAYS leaves a keyboard that was shown with
        // SHOW_FORCED open.
        if (token != null) {
            try {
                InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (im != null) {
                    im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } catch (Throwable t) {

            }
        }
    }

    /**
     * 回调游戏(登录成功)
     *
     * @param data 返回的数据
     */
    public void callback2GameSuccess(String data) {
        // Code "0" under key_login; data is passed through unchanged into both the JSON and the
        // "data" entry.
        callback2Game("key_login", new CallBackModel("0", "\u7528\u6237\u767b\u5f55\u6210\u529f", data));
    }

    /**
     * 回调游戏（关闭页面）
     */
    public void callback2GameClose() {
        // Fixed cancel code 6002 with empty data. onDestroy sends this when the page is closed
        // without finish().
        callback2Game("key_login", new CallBackModel("6002", "\u7528\u6237\u53d6\u6d88\u767b\u5f55", ""));
    }

    /**
     * 回调游戏（关闭页面）
     *
     * @param code 错误码
     * @param msg  错误码描述
     */
    public void callback2GameClose(String code, String msg) {
        // Same key_login channel, with a caller-supplied code and message.
        callback2Game("key_login", new CallBackModel(code, msg, ""));
    }

    /**
     * 回调游戏（退出游戏）
     */
    public void callback2GameExit() {
        // Unlike the other callbacks, this one sends key_exit with a null Bundle rather than a
        // CallBackModel.
        finishAll();
        CallbackManager.getInstance().getCallback().callback("key_exit", null);
    }

    /**
     * 回调游戏（关闭支付页面）
     */
    public void callback2GamePayClose() {
        // Fixed code 1000 under key_pay. onDestroy sends this together with the login cancel.
        callback2Game("key_pay", new CallBackModel("1000", "\u7528\u6237\u53d6\u6d88\u652f\u4ed8", ""));
    }

    /**
     * 回调游戏（关闭支付页面）
     *
     * @param msg 错误码描述
     */
    public void callback2GamePayClose(String msg) {
        // Keeps code 1000 and only replaces the message.
        callback2Game("key_pay", new CallBackModel("1000", msg, ""));
    }



    /**
     * 回调游戏（关闭支付页面）
     *
     * @param code 错误码
     * @param msg  错误码描述
     */
    public void callback2GamePayClose(String code, String msg) {
        callback2Game("key_pay", new CallBackModel(code, msg, ""));
    }

    /**
     * 游戏登出回调
     *
     * @param code 错误码
     */
    public void callbackGameLoginOut(String code) {
        // Uses its own key, key_loginout_exit, with a fixed message and the caller's code.
        callback2Game("key_loginout_exit", new CallBackModel(code, "\u7528\u6237\u9000\u51fa\u6e38\u620f", ""));
    }

    /**
     * 账号保护页面关闭回调游戏
     *
     * @param code 错误码
     * @param msg  错误码描述
     */
    public void callbackGameAccountProtectClose(String code, String msg) {
        // Reports under key_protect with the caller's code and message and empty data.
        callback2Game("key_protect", new CallBackModel(code, msg, ""));
    }

    /**
     * 支付回调游戏
     *
     * @param result 支付结果
     */
    public void callback2GamePay(CallBackModel result) {
        // Builds the same Bundle layout as callback2Game, with the model supplied directly under
        // key_pay.
        finishAll();
        Bundle bundle = new Bundle();
        String resultJson = new Gson().toJson(result);
        bundle.putString("result", resultJson);
        bundle.putString("data", result.data);
        bundle.putString("code", result.code);
        bundle.putString("message", result.msg);
        CallbackManager.getInstance().getCallback().callback("key_pay", bundle);
    }

    /**
     * 关闭所有页面并通过CallbackManager回调游戏
     *
     * @param type  回调类型
     * @param model 回调数据
     */
    public void callback2Game(String type, CallBackModel model) {
        // Every open registered activity is closed before the game is notified. The Bundle holds
        // the whole model as Gson JSON under "result" and also the data, code and msg fields under
        // "data", "code" and "message".
        finishAll();
        Bundle bundle = new Bundle();
        String resultJson = new Gson().toJson(model);
        bundle.putString("result", resultJson);
        bundle.putString("data", model.data);
        bundle.putString("code", model.code);
        bundle.putString("message", model.msg);
        CallbackManager.getInstance().getCallback().callback(type, bundle);
    }


    /**
     * The work runs on the static single-thread executor, so exception reports from all pages are
     * built one at a time, in submission order, off the calling thread. The surrounding try only
     * guards submitting the task.
     */
    public void logExData(String pageName, Throwable throwable) {
        try {
            singleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    StackTraceElement[] stackTraceElements = throwable.getStackTrace();
                    StringBuilder exLog = new StringBuilder();
                    exLog.append(throwable.toString()).append(';');
                    // The cause text, when present, follows the exception text and is separated by
                    // ';'.
                    if (throwable.getCause() != null) {
                        exLog.append(throwable.getCause().toString()).append(';');
                    }
                    // Only frames whose class starts with PACKAGE are kept, and the prefix is
                    // removed. For example, com.calvalio.x.Foo in run() becomes "x.Foo.run;" after the
                    // exception text and the cause text.
                    for (StackTraceElement stackTraceElement : stackTraceElements) {
                        String className = stackTraceElement.getClassName();
                        if (className.startsWith(BaseActivity.PACKAGE)) {
                            String methodName = stackTraceElement.getMethodName();
                            exLog.append(className.replace(PACKAGE, "")).append('.').append(methodName).append(';');
                        }
                    }

                    Map<String, String> map = new HashMap<>();
                    // Common fields come from a new UpDataModel. Only entries whose value is
                    // non-empty are copied, so empty fields are not sent.
                    Map<String, Object> baseMap = CommonTools.params2BodyMap(new UpDataModel());
                    for (Map.Entry<String, Object> entry : baseMap.entrySet()) {
                        if (!TextUtils.isEmpty((CharSequence) entry.getValue())) {
                            map.put(entry.getKey(), String.valueOf(entry.getValue()));
                        }
                    }

                    // These two keys are written after the common fields and replace any common
                    // entry with the same name.
                    map.put("pageName", pageName);
                    map.put("errorLog", exLog.toString());
                    // The log service is looked up through the router on every call and is not
                    // cached.
                    ILogService logService = (ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation();
                    logService.logData("logError", pageName, "3", map);
                }
            });
        } catch (Exception e) {

        }
    }


    /**
     * Sends an event made of the common fields plus page, result, uid, code and message. A null
     * info gives an empty uid, and any exception, such as a non-text common value failing the
     * CharSequence cast, drops the event silently.
     */
    public void logData(String eventCode, String pageName, String result, UserInfoModel info, String code, String message) {
        try {
            Map<String, String> map = new HashMap<>();
            Map<String, Object> baseMap = CommonTools.params2BodyMap(new UpDataModel());
            for (Map.Entry<String, Object> entry : baseMap.entrySet()) {
                if (!TextUtils.isEmpty((CharSequence) entry.getValue())) {
                    map.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            map.put("pageName", pageName);
            map.put("result", result);
            if (info != null) {
                map.put("uid", info.uid);
            } else {
                map.put("uid", "");
            }
            map.put("code", code);
            map.put("message", message);
            ILogService logService = (ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation();
            logService.logData(eventCode, pageName, "3", map);
        } catch (Exception e) {

        }
    }

    /**
     * Same as the six-argument version, with four extra login entries (loginType, expired,
     * originExpired, cache) copied as given.
     */
    public void logData(String eventCode, String pageName, String result, UserInfoModel info, String code, String message, String loginType, String expired, String originExpired, String cache) {
        try {
            Map<String, String> map = new HashMap<>();
            Map<String, Object> baseMap = CommonTools.params2BodyMap(new UpDataModel());
            for (Map.Entry<String, Object> entry : baseMap.entrySet()) {
                if (!TextUtils.isEmpty((CharSequence) entry.getValue())) {
                    map.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            map.put("pageName", pageName);
            map.put("result", result);
            if (info != null) {
                map.put("uid", info.uid);
            } else {
                map.put("uid", "");
            }
            map.put("code", code);
            map.put("message", message);
            map.put("loginType", loginType);
            map.put("expired", expired);
            map.put("originExpired", originExpired);
            map.put("cache", cache);
            ILogService logService = (ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation();
            logService.logData(eventCode, pageName, "3", map);
        } catch (Exception e) {

        }
    }

    /**
     * Static, so payment code can log without an activity. A null orderReqModel throws inside the
     * try, and the whole event is then dropped.
     */
    public static void logData(String eventCode, String pageName, String result, UserInfoModel info, String code, String message, String originCode, String originMsg, String payMethod, String paymentId, String rechargeOrderNo, String bsTradeNo, OrderReqModel orderReqModel, String requestId) {
        try {
            Map<String, String> map = new HashMap<>();
            Map<String, Object> baseMap = CommonTools.params2BodyMap(new UpDataModel());
            for (Map.Entry<String, Object> entry : baseMap.entrySet()) {
                if (!TextUtils.isEmpty((CharSequence) entry.getValue())) {
                    map.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            map.put("pageName", pageName);
            map.put("result", result);
            if (info != null) {
                map.put("uid", info.uid);
            } else {
                map.put("uid", "");
            }
            map.put("code", code);
            map.put("message", message);
            map.put("originCode", originCode);
            map.put("originMsg", originMsg);
            map.put("payMethod", payMethod);
            // Both amounts are turned into text with String.valueOf, so whatever the getters
            // return is sent in that string form.
            map.put("game_money", String.valueOf(orderReqModel.getGame_money()));
            map.put("money", String.valueOf(orderReqModel.getMoney()));
            String trade_no = "";
            // Falls back to the product id when there is no merchant order number, for example an
            // empty out_trade_no with product_id "p1" logs "p1".
            if (!TextUtils.isEmpty(orderReqModel.getOut_trade_no())) {
                trade_no = orderReqModel.getOut_trade_no();
            } else {
                trade_no = orderReqModel.getProduct_id();
            }
            map.put("out_trade_no", trade_no);
            map.put("currency", orderReqModel.getCurrency());
            map.put("product_name", orderReqModel.getProduct_name());
            map.put("payment_id", paymentId);
            map.put("recharge_order_no", rechargeOrderNo);
            map.put("bs_trade_no", bsTradeNo);
            map.put("request_id", requestId);
            ILogService logService = (ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation();
            logService.logData(eventCode, pageName, "3", map);
        } catch (Throwable t) {
        }
    }

    /**
     * 埋点
     *
     * @param eventCode  事件代码
     * @param fromPageId 父页面ID
     * @param inPageId   页面ID
     * @param isClick    是否点击事件
     * @param remark     备注信息
     */
    public void trackData(String eventCode, String fromPageId, String inPageId, boolean isClick, String remark) {
        try {
            ILogService logService = (ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation();
            // isClick selects a click event or a page-view event. The page id is passed before the
            // source page id, and no extra parameters are sent.
            if (isClick) {
                logService.trackDataClick(inPageId, fromPageId, eventCode, remark, null);
            } else {
                logService.trackDataPageView(inPageId, fromPageId, eventCode, remark, null);
            }
        } catch (Throwable t) {

        }
    }

    /**
     * 埋点(含其他参数)
     *
     * @param eventCode   事件代码
     * @param fromPageId  父页面ID
     * @param inPageId    页面ID
     * @param isClick     是否点击事件
     * @param remark      备注信息
     * @param otherParams 其他参数
     */
    public void trackData(String eventCode, String fromPageId, String inPageId, boolean isClick, String remark, final Map<String, String> otherParams) {
        // Same routing as the five-argument trackData, but otherParams is handed to the service as
        // given, and failures are swallowed.
        try {
            ILogService logService = (ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation();
            if (isClick) {
                logService.trackDataClick(inPageId, fromPageId, eventCode, remark, otherParams);
            } else {
                logService.trackDataPageView(inPageId, fromPageId, eventCode, remark, otherParams);
            }
        } catch (Throwable t) {

        }
    }
}
