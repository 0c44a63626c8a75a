/*
 * Keeps one floating ball overlay that follows the app from activity to activity. create records
 * the activity, looks up the accelerometer and builds a FloatDefaultLayout holding a delete area
 * and a FloatBallLayout; attachActivity and detachActivity then move that layout between each
 * activity's content root and register or unregister the shake listener. The ball reports its
 * state through setFloatStatus, which shows the delete area, opens the menu or gesture dialog
 * fragments, or hides the ball, and a ball whose view is GONE can be brought back by a strong
 * shake unless a flag forbids it. Screen size, rotation, container size and notch data are cached
 * in fields that these paths share.
 */
package com.calvalio.floatball;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.base.commonlib.buvid.SPUtils;
import com.base.router.launcher.Router;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.base.utils.DensityUtil;
import com.calvalio.base.utils.UserInfoUtils;
import com.calvalio.floatball.activity.FloatingFoundFragment;
import com.calvalio.floatball.activity.FloatingGestureFragment;
import com.calvalio.floatball.activity.FloatingMenuFragment;
import com.calvalio.floatball.api.IFloatBallView;
import com.calvalio.floatball.api.IManagerLifeCycle;
import com.calvalio.floatball.model.FloatingBean;
import com.calvalio.floatball.widget.FloatBallLayout;
import com.calvalio.floatball.widget.FloatDefaultLayout;
import com.calvalio.floatball.widget.FloatDeleteLayout;
import com.calvalio.floatball.widget.NotchJudgeUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the accelerometer listener and is registered as the ball's view listener in
 * createFloatingView, so shake events and ball callbacks both act on the same shared fields below.
 */
public class FloatingManager implements IManagerLifeCycle, IFloatBallView, SensorEventListener {
    /**
     * Used in hiddenAfterAttach as a fraction of the container size; for a container 1080 px wide,
     * the allowed width difference is (int)(0.2f*1080) = 216 px.
     */
    public static final float DEFAULT_SCREEN_DIFF = 0.2f;//小于当前值，显示悬浮球
    /**
     * Built lazily by get() with double-checked locking, where volatile makes the constructed
     * instance visible to other threads at the second null check; isBallShow reads it directly and
     * sees null until get() has run once.
     */
    public volatile static FloatingManager mInstance;
    /**
     * Weak references, so the long-lived singleton does not keep a finished activity or its
     * content view from being collected; get() on either can return null at any time.
     */
    public WeakReference<Activity> mActivity;
    public WeakReference<FrameLayout> mContainer;

    /**
     * Read only by isBallShow in this class and not assigned here.
     */
    public static boolean enableFloating;

    public SensorManager sensorManager;
    public Sensor sensor;
    public Handler mHandler;
    public FrameLayout.LayoutParams ballParams;
    public FloatDefaultLayout floatDefaultLayout;
    public FloatDeleteLayout floatDeleteLayout;
    public FloatBallLayout floatBallLayout;
    public View customView;
    /**
     * Refreshed each time the delete area is shown; until then it is empty, and Rect.contains
     * reports false for every point.
     */
    public Rect deleteRect = new Rect();
    /**
     * Set to !status by setBallVisibility(status, isOutSide); while true, hiddenAfterAttach still
     * updates the root size but leaves the ball's visibility alone.
     */
    public boolean isHiddenBallByOutSide = false;
    /**
     * If either this flag or forbidSensorByAttach is true, onSensorChanged ignores every event;
     * this one follows the isOutSide argument, and the other follows the container-size check in
     * hiddenAfterAttach.
     */
    public boolean forbidSensorByOutSide = false;
    public boolean forbidSensorByAttach = false;
    /**
     * Starts at 0, the value of Surface.ROTATION_0, so a first attach in the natural orientation
     * counts as no rotation change.
     */
    public int curRotation = 0;//当前屏幕的方向
    public int floatBallStatus;
    /**
     * Limits the delete-area vibration to once per entry: set on the first status 1 report with a
     * corner inside the area, and cleared by the first status 1 report outside it.
     */
    public boolean isFirstDeleteRect;
    /**
     * True from detachActivity until the next attachActivity; showFragment refuses to show dialogs
     * while it is set.
     */
    public boolean isPauseActivity;
    public boolean hasNotchStatusBar;//刘海屏
    public boolean isUseStatusBarHeight;
    public int statusBarHeight;
    public boolean isChangeRotation = false;//方向发生变化时为true
    /**
     * Pixel size of the default display, refreshed in create and on every getWindowManager call,
     * and compared with the container size in hiddenAfterAttach.
     */
    public int mScreenHeight, mScreenWidth;

