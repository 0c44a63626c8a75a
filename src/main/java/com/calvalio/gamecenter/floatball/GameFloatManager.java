/*
 * Shows a floating ball overlay inside the current activity's content view and keeps it in step
 * with the user and the activity lifecycle. The flow runs as follows: init stores the config,
 * builds one container holding a delete target, the ball and an optional tip, then binds that
 * container to the activity. Tapping the ball opens an orientation-specific dialog. Dragging the
 * ball onto the delete target can lead to hiding it. An accelerometer reading with the screen
 * facing down can bring it back. The "game_float_show" preference, configResp and the weakly held
 * activity and parent layout are shared by most methods. init must run with a non-null config
 * before other calls, because view creation reads configResp.data.
 */
package com.calvalio.gamecenter.floatball;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.buvid.SPUtils;
import com.base.router.launcher.Router;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.base.utils.DensityUtil;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.calvalio.floatball.BaseDialogFragment;
import com.calvalio.gamecenter.floatball.listener.GameFloatConfigCallback;
import com.calvalio.gamecenter.floatball.model.GameFloatConfigResp;
import com.calvalio.gamecenter.floatball.page.GameFloatDialog;
import com.calvalio.gamecenter.floatball.page.GestureTipDialog;
import com.calvalio.gamecenter.floatball.tracker.FloatReporter;
import com.calvalio.gamecenter.floatball.tracker.GameFloatReporter;
import com.calvalio.gamecenter.floatball.util.GameFloatWebViewCache;
import com.calvalio.gamecenter.floatball.util.Logger2;
import com.calvalio.gamecenter.floatball.util.NotchUtil;
import com.calvalio.gamecenter.floatball.widget.GameFloatBallView;
import com.calvalio.gamecenter.floatball.widget.GameFloatDefaultLayout;
import com.calvalio.gamecenter.floatball.widget.GameFloatDeleteLayout;
import com.calvalio.gamecenter.floatball.widget.GameFloatTipView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class GameFloatManager implements SensorEventListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Single shared manager created lazily by getInstance with double-checked locking; the built
     * views live on it and are moved between activities.
     */
    public static GameFloatManager instance;
    public static String TAG = "GameFloatManager";
    /**
     * Weak so the manager, which outlives activities, does not keep a finished activity alive;
     * getActivity and isPortrait read through it.
     */
    public WeakReference<Activity> activityRef;
    /**
     * Container that holds every float view; it is the only view moved between activities' content
     * layouts.
     */
    public FrameLayout rootLayout;
    public GameFloatBallView ballView;
    public GameFloatTipView tipView;
    public GameFloatDeleteLayout deleteLayout;
    /**
     * Content layout the container currently belongs to; weak, so it can turn null once its
     * activity is gone.
     */
    public WeakReference<FrameLayout> parentLayout;
    /**
     * Set by onLoginOut and cleared by init; while true the sensor path will not reshow the ball.
     */
    public boolean loggedOut;
    /**
     * Screen bounds of the delete target, filled only when the target is shown during a drag; it
     * stays empty (all zero) before that, so isInDeleteArea returns false.
     */
    public Rect deleteRect = new Rect();
    public GameFloatConfigResp configResp;
    /**
     * Static, so it is shared by every instance; it gates both the sensor reshow and
     * updateRedPoint.
     */
    public static boolean gestureEnabled;
    public SensorManager sensorManager;
    public Sensor sensor;

    /**
     * Callbacks are held weakly, so a listener that is never removed can still be collected;
     * cleared entries are purged on remove and notify.
     */
    public List<WeakReference<GameFloatConfigCallback>> configListeners = new ArrayList<>();
    public String sourceFrom = "";
    
    // 标记Activity是否已打开
    public boolean activityOpened = false;
    
    // 上次选择的tab
    public String selectedTab = null;
    
    /**
     * Each method first offers its arguments to PatchProxy.proxy with its own number; when the
     * result isSupported, that result or an early return replaces the body below.
     */
    public static GameFloatManager getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6276, new Class[0], GameFloatManager.class);
        if (proxy.isSupported) {
            return (GameFloatManager) proxy.result;
        }
        if (instance == null) {
            synchronized (GameFloatManager.class) {
                if (instance == null) {
                    instance = new GameFloatManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Activity activity, GameFloatConfigResp configResp) {
        if (PatchProxy.proxy(new Object[]{activity, configResp}, this, changeQuickRedirect, false, 6277, new Class[]{Activity.class, GameFloatConfigResp.class}, Void.TYPE).isSupported) {
            return;
        }
        this.configResp = configResp;
        this.loggedOut = false;
        this.sourceFrom = configResp.data.source_from;
        Logger2.logDebug(TAG, "floatmanager init" + activity.getClass().getName());
        FloatReporter.getInstance().reportLaunch(activity.getClass().getName());
        //获取屏幕尺寸
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) CommonUtils.getApplication().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        //初始化传感器
        initSensor();
        // Views are built only once per manager; a later init keeps the existing ball and tip, so
        // a changed tip text in a new config is not applied to them.
        createViews();
        FrameLayout rootLayout = getContentLayout(activity.getWindow());
        //绑定该悬浮控制类到该activity
        activityRef = new WeakReference<>(activity);
        parentLayout = new WeakReference<>(rootLayout);
        //加载悬浮组件到该activity窗口
        attachActivity(activity);
        registerActivityCallbacks(activity);
        // Listeners added before init get the fresh config here, right after the views are bound.
        notifyConfigListeners();
        // Registered on each init; the tip shows only if createTipView made one, that is, if the
        // config had non-empty tip text.
        setupPositionListener();
        boolean isShow = (boolean) SPUtils.get(CommonUtils.getApplication(), "game_float_show", true);
        // Only made visible here: initDimensions places the ball once it has been measured.
        if (isShow) {
            this.ballView.makeVisible();
        }
        // Reflects the server's aggregate red point; updateRedPoint later recomputes this same
        // flag from the individual items.
        if(this.configResp != null && this.configResp.data.red_point){
            this.ballView.showRedPoint();
        }
    }

    /**
     * Waits for the ball's first stable position, then shows the tip beside it and reports the
     * side and y. The tip is skipped when the user chose to hide the ball.
     */
    public final void setupPositionListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6278, new Class[0], Void.TYPE).isSupported || ballView == null || tipView == null) {
            return;
        }

        // 小球位置稳定后显示提示框
        ballView.setOnPositionStableListener(new GameFloatBallView.PositionListener() {
            @Override
            public void onPositionStable(int side, int y) {
                if (PatchProxy.proxy(new Object[]{side, y}, this, changeQuickRedirect, false, 6318, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                boolean isShow = (boolean) SPUtils.get(CommonUtils.getApplication(), "game_float_show", true);
                if (isShow) {
                    showFloatTip();
                    FloatReporter.getInstance().reportShow(side, y);
                }
                
                // 只监听一次
                ballView.setOnPositionStableListener(null);
            }
        });
    }

    public void onLoginOut() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6311, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        loggedOut = true;
        setFloatVisible(false, false, "loginOut");
    }

    /**
     * Holding the monitor on this manager plus the rootLayout check keeps two callers from
     * building two containers. The delete layout is added first, then the ball and then the tip,
     * so later children are drawn above earlier ones in the FrameLayout.
     */
    public final void createViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6293, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        synchronized (this) {
            if (this.rootLayout != null) {
                return;
            }

            this.rootLayout = new GameFloatDefaultLayout(CommonUtils.getApplication());

            addToRootLayout(this.rootLayout);

            createDeleteLayout();
            createBallView();

            createTipView();
        }
    }

    /**
     * The tip is optional: a null or empty configured tip leaves tipView null, and every tip use
     * below checks for that.
     */
    public final void createTipView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6294, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (configResp == null || configResp.data.tip == null || configResp.data.tip.isEmpty()) {
            return;
        }

        this.tipView = new GameFloatTipView(CommonUtils.getApplication());
        this.tipView.setTipText(configResp.data.tip);
        this.tipView.setTipDuration(configResp.data.game_float_remind_time);
        addFloatView(this.tipView);
    }

    /**
     * It is made INVISIBLE rather than GONE, so it still takes part in layout and has real bounds
     * when updateDeleteLayout reads them.
     */
    public final void createDeleteLayout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6295, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.deleteLayout = new GameFloatDeleteLayout(CommonUtils.getApplication(), createDeleteLayoutParams());
        this.deleteLayout.setVisibility(View.INVISIBLE);
        addFloatView(this.deleteLayout);
    }

    /**
     * Pins the target bottom-centre of the container, 18dp above the bottom edge, converted to
     * pixels for the current density.
     */
    public final FrameLayout.LayoutParams createDeleteLayoutParams() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6302, new Class[0], FrameLayout.LayoutParams.class);
        if (proxy.isSupported) {
            return (FrameLayout.LayoutParams) proxy.result;
        }
        FrameLayout.LayoutParams deleteLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        deleteLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        deleteLayoutParams.bottomMargin = DensityUtil.dip2px(CommonUtils.getApplication(), 18.0f);
        return deleteLayoutParams;
    }

    /**
     * Builds the ball and wires its tap and drag callbacks. If the user hid it earlier, it starts
     * hidden and a "use_hide" unshow is reported; otherwise an exposure event is sent with the
     * game id, the red point flag and the tip text.
     */
    public final void createBallView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6290, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.ballView = new GameFloatBallView(CommonUtils.getApplication());
        ballView.setIGameFloatBallListener(new GameFloatBallView.BallListener() {
            @Override
            public void onTap() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6319, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // The orientation is read from the bound activity, while the dialog is shown on
                // CommonUtils' current activity; the two can differ.
                boolean isPortrait = isPortrait();
                //悬浮球被点击时，弹出对应横竖屏dialog
                Activity activity = CommonUtils.getCurrentActivity();
                if (activity != null) {
                    String fragmentLabel = isPortrait?
                            "/gsc_game_center_float_ball_library/GameFloatPortFragment":
                            "/gsc_game_center_float_ball_library/GameFloatLandFragment";
                    Object fragment = Router.getInstance().build(fragmentLabel).navigation();
                    // If the route yields anything other than a GameFloatDialog, no dialog opens
                    // and the ball stays visible; the tip is still dismissed and the click still
                    // reported.
                    if(fragment instanceof GameFloatDialog)
                    {
                        GameFloatDialog dialog = (GameFloatDialog) fragment;
                        dialog.setConfig(configResp.data);
                        dialog.show(activity.getFragmentManager(), "GameFloatDialog");
                        // 隐藏悬浮球
                        setFloatVisible(false, false, "fragment");
                    }
                }
                if (tipView != null) {
                    tipView.dismiss();
                }
                FloatReporter.getInstance().reportClick(isPortrait);
                
                // 埋点：点击悬浮球
                HashMap<String, String> map = new HashMap<>();
                map.put("game_id", UpDataModel.getGame_id());
                
                map.put("has_red_dot", configResp.data.red_point ? "1" : "0");
                map.put("hint_text", configResp.data.tip);
                GameFloatReporter.getInstance().reportClickEvent("Orb", "link-play.Orb.0.0.click", map);
            }

            @Override
            public void onBallMoved(int state, int left, int top, int right, int bottom) {
                if (PatchProxy.proxy(new Object[]{state, left, top, right, bottom}, this, changeQuickRedirect, false, 6320, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // 控制删除布局显示
                boolean showDelete = state == 2;
                updateDeleteLayout(showDelete);
                boolean isInDeleteArea = isInDeleteArea(left, top, right, bottom);
                if (tipView != null) {
                    tipView.dismiss();
                }
                if (deleteLayout != null) {
                    deleteLayout.setCornerBackground(isInDeleteArea);
                }
                if (state == 1 && isInDeleteArea) {
                    showGestureTip();
                }
            }
        });
        boolean isShow = (boolean) SPUtils.get(CommonUtils.getApplication(), "game_float_show", true);
        if (!isShow) {
            ballView.makeInvisible();
            FloatReporter.getInstance().reportUnShow("use_hide", 0);
        } else {
            // 埋点：悬浮球出现
            HashMap<String, String> map = new HashMap<>();
            map.put("game_id", UpDataModel.getGame_id());
            
            map.put("has_red_dot", configResp.data.red_point ? "1" : "0");
            map.put("hint_text", configResp.data.tip);
            GameFloatReporter.getInstance().reportExposureEvent("Orb", "link-play.Orb.0.0.show", map);
        }
        addFloatView(this.ballView);
    }

    /**
     * Overlap means at least one ball corner lies inside deleteRect, using Rect.contains, which
     * includes left/top and excludes right/bottom. Example: with deleteRect (400,1700,680,1900)
     * and ball (380,1650,500,1770), corner (500,1770) is inside, so the result is true. A ball
     * larger than the rect on every side has no corner inside and returns false.
     */
    public boolean isInDeleteArea(int ballLeft, int ballTop, int ballRight, int ballBottom) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(ballLeft), Integer.valueOf(ballTop), Integer.valueOf(ballRight), Integer.valueOf(ballBottom)}, this, changeQuickRedirect, false, 6305, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (this.deleteLayout == null || this.ballView == null) {
            return false;
        }
        if (this.deleteRect.contains(ballLeft, ballTop)) {
            return true;
        }
        if (this.deleteRect.contains(ballRight, ballTop)) {
            return true;
        }
        if (this.deleteRect.contains(ballRight, ballBottom)) {
            return true;
        }
        if (this.deleteRect.contains(ballLeft, ballBottom)) {
            return true;
        }
        return false;
    }

    /**
     * Confirming turns off the shake gesture (see disableGesture) and hides the ball while
     * persisting that choice. Cancelling shows the ball again without touching the stored
     * preference.
     */
    public void showGestureTip() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6291, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        GestureTipDialog tipFragment = (GestureTipDialog) Router.getInstance().build("/gsc_game_center_float_ball_library/GameFloatGestureTipFragment").navigation();
        tipFragment.setOnCommitClickListener(new GestureTipDialog.GestureTipListener() {
            @Override
            public void onCommit() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6321, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                disableGesture();
                setFloatVisible(false, true, "gesture");
            }

            @Override
            public void onCancel() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6322, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                setFloatVisible(true, false, "gesture");
            }
        });
        // Shown through showDialog, so nothing appears when no activity is bound or current.
        showDialog(tipFragment, "GameFloatGestureTipFragment");
    }

    /**
     * Positions the tip against the ball on the edge it sits on, before animating it in; it needs
     * both views, so it does nothing without a configured tip.
     */
    public final void showFloatTip() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6279, new Class[0], Void.TYPE).isSupported || this.ballView == null || this.tipView == null) {
            return;
        }
        Logger2.logDebug(TAG, "showFloatTip: ");
        this.tipView.positionAt(this.ballView, this.ballView.getEdge());
        this.tipView.showWithAnimation();
    }
    
    /**
     * Duplicates are detected by identity on the live referent, so adding the same callback twice
     * keeps one entry. Cleared references are not purged here.
     */
    public void addConfigUpdateListener(GameFloatConfigCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 6280, new Class[]{GameFloatConfigCallback.class}, Void.TYPE).isSupported || callback == null) {
            return;
        }
        // 检查是否已存在相同的监听器
        for (WeakReference<GameFloatConfigCallback> weakRef : configListeners) {
            if (weakRef.get() == callback) {
                return;
            }
        }
        // 使用WeakReference避免内存泄漏
        configListeners.add(new WeakReference<>(callback));
        Logger2.logDebug(TAG, "添加配置更新监听器，当前监听器数量: " + configListeners.size());
    }

    /**
     * 移除配置数据更新监听器
     */
    public void removeConfigUpdateListener(GameFloatConfigCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 6281, new Class[]{GameFloatConfigCallback.class}, Void.TYPE).isSupported || callback == null) {
            return;
        }
        Iterator<WeakReference<GameFloatConfigCallback>> iterator = configListeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<GameFloatConfigCallback> weakRef = iterator.next();
            GameFloatConfigCallback listener = weakRef.get();
            if (listener == null || listener == callback) {
                iterator.remove();
            }
        }
        Logger2.logDebug(TAG, "移除配置更新监听器，当前监听器数量: " + configListeners.size());
    }

    /**
     * 通知配置数据更新监听器
     */
    public final void notifyConfigListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6282, new Class[0], Void.TYPE).isSupported || configResp == null || configResp.data == null) {
            return;
        }
        
        Iterator<WeakReference<GameFloatConfigCallback>> iterator = configListeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<GameFloatConfigCallback> weakRef = iterator.next();
            GameFloatConfigCallback listener = weakRef.get();
            if (listener == null) {
                iterator.remove();
            } else {
                try {
                    listener.onConfigLoaded(configResp.data);
                } catch (Exception e) {
                    Logger2.logError(TAG, "通知监听器失败: " + e.getMessage());
                }
            }
        }
        Logger2.logDebug(TAG, "配置数据更新通知已发送给 " + configListeners.size() + " 个监听器");
    }

    /**
     * Sets one item's red point and then rebuilds the ball's aggregate dot. It is ignored unless a
     * config is loaded, gestureEnabled is true and the ball exists. Example: side items A(true),
     * B(false) and bottom C(false); updateRedPoint(false, "A") clears A, no item is left true,
     * data.red_point becomes false and the ball's dot is hidden.
     */
    public void updateRedPoint(boolean isShow, String itemType) {
        if (PatchProxy.proxy(new Object[]{Boolean.valueOf(isShow), itemType}, this, changeQuickRedirect, false, 6304, new Class[]{Boolean.TYPE, String.class}, Void.TYPE).isSupported || configResp == null || configResp.data == null || !gestureEnabled || this.ballView == null) {
            return;
        }
        
        // 1. 更新子条目（side_bar_list）的红点状态
        boolean found = false;
        if (configResp.data.side_bar_list != null) {
            for (GameFloatConfigResp.GameFloatBarBean item : configResp.data.side_bar_list) {
                // Only the first side item whose type matches is updated; the bottom bar is
                // checked only if no side item matched.
                if (item != null && itemType.equals(item.type)) {
                    item.red_point = isShow;
                    found = true;
                    Logger2.logDebug(TAG, "switchItemRedPoint: slide_bar更新 type=" + itemType + " isShow=" + isShow);
                    break;
                }
            }
        }
        
        // 2. 如果子条目遍历未找到，则检查bottom_bar
        if (!found && configResp.data.bottom_bar != null && itemType.equals(configResp.data.bottom_bar.type)) {
            configResp.data.bottom_bar.red_point = isShow;
            found = true;
            Logger2.logDebug(TAG, "switchItemRedPoint: bottom_bar更新 type=" + itemType + " isShow=" + isShow);
        }
        
        // 3. 如果都没找到，输出警告
        if (!found) {
            Logger2.logWarn(TAG, "switchItemRedPoint: 未找到type=" + itemType + "的条目");
            return;
        }
        
        // 4. 检查是否有任何条目红点为true
        boolean anyRedPoint = false;
        if (configResp.data.side_bar_list != null) {
            for (GameFloatConfigResp.GameFloatBarBean item : configResp.data.side_bar_list) {
                if (item != null && item.red_point) {
                    anyRedPoint = true;
                    break;
                }
            }
        }
        if (!anyRedPoint && configResp.data.bottom_bar != null && configResp.data.bottom_bar.red_point) {
            anyRedPoint = true;
        }
        configResp.data.red_point = anyRedPoint;
        Logger2.logDebug(TAG, "switchItemRedPoint: 总红点状态=" + anyRedPoint);
        
        // 5. 根据总红点状态显示/隐藏小球红点
        if (anyRedPoint) {
            this.ballView.showRedPoint();
        } else {
            this.ballView.hideRedPoint();
        }
        
        // 6. 通知监听器
        notifyConfigListeners();
    }

    /**
     * With no ball nothing happens, and nothing is reported either. isSaveState writes the choice
     * to "game_float_show", which init, createBallView and the stable-position listener read
     * later. Any hide whose source is not "fragment" also clears the WebView cache.
     */
    public void setFloatVisible(boolean isVisible, boolean isSaveState, String source) {
        if (PatchProxy.proxy(new Object[]{Boolean.valueOf(isVisible), Boolean.valueOf(isSaveState), source}, this, changeQuickRedirect, false, 6300, new Class[]{Boolean.TYPE, Boolean.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (this.ballView != null) {
            if (isVisible) {
                this.ballView.show();
            } else {
                this.ballView.hide();
            }
            if (isSaveState) {
                SPUtils.put(CommonUtils.getApplication(), "game_float_show", isVisible);
            }

            if (!isVisible && !source.equals("fragment")) {
                // 非弹框导致的隐藏时清空webview缓存
                GameFloatWebViewCache.getInstance().clearAll();
            }
            FloatReporter.getInstance().reportVisibility(isVisible, isSaveState, source);
        }
    }

    /**
     * Adds to the activity's content layout, whereas addFloatView adds into the manager's own
     * container; both silently skip when their parent is missing.
     */
    public final void addToRootLayout(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 6298, new Class[]{View.class}, Void.TYPE).isSupported || getParentLayout() == null) {
            return;
        }
        getParentLayout().addView(view);
    }

    public final void addFloatView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 6297, new Class[]{View.class}, Void.TYPE).isSupported || this.rootLayout == null) {
            return;
        }
        this.rootLayout.addView(view);
    }

    /**
     * On show, the target's current layout bounds are copied into deleteRect, which isInDeleteArea
     * then tests. On hide, deleteRect keeps its last bounds.
     */
    public void updateDeleteLayout(boolean isShow) {
        if (PatchProxy.proxy(new Object[]{Boolean.valueOf(isShow)}, this, changeQuickRedirect, false, 6296, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported || this.deleteLayout == null) {
            return;
        }
        if (isShow) {
            this.deleteLayout.show();
            this.deleteRect.left = this.deleteLayout.getLeft();
            this.deleteRect.top = this.deleteLayout.getTop();
            this.deleteRect.right = this.deleteLayout.getRight();
            this.deleteRect.bottom = this.deleteLayout.getBottom();
            return;
        }
        this.deleteLayout.hide();
    }

    /**
     * Can return null either before any binding or after the bound layout has been collected.
     */
    public final FrameLayout getParentLayout() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6299, new Class[0], FrameLayout.class);
        if (proxy.isSupported) {
            return (FrameLayout) proxy.result;
        }
        if (this.parentLayout == null) {
            return null;
        }
        return (FrameLayout) this.parentLayout.get();
    }

    public boolean hasActivity() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6307, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return this.activityRef != null && this.activityRef.get() != null;
    }

    public Activity getActivity() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6308, new Class[0], Activity.class);
        if (proxy.isSupported) {
            return (Activity) proxy.result;
        }
        // Unlike hasActivity, this dereferences activityRef directly, so it expects a prior
        // binding; showDialog checks hasActivity first.
        return this.activityRef.get();
    }

    /**
     * Returns the window's android.R.id.content view as a FrameLayout. A null window gives null,
     * and so does any exception from the lookup or the cast.
     */
    public final FrameLayout getContentLayout(Window window) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{window}, this, changeQuickRedirect, false, 6289, new Class[]{Window.class}, FrameLayout.class);
        if (proxy.isSupported) {
            return (FrameLayout) proxy.result;
        }
        if (window == null) {
            return null;
        }
        try {
            return (FrameLayout) window.getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final void registerActivityCallbacks(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 6303, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        NotchUtil.hasNotch(activity);
    }

    /**
     * Rebinds the manager to a new activity: the weak references are updated, the container is
     * moved under its content view and the ball re-measures. The accelerometer listener is
     * re-registered at game rate only if init has already created sensorManager.
     */
    public void attachActivity(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 6283, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger2.logDebug(TAG, "attachActivity" + activity.getClass().getName());
        FrameLayout rootLayout = getContentLayout(activity.getWindow());
        //绑定该悬浮控制类到该activity
        activityRef = new WeakReference<>(activity);
        parentLayout = new WeakReference<>(rootLayout);
        //加载悬浮组件到该activity窗口
        attachToLayout(rootLayout);
        if (ballView != null) {
            ballView.initDimensions();
        }
        if (sensorManager != null) {
            initSensor();
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }
    
    /**
     * Undoes attachActivity for this activity: removes the container from its content view and
     * stops sensor updates, so shakes while it is in the background do nothing.
     */
    public void detachActivity(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 6284, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        //移除该悬浮组件
        FrameLayout frameLayout = getContentLayout(activity.getWindow());
        detachFromLayout(frameLayout);
        unregisterSensor();
    }

    /**
     * When there is no live previous parent or no container yet, only the new parent is recorded
     * and nothing is added. A container already under this layout is left alone. One under another
     * layout is removed from it first, since a View can have only one parent.
     */
    public void attachToLayout(FrameLayout rootLayout) {
        if (PatchProxy.proxy(new Object[]{rootLayout}, this, changeQuickRedirect, false, 6286, new Class[]{FrameLayout.class}, Void.TYPE).isSupported) {
            return;
        }
        if (this.parentLayout == null || this.parentLayout.get() == null || this.rootLayout == null) {
            this.parentLayout = new WeakReference<>(rootLayout);
            return;
        }
        if (this.rootLayout.getParent() != null) {
            if (this.rootLayout.getParent() == rootLayout) {
                return;
            } else {
                ((ViewGroup) this.rootLayout.getParent()).removeView(this.rootLayout);
            }
        }
        rootLayout.addView(this.rootLayout);
        //已添加到windowRoot
        Logger2.logDebug(TAG, "attachToWindowRoot");
    }

    /**
     * Skips when the container is not attached to any window, as judged by isViewAttached.
     */
    public void detachFromLayout(FrameLayout rootLayout) {
        if (PatchProxy.proxy(new Object[]{rootLayout}, this, changeQuickRedirect, false, 6287, new Class[]{FrameLayout.class}, Void.TYPE).isSupported || this.rootLayout == null || rootLayout == null || !isViewAttached(this.rootLayout)) {
            return;
        }
        //从rootLayout移除悬浮组件
        rootLayout.removeView(this.rootLayout);
        Logger2.logDebug(TAG, "detachToWindowRoot");
    }

    public boolean isViewAttached(View view) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 6288, new Class[]{View.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // A view has a window token only while attached to a window.
        return view.getWindowToken() != null;
    }

    /**
     * Needs both a live bound activity and a current activity, and shows on the bound one's
     * fragment manager. Any exception from show is swallowed, so the dialog simply does not
     * appear.
     */
    public final void showDialog(BaseDialogFragment fragment, String tag) {
        if (PatchProxy.proxy(new Object[]{fragment, tag}, this, changeQuickRedirect, false, 6306, new Class[]{BaseDialogFragment.class, String.class}, Void.TYPE).isSupported || fragment == null) {
            return;
        }
        try {
            if (!hasActivity() || CommonUtils.getCurrentActivity() == null) {
                return;
            }
            fragment.show(getActivity().getFragmentManager(), tag);
        } catch (Exception ignored) {
        }
    }

    public final void initSensor() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6309, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // 传感器管理器
        this.sensorManager = (SensorManager) CommonUtils.getApplication().getSystemService(Context.SENSOR_SERVICE);
        //获取加速度传感器
        this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public final boolean isPortrait() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6292, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Orientation value 1 is Configuration.ORIENTATION_PORTRAIT; with no live activity the
        // result is false, so the landscape dialog is chosen.
        return this.activityRef != null && this.activityRef.get() != null && this.activityRef.get().getResources().getConfiguration().orientation == 1;
    }

    public final void unregisterSensor() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6285, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.sensorManager != null) {
            sensorManager.unregisterListener(this, sensor);
        }
    }

    /**
     * The gesture is turned off only when a non-zero value is stored under
     * "game_gesture_float_disable", the default being 0. In that case gestureEnabled becomes false
     * and accelerometer updates stop.
     */
    public final void disableGesture() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6301, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        long disableTime = (long) SPUtils.get(CommonUtils.getApplication(), "game_gesture_float_disable", Long.valueOf(0L));
        if (disableTime != 0) {
            gestureEnabled = false;
            unregisterSensor();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (PatchProxy.proxy(new Object[]{sensorEvent}, this, changeQuickRedirect, false, 6310, new Class[]{SensorEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        // 传感器返回的数据
        float z = sensorEvent.values[2];
        // 当z轴的加速度小于-8时
        if (z < -8) {
            if (this.ballView != null && (this.ballView.getVisibility() == View.GONE || this.ballView.getVisibility() == View.INVISIBLE) && gestureEnabled && !this.loggedOut) {
                setFloatVisible(true, true, "sensor");
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    /**
     * Looks up the dialog by the same "GameFloatDialog" tag that onTap uses.
     * dismissAllowingStateLoss lets this work even after the activity saved its state, and any
     * exception is ignored.
     */
    public void dismissContainFragment() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6312, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            Activity activity = CommonUtils.getCurrentActivity();
            if (activity != null) {
                Fragment fragment = activity.getFragmentManager().findFragmentByTag("GameFloatDialog");
                if (fragment instanceof GameFloatDialog) {
                    ((GameFloatDialog) fragment).dismissAllowingStateLoss();
                    Logger2.logDebug(TAG, "关闭GameFloatContainFragment");
                }
            }
        } catch (Exception e) {

        }
    }
    

    /**
     * True until markActivityOpened is called; the flag is held only in memory on the singleton,
     * so a new process starts with it false again.
     */
    public boolean isFirstOpen() {
        return !activityOpened;
    }

    public void markActivityOpened() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6313, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        activityOpened = true;
        Logger2.logDebug(TAG, "标记Activity已打开，之后将使用上次选择的tab");
    }
    
    /**
     * 保存选择的tab
     */
    public void setSelectedTab(String position) {
        if (PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 6314, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        this.selectedTab = position;
        Logger2.logDebug(TAG, "保存选择的tab: " + position);
    }
    
    /**
     * 获取上次选择的tab
     */
    public String getSelectedTab() {
        return selectedTab;
    }

}
