/*
 * Decides whether to show the game floating ball and keeps it attached to the foreground activity.
 * getConfig posts processFloat to the main thread; processFloat stops during a stored
 * do-not-disturb window, otherwise registers a one-time lifecycle listener and fetches the remote
 * config, sending the hardware-acceleration state. A successful reply sets enableFloating and
 * hands the response to GameFloatManager. Because enableFloating starts false, the lifecycle
 * attach logic and the switch, red-point and logout calls do nothing until a config with
 * show_float true arrives.
 */
package com.calvalio.gamecenter.floatball;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;

import com.base.commonlib.buvid.SPUtils;
import com.calvalio.base.mvp.ResultCallback;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.gamecenter.floatball.api.IGameFloatBallService;
import com.calvalio.gamecenter.floatball.model.GameFloatConfigResp;
import com.calvalio.gamecenter.floatball.GameFloatManager;
import com.calvalio.gamecenter.floatball.present.FloatConfigFetcher;
import com.calvalio.gamecenter.floatball.tracker.FloatReporter;
import com.calvalio.gamecenter.floatball.util.Logger2;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;

public class GameFloatServiceImpl implements IGameFloatBallService {

    public static String Tag = "GameFloatServiceImpl";
    /**
     * Static, so the listener is registered once per process even across instances; it is set
     * before registering and never reset.
     */
    public static boolean isRegisterLifecycle = false;
    /**
     * Held weakly so a finished activity can be collected; replaced on every resume and read
     * before falling back to CommonUtils.getCurrentActivity().
     */
    public WeakReference<Activity> mActivity;
    /**
     * 使用标志，等待后台配置下发后更新标志
     */
    public boolean enableFloating = false;

    /**
     * Does nothing; setup happens in getConfig.
     */
    @Override
    public void init(Context context) {

    }