    /**
     * 悬浮推荐弹窗，所匹配的消息
     */
    public FloatingBean floatingBean;
    /**
     * Display limit for FloatingFoundFragment, used when floatingBean or its float config is null;
     * otherwise the config's guide display number applies.
     */
    public static final int DEFAULT_FOUND_TIME = 3;//默认显示次数

    public static FloatingManager get() {
        if (mInstance == null) {
            synchronized (FloatingManager.class) {
                if (mInstance == null) {
                    mInstance = new FloatingManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * ballParams are built here, so FloatingContext must already supply a context when the
     * singleton is first created.
     */
    public FloatingManager() {
        ballParams = getBallParams();
    }



    /**
     * The activity is recorded first, since attachSensor reads currentActivity().
     * attachActivity runs here only when a container was recorded earlier.
     */
    @Override
    public FloatingManager create(Activity activity) {
        // The display size is read through the application's window service; the ball created in
        // createDefaultView below is sized with these values.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) CommonUtils.getApplication().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;// 屏幕宽（像素，如：480px）
        mScreenHeight = metrics.heightPixels;// 屏幕高（像素，如：800p）
        // attachSensor reads currentActivity(), so the activity is recorded first. Setting
        // sensorManager here is what lets attachActivity register the listener.
        mActivity = new WeakReference<>(activity);
        attachSensor();
        createDefaultView();
        if (mContainer != null) {
            attachActivity(activity);
        }
        // The notch data arrives through a callback, which also pushes it into the ball if the
        // ball exists by then.
        initNotchParams(activity);//初始化刘海屏参数
        logData("floating_init_success", "floating_init_success", "1");
        return this;
    }

    /**
     * 传递数据
     */
    public FloatingManager setFloatingBean(FloatingBean floatingBean) {
        // The bean must be stored before showFoundActivity, because the posted runnable reads
        // floatingBean a second later to pick the display limit.
        this.floatingBean = floatingBean;
        showFoundActivity();//显示推荐弹窗
        return this;
    }

    private void attachSensor() {
        // Precondition: mActivity holds a live activity, because currentActivity() dereferences
        // it. This runs again on each attachActivity, so the manager is fetched from the newly
        // attached activity.
        sensorManager = (SensorManager) currentActivity().getSystemService(Context.SENSOR_SERVICE);
        // 获取加速度传感器
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    @Override
    public FloatingManager attachActivity(Activity activity) {
        // getWindowRoot returns null when the content view cannot be found or is not a
        // FrameLayout; attachToWindowRoot then only records that null root.
        FrameLayout frameLayout = getWindowRoot(activity.getWindow());
        mActivity = new WeakReference<>(activity);
        mContainer = new WeakReference<>(frameLayout);
        isPauseActivity = false;
        // Also refreshes the cached screen size, because it goes through getWindowManager.
        setCurrentRotation();
        attachToWindowRoot(frameLayout);
        // sensorManager stays null until create has run, so an attach before create adds the
        // layout but does not listen for shakes.
        if (sensorManager != null) {
            attachSensor();//换界面后，不为null
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
        return this;
    }

    @Override
    public FloatingManager detachActivity(Activity activity) {
        // Setting the pause flag first blocks any dialog that a pending posted runnable would
        // otherwise show on this activity.
        isPauseActivity = true;
        detachToWindowRoot(getWindowRoot(activity.getWindow()));
        if (sensorManager != null) {
            // Pairs with the registration in attachActivity, so the paused activity stops
            // receiving shake events.
            sensorManager.unregisterListener(this, sensor);
        }
        return this;
    }

    @Override
    public FloatingManager attachToWindow(Window window) {
        if (window != null) {
            FrameLayout windowRoot = getWindowRoot(window);
            mContainer = new WeakReference<>(windowRoot);
            attachToWindowRoot(windowRoot);
        }

        return this;
    }

    @Override
    public FloatingManager detachToWindow() {
        // Moves the default layout back onto the current activity's content root, but only if that
        // activity has not been collected.
        if (currentActivityIsNot()) {
            FrameLayout windowRoot = getWindowRoot(currentActivity().getWindow());
            mContainer = new WeakReference<>(windowRoot);
            attachToWindowRoot(windowRoot);
        }
        return this;
    }

    @Override
    public FloatingManager attachToWindowRoot(FrameLayout windowRoot) {

        // If there is no live container or no default layout yet, the root is only recorded and
        // nothing is added.
        if (mContainer == null || mContainer.get() == null || floatDefaultLayout == null) {
            mContainer = new WeakReference<>(windowRoot);
            return this;
        }
        // A view can have only one parent, and addView throws for a view that already has one, so
        // the layout is first removed from any other root; if it is already under this root,
        // nothing happens.
        if (floatDefaultLayout.getParent() != null) {
            if (floatDefaultLayout.getParent() == windowRoot) {
                return this;
            } else {
                ((ViewGroup) (floatDefaultLayout.getParent())).removeView(floatDefaultLayout);
            }
        }
        // Runs after layout, through a post, so that measured sizes exist; this decides whether
        // the ball may show in this container.
        hiddenAfterAttach(mContainer.get(), true);
        windowRoot.addView(floatDefaultLayout);

        return this;
    }

    @Override
    public FloatingManager detachToWindowRoot(FrameLayout windowRoot) {
        if (floatDefaultLayout != null && windowRoot != null) {
            // getWindowToken() is non-null only while the view is attached, so a layout that was
            // already removed is left alone.
            if (isAttachedToWindow(floatDefaultLayout))
                windowRoot.removeView(floatDefaultLayout);//直接把控件移除window当中

        }

        return this;
    }

    @Override
    public FloatBallLayout getFloatBallView() {
        return floatBallLayout;
    }

    /**
     * 判断是否已经Attach到了Window当中
     */
    public boolean isAttachedToWindow(View view) {
        return view.getWindowToken() != null;
    }

    @Override
    public WindowManager getWindowManager() {
        // Besides returning the activity's WindowManager, this refreshes the cached screen size
        // and pushes it into the ball, so callers that only want the rotation also update the
        // sizes.
        WindowManager manager = (WindowManager) currentActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;// 屏幕宽（像素，如：480px）
        mScreenHeight = metrics.heightPixels;// 屏幕高（像素，如：800p）
        if (floatBallLayout != null) {
            floatBallLayout.setScreenWH(mScreenWidth, mScreenHeight);
        }
        return manager;
    }

    @Override
    public void onConfigurationChanged() {
        // Only a visible ball is repositioned; a hidden one keeps its old params until a shake or
        // setCurrentRotation resets them.
        if (floatBallLayout != null && floatBallLayout.getVisibility() == View.VISIBLE) {
            ballParams = getBallParams();
            floatBallLayout.setLayoutParams(ballParams);
            floatBallLayout.firstInitAnim(FloatingContext.get(), ballParams);
            initNotchParams(currentActivity());//配置文件改变后，也要更新刘海屏参数
            // With isAttach false, only the ball's root size is updated; visibility and
            // forbidSensorByAttach are left untouched.
            hiddenAfterAttach(mContainer.get(), false);//配置文件改变后，更新容器宽高
        }

        // Recording the new rotation here means the next setCurrentRotation sees no change and
        // leaves isChangeRotation false.
        curRotation = getWindowManager().getDefaultDisplay().getRotation();
    }

    /**
     * Fixed start position, 50 dp from the left and 100 dp from the top; every reset (rotation,
     * config change, shake) returns the ball here.
     */
    private FrameLayout.LayoutParams getBallParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT | Gravity.START;
        params.leftMargin = DensityUtil.dip2px(FloatingContext.get(), 50);
        params.topMargin = DensityUtil.dip2px(FloatingContext.get(), 100);
        return params;
    }

    /**
     * The handler is created lazily on the main looper, so posted runnables run on the UI thread
     * whichever thread posts them.
     */
    private void postMainHandler(Runnable post, long delay) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.postDelayed(post, delay);
    }

    /**
     * 显示推荐应用弹窗
     */
    private void showFoundActivity() {
        postMainHandler(new Runnable() {
            @Override
            public void run() {
                // A width of 0 means the ball has not been laid out yet; then nothing is shown and
                // the stored count is left unchanged.
                if (floatBallLayout != null && floatBallLayout.getWidth() != 0) {
                    if (currentActivityIsNot()) {
                        // Example: with a stored count of 2 and no float config, 2 < 3, so 3 is
                        // saved and the dialog is requested; with a count of 3, the check fails
                        // from then on.
                        int anInt = (int) SPUtils.get(currentActivity(), "key_floating_found_count", 0);
                        if (anInt < (floatingBean == null || floatingBean.getFloat_config() == null ?
                                DEFAULT_FOUND_TIME : floatingBean.getFloat_config().getGuide_display_num())) {
                            SPUtils.put(currentActivity(), "key_floating_found_count", anInt + 1);
                            // Passes the current ballParams.topMargin under
                            // key_floating_margin_top.
                            FloatingFoundFragment floatingFoundFragment = (FloatingFoundFragment) Router.getInstance().build("/gsc_float_ball_library/FloatingFoundFragment")
                                    .withInt("key_floating_margin_top", ballParams.topMargin)
                                    .navigation();
                            showFragment(floatingFoundFragment, "FloatingFoundFragment");
                        }

                    }
                }
            }
        }, 1000);
    }

    private void showFragment(BaseDialogFragment baseDialogFragment, String tag) {
        // Needs a fragment, a live recorded activity, no pause, and a non-null current activity
        // from CommonUtils; if any check fails, the call returns silently.
        if (baseDialogFragment == null || !currentActivityIsNot() || isPauseActivity
                || CommonUtils.getCurrentActivity() == null) {
            return;
        }
        baseDialogFragment.show(currentActivity().getFragmentManager(), tag);
    }

    private void createFloatingView() {
        // Created with the cached screen size and the current ballParams, and registers this
        // manager as the ball's view listener.
        FloatBallLayout floatingContainer = new FloatBallLayout(FloatingContext.get(), ballParams, mScreenWidth, mScreenHeight);
        floatingContainer.setViewListener(this);
        this.floatBallLayout = floatingContainer;
        //默认添加FloatDefaultLayout布局
        addViewToDefaultLayout(floatingContainer);
    }

    private void createDeleteView() {
        // The delete area starts GONE and is shown only while setFloatStatus reports status 1.
        FrameLayout.LayoutParams params = getDeleteParams();
        floatDeleteLayout = new FloatDeleteLayout(FloatingContext.get(), params);
        floatDeleteLayout.setVisibility(View.GONE);
        addViewToDefaultLayout(floatDeleteLayout);
    }

    private FrameLayout.LayoutParams getDeleteParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER | Gravity.BOTTOM;
        // Centred horizontally, 18 dp above the bottom of the default layout.
        params.bottomMargin = DensityUtil.dip2px(getContext(), 18);
        return params;
    }

    public boolean currentActivityIsNot() {
        // True only while an activity is recorded and not yet collected; check it before
        // currentActivity(), which dereferences mActivity directly.
        return mActivity != null && mActivity.get() != null;
    }

    public Activity currentActivity() {
        return mActivity.get();
    }

    private Context getContext() {
        return FloatingContext.get();
    }

    /**
     * 向悬浮框中添加View
     *
     * @param view 要添加的View
     */
    private void addViewToDefaultLayout(View view) {
        FloatDefaultLayout defaultLayout = getDefaultLayout();
        if (defaultLayout != null) {
            defaultLayout.addView(view);
        }
    }

    private FloatDefaultLayout getDefaultLayout() {
        if (floatDefaultLayout == null) {
            return null;
        }
        return floatDefaultLayout;
    }

    private FrameLayout getContainer() {
        if (mContainer == null) {
            return null;
        }
        return mContainer.get();
    }

    private void addViewToRoot(View view) {
        if (getContainer() == null) {
            return;
        }
        getContainer().addView(view);
    }

    private FrameLayout getWindowRoot(Window window) {
        if (window == null) {
            return null;
        }
        FrameLayout windowRoot = null;
        try {
            // A missing content view or one that is not a FrameLayout ends here; the stack trace
            // is printed and null is returned.
            windowRoot = (FrameLayout) window.getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return windowRoot;
    }

    /**
     * 创建悬浮球
     */
    private synchronized void createDefaultView() {
        // Runs at most once per manager. The delete view is added before the ball, so the ball is
        // drawn above it, since a FrameLayout draws later children on top.
        if (floatDefaultLayout != null) {
            return;
        }
        floatDefaultLayout = new FloatDefaultLayout(getContext());
        addViewToRoot(floatDefaultLayout);
        createDeleteView();
        createFloatingView();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        // Either forbid flag drops the event before its values are read.
        if (forbidSensorByOutSide || forbidSensorByAttach) {
            return;
        }
        // values[0]:X轴，values[1]：Y轴，values[2]：Z轴
        float[] values = event.values;

        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            /*
             * 摇动手机时各轴的瞬时加速度会明显增大，超过阈值即认为摇了一下
            */
            if (Math.abs(values[0]) > 10 && Math.abs(values[1]) > 10 && Math.abs(values[2]) > 3) {
                // Only a ball that is GONE reacts, so shaking while it is visible does nothing;
                // showing it passes isOutSide false, which keeps the sensor enabled.
                if (floatBallLayout != null && floatBallLayout.getVisibility() == View.GONE) {
                    floatBallLayout.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                    ballParams = getBallParams();
                    floatBallLayout.setLayoutParams(ballParams);//重新设置悬浮球坐标
                    floatBallLayout.firstInitAnim(FloatingContext.get(), ballParams);
                    setBallVisibility(true, false);
                    //悬浮球匹配弹窗
                    showFoundActivity();
                    logData("floating_ball_sensor", "floating_ball_sensor", "1");
                }
            }
        }
    }

    public static boolean isBallShow() {
        // Static check usable without get(); it never creates the instance.
        return enableFloating && mInstance != null && mInstance.getFloatBallView() != null && mInstance.getFloatBallView().getVisibility() == View.VISIBLE;
    }

    private void logData(String tag, String position, String logType) {
        // The tag goes under "position", the position argument under "message" and logType under
        // "result".
        Map<String, String> map = new HashMap<>();
        map.put("position", tag);
        map.put("message", position);
        map.put("result", logType);
        UserInfoUtils.trackData("gsc_float_ball_library", "floating", "floating", false, map);
    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void addCustomView(View view, FrameLayout.LayoutParams params) {
        synchronized (this) {
            // Rejects a view that already has a parent, because addView would throw for it;
            // customView holds only the last view added.
            if (view == null || view.getParent() != null) {
                return;
            }
            view.setLayoutParams(params);
            this.customView = view;
            addViewToDefaultLayout(view);
        }

    }

    public void removeCustomView(View view) {
        synchronized (this) {
            // Only a direct child of the default layout is removed.
            if (view == null || view.getParent() == null || getDefaultLayout() == null || view.getParent() != getDefaultLayout()) {
                return;
            }
            // The removal is posted to the main thread with no delay, while customView is cleared
            // at once.
            postMainHandler(new Runnable() {
                @Override
                public void run() {
                    getDefaultLayout().removeView(view);
                }
            }, 0);
            customView = null;
        }

    }

    /**
     * 统计悬浮球和删除区域的矩形范围
     *
     * @param left   悬浮球Left
     * @param top    悬浮球Top
     * @param right  悬浮球Right
     * @param bottom 悬浮球Bottom
     * @return 如果在矩形内返回true
     */
    public boolean countBallAndDeleteViewRect(int left, int top, int right, int bottom) {
        if (floatDeleteLayout == null || floatBallLayout == null) {
            return false;
        }
        // Only the four corners are tested. Example: with deleteRect (400,2000,680,2200) and a
        // ball at (350,1950,450,2050), the corner (450,2050) is inside, so the result is true.
        return deleteRect.contains(left, top) ||
                deleteRect.contains(right, top) ||
                deleteRect.contains(right, bottom) ||
                deleteRect.contains(left, bottom);
    }

    /**
     * 控制删除区域显示或隐藏的方法
     *
     * @param visible true-显示，false-隐藏
     */
    public void setDeleteVisibility(boolean visible) {
        if (floatDeleteLayout != null) {
            if (visible) {
                floatDeleteLayout.show();
                // The bounds are captured when the area is shown, and countBallAndDeleteViewRect
                // tests against them.
                deleteRect.left = floatDeleteLayout.getLeft();
                deleteRect.top = floatDeleteLayout.getTop();
                deleteRect.right = floatDeleteLayout.getRight();
                deleteRect.bottom = floatDeleteLayout.getBottom();
            } else {
                floatDeleteLayout.hide();
            }
        }
    }

    /**
     * 设置FloatBall的状态
     *
     * @param status 悬浮球状态值
     */
    @Override
    public void setFloatStatus(int status, int left, int top, int right, int bottom) {
        // Status 1 shows the delete area and drives the vibration, 3 hides the ball and opens the
        // menu, and 4 opens the gesture fragment if a corner is in the delete area; any other
        // value only hides the delete area.
        floatBallStatus = status;
        //等于1的时候显示底部的删除view
        setDeleteVisibility(status == 1);
        //统计悬浮球矩形区域，如果和delete相交或者在内部，既认为悬浮球在移动过程中需要删除
        boolean rect = countBallAndDeleteViewRect(left, top, right, bottom);
        // Status 3 hides the ball with the sensor forbidden, so a shake cannot bring it back while
        // the menu opens at the ball's left and top.
        if (floatBallStatus == 3) {
            //隐藏悬浮球
            setBallVisibility(false, true);
            //显示快捷按钮
            if (floatBallStatus != 1) {
                clickBallEvent(left, top);
            }
        } else if (floatBallStatus == 1) {
            if (rect) {
                //首次滑动到删除区域的时候震动一下
                if (!isFirstDeleteRect) {
                    floatDeleteLayout.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                    isFirstDeleteRect = true;
                }
            } else {
                isFirstDeleteRect = false;
            }
        } else if (floatBallStatus == 4) {
            //如果在矩形当中，启动手势密码
            if (rect) {
                //隐藏悬浮球
                setBallVisibility(false, false);
                // The ball was hidden just above with isOutSide false, so, unlike status 3, a
                // shake can restore it.
                showFragment((FloatingGestureFragment) Router.getInstance().build("/gsc_float_ball_library/FloatingGestureFragment").navigation(), "FloatingGestureFragment");
            }
        }
    }

    //记录屏幕方向，方向变化时重置悬浮球位置
    public void setCurrentRotation() {
        // Compares the new rotation with curRotation; on a change, the ball goes back to its
        // default position and isChangeRotation lets hiddenAfterAttach accept swapped sizes.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        if (curRotation == rotation) {
            isChangeRotation = false;
            return;
        }
        isChangeRotation = true;
        curRotation = rotation;
        //如果当前悬浮球为空的话，直接返回
        if (this.floatBallLayout == null) {
            return;
        }
        ballParams = getBallParams();
        floatBallLayout.setLayoutParams(ballParams);
        floatBallLayout.firstInitAnim(FloatingContext.get(), ballParams);
    }

    /**
     * 悬浮球的点击事件处理，显示菜单
     *
     * @param left 左坐标
     * @param top  上坐标
     */
    private void clickBallEvent(int left, int top) {
        // The ball's left and top are passed to the menu fragment under the two margin keys.
        FloatingMenuFragment floatingMenuFragment = (FloatingMenuFragment) Router.getInstance().build("/gsc_float_ball_library/FloatingMenuFragment")
                .withInt("key_floating_margin_top", top)
                .withInt("key_floating_margin_left", left)
                .navigation();
        showFragment(floatingMenuFragment, "FloatingMenuFragment");
    }

    public void setBallVisibility(boolean status, boolean isOutSide) {
        // Hiding through this method always sets isHiddenBallByOutSide, which stops
        // hiddenAfterAttach from showing the ball again on later attaches.
        forbidSensorByOutSide = isOutSide;
        isHiddenBallByOutSide = !status;
        setBallVisibility(status);
    }

    private void setBallVisibility(boolean status) {
        if (floatBallLayout != null) {
            if (status) {
                floatBallLayout.show();
                logData("floating_ball_show", "floating_ball_show", "1");
            } else {
                floatBallLayout.hide();
                logData("floating_ball_hidden", "floating_ball_hidden", "1");
            }
        }
    }

    /**
     * Attach当中，根据容器宽高和屏幕宽高判断是否隐藏悬浮球
     */
    private void hiddenAfterAttach(final View container, final boolean isAttach) {
        if (container == null || floatBallLayout == null)
            return;
        container.post(new Runnable() {
            @Override
            public void run() {
                // Read inside the posted runnable, after the container has been measured.
                int containerWidth = container.getMeasuredWidth();
                int containerHeight = container.getMeasuredHeight();

                // An unmeasured container or an unknown screen size leaves every flag and the
                // visibility unchanged.
                if (mScreenWidth <= 0 || containerWidth <= 0) {
                    return;
                }

                floatBallLayout.setRootViewWH(containerWidth, containerHeight);
                if (isAttach) {
                    // Example: a 1080x2340 screen with a 1080x2200 container gives differences of
                    // 0 ≤ 216 and 140 ≤ 440, so the ball shows; a 540-wide container gives 540 >
                    // 108, so it is hidden.
                    int diffWidth = Math.abs(mScreenWidth - containerWidth);
                    int diffHeight = Math.abs(mScreenHeight - containerHeight);
                    boolean isShow = diffWidth <= (int) (DEFAULT_SCREEN_DIFF * containerWidth)
                            && diffHeight <= ((int) (DEFAULT_SCREEN_DIFF * containerHeight));
                    //如果当前有方向变化，并且屏幕宽高和容器宽高不符合的情况
                    if (!isShow && isChangeRotation) {
                        // After a rotation the cached screen size may still hold the old
                        // orientation, so a container whose sides match it swapped also counts as
                        // full screen.
                        if ((mScreenWidth == containerHeight || mScreenHeight == containerWidth)) {
                            isShow = true;
                        }
                    }
                    // When the container is not close to full screen, shaking is disabled as well
                    // as the ball being hidden.
                    forbidSensorByAttach = !isShow;
                    if (!isHiddenBallByOutSide) {
                        setBallVisibility(isShow);
                    }
                }
            }
        });
    }

    /**
     * 初始化刘海屏参数和statusBar高度参数
     *
     * @param activity
     */
    private void initNotchParams(final Activity activity) {
        NotchJudgeUtils.getNotchParamsForP(activity, new NotchJudgeUtils.INotch() {
            @Override
            public void callBack(boolean isNotchStatusBar, Rect notchRect) {
                hasNotchStatusBar = isNotchStatusBar;//是否为刘海屏
                // Below API 28, a negative answer from the P-level check falls back to
                // hasNotchScreen.
                if (!hasNotchStatusBar && Build.VERSION.SDK_INT < 28) {
                    hasNotchStatusBar = NotchJudgeUtils.hasNotchScreen(activity);//判断是否刘海屏
                }
                statusBarHeight = NotchJudgeUtils.getStatusBarHeight(activity);
                // With a translucent status bar the content extends under the status bar, so its
                // height is marked for the ball to use.
                if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
                    isUseStatusBarHeight = true;
                }

                //回调刘海屏参数
                if (floatBallLayout != null)
                    floatBallLayout.setNotchParams(hasNotchStatusBar, isUseStatusBarHeight, statusBarHeight, notchRect);
            }
        });
    }


}