    /**
     * 检查当前Activity是否关闭了硬件加速
     *
     * @return -1=检测失败, 0=硬件加速关闭, 1=硬件加速开启
     */
    private int checkHardwareAcceleration(Activity activity) {
        if (activity == null) {
            return -1;
        }
        try {
            int flags = activity.getWindow().getAttributes().flags;
            // Only the hardware-acceleration bit is tested; other window flags do not change the
            // result.
            if ((flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0) {
                return 1;
            } else {
                return 0;
            }
        } catch (Exception e) {
            Logger2.logError(Tag, "检查硬件加速状态失败: " + e.getMessage());
            return -1;
        }
    }

    /**
     * 判断当前Activity是否可显示悬浮球
     */
    private boolean shouldShowFloatBall(Activity activity) {

        // Checked first so nothing attaches before the config enables the ball, even though the
        // listener is registered earlier.
        if (!enableFloating) {
            return false;
        }

        if (activity == null) {
            return false;
        }
        String className = activity.getClass().getName();

        // 过滤主启动页面和SDK内部页面
        if (className.contains("WelcomeActivity") || className.contains("com.calvalio.gamecenter")) {
            return false;
        }

        return true;
    }

    /**
     * 检查弹出的是Dialog还是半透明Activity
     *
     * @param activity 目标Activity
     * @return true 表示是Dialog或半透明Activity
     */
    private boolean isDialogOrTranslucentActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        try {
            TypedArray a = activity.getTheme().obtainStyledAttributes(
                    new int[]{
                            android.R.attr.windowIsFloating,
                            android.R.attr.windowIsTranslucent,
                            android.R.attr.windowBackground
                    });
            boolean isFloating = a.getBoolean(0, false);
            boolean isTranslucent = a.getBoolean(1, false);
            // Recycled once both booleans are read, since TypedArray instances are pooled and must
            // be returned.
            a.recycle();

            return isFloating || isTranslucent;

        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 处理悬浮窗逻辑
     */
    private void processFloat() {

        // Reported before any check, so an init event is logged even when the do-not-disturb
        // window stops the flow.
        FloatReporter.getInstance().reportInit();

        if (isInDoNotDisturbPeriod()) {
            // Forcing false keeps the switch, red-point and logout calls inert; no listener is
            // registered and no request is made.
            enableFloating = false;
            return;
        }

        // Registered before the fetch so resumed activities are tracked while the request is in
        // flight; shouldShowFloatBall keeps it inert until enableFloating is set.
        registerLifecycle();

        Activity activity = null;
        if (mActivity != null && mActivity.get() != null) {
            activity = mActivity.get();
        } else {
            activity = CommonUtils.getCurrentActivity();
        }
        // -1, 0 or 1, as documented on checkHardwareAcceleration.
        int checkHardwareAcceleration = checkHardwareAcceleration(activity);

        FloatConfigFetcher.fetchConfig(checkHardwareAcceleration, new ResultCallback() {

            @Override
            public void onSuccess(Object response) {
                // The success payload is treated as the raw JSON string that handleResponse
                // parses.
                String str = (String) response;
                handleResponse(str);
            }

            @Override
            public void onFailure(String msg, int i) {
                FloatReporter.getInstance().reportError(msg);
                FloatReporter.getInstance().reportUnShow("request_error",0);
            }

            @Override
            public void onComplete() {

            }

            private void handleResponse(String str) {
                // 关键流程, 使用try catch, 保护第三方调用
                try {
                    GameFloatConfigResp fetchResp = new Gson().fromJson(str, GameFloatConfigResp.class);

                    // Any nonzero code counts as a failed request and leaves enableFloating
                    // unchanged.
                    if (fetchResp.code !=0) {
                        FloatReporter.getInstance().reportUnShow("request_data_error",0);
                        return;
                    }

                    // Set before the show check, so a reply with show_float false also turns the
                    // public calls off.
                    enableFloating = fetchResp.data.show_float;
                    // 保存后台配置的免打扰天数
                    if (fetchResp.data.game_float_hidden_day > 0) {
                        SPUtils.put(CommonUtils.getApplication(),"game_float_hidden_days", fetchResp.data.game_float_hidden_day);
                        Logger2.logDebug(Tag, "保存免打扰天数配置: " + fetchResp.data.game_float_hidden_day + "天");
                    }
                    
                    if (!fetchResp.data.show_float) {
                        FloatReporter.getInstance().reportUnShow("data_un_show",0);
                        return;
                    }

                    GameFloatManager.gestureEnabled = fetchResp.data.show_float;

                    Activity activity = null;
                    // Looked up again because the listener may have recorded a newer resumed
                    // activity while the request ran.
                    if ( mActivity != null && mActivity.get() != null) {
                        activity = mActivity.get();
                    } else {
                        activity = CommonUtils.getCurrentActivity();
                    }

                    // With no activity available the manager is not initialised, though
                    // enableFloating stays as set above.
                    if (activity != null) {
                        GameFloatManager.getInstance().init(activity,fetchResp);
                    }

                } catch (Exception e) {
                    Logger2.logDebug(Tag, Log.getStackTraceString(e));
                    FloatReporter.getInstance().reportError(e.getMessage());
                }
            }
        });
    }

    /**
     * 判断是否在免打扰期内
     */
    private boolean isInDoNotDisturbPeriod() {
        try {
            Application app = CommonUtils.getApplication();
            // A stored time of 0, also the default when the key is absent, means no window
            // applies.
            long lastHiddenTime = (long) SPUtils.get(app, "game_gesture_float_disable", 0L);

            if (lastHiddenTime == 0) {
                return false;
            }

            // 读取后台配置的免打扰天数，默认为7天
            int doNotDisturbDays = (int) SPUtils.get(app, "game_float_hidden_days", 7);
            // Long factors keep the product from overflowing int; 7 days gives 7 × 86,400,000 =
            // 604,800,000 ms.
            long days = doNotDisturbDays * 24L * 60L * 60L * 1000L;

            long nowTime = System.currentTimeMillis();
            // Example: hidden 3 days ago with the 7-day default gives 259,200,000 < 604,800,000,
            // so the ball stays hidden and the day count is reported.
            boolean result = (nowTime - lastHiddenTime) < days;

            if (result) {
                FloatReporter.getInstance().reportUnShow("in_period",doNotDisturbDays);
            }
            return result;

        } catch (Exception e) {
            // SP读取异常不影响主流程，返回false允许显示
        }
        // Any read failure falls through to false, allowing the ball.
        return false;
    }

    /**
     * 注册Activity生命周期回调，管理悬浮球的显示隐藏
     */
    private void registerLifecycle() {
        if (isRegisterLifecycle) {
            return;
        }
        // Set before registering so a repeated call returns early.
        isRegisterLifecycle = true;
        Application app = CommonUtils.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Recorded for every resumed activity, including filtered ones, so later lookups
                // use the latest foreground activity.
                mActivity = new WeakReference<>(activity);
                if (shouldShowFloatBall(activity)) {
                    try {
                        GameFloatManager.getInstance().attachActivity(activity);
                    } catch (Exception e) {
                        // 忽略异常，避免影响主流程
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Uses the same filter as resume so only activities that could have been attached
                // are detached.
                if (shouldShowFloatBall(activity)) {
                    try {
                        GameFloatManager.getInstance().detachActivity(activity);
                    } catch (Exception e) {
                        // 忽略异常，避免影响主流程
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    @Override
    public void getConfig(Context context) {
        // 切到主线程执行
        Handler handler = new Handler(Looper.getMainLooper());
        // Posted to the main looper so processFloat, the listener registration and the manager
        // calls run on the UI thread whatever thread calls getConfig.
        handler.post(new Runnable() {
            @Override
            public void run() {
                processFloat();
            }
        });
    }

    @Override
    public void switchFloatShow(boolean show) {
        // Ignored until a config has enabled the ball.
        if (!enableFloating) {
            return;
        }
        try {
            GameFloatManager.getInstance().dismissContainFragment();
            // 延迟展示一下
            Handler handler = new Handler(Looper.getMainLooper());
            // The dismiss runs on the caller's thread (closing the panel shows the ball again); a
            // hide request then opens the gesture tip, whose confirm hides the ball, as a
            // main-thread message.
            if (!show) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        GameFloatManager.getInstance().showGestureTip();
                    }
                });
            }
        } catch (Exception e) {
            Logger2.logError(Tag, "switchFloatShow error: "+e.getMessage());
        }
    }

    @Override
    public void switchItemRedPoint(boolean hasNew, String key) {
        if (!enableFloating) {
            return;
        }
        // Null or empty keys never reach the manager.
        if (key == null || key.isEmpty()) {
            return;
        }
        GameFloatManager.getInstance().updateRedPoint(hasNew, key);
    }

    @Override
    public void loginOut() {
        // Logout is forwarded only while the ball is enabled.
        if (!enableFloating) {
            return;
        }
        GameFloatManager.getInstance().onLoginOut();
    }


}
