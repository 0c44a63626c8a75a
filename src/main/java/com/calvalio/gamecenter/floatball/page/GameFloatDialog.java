/*
 * Builds a floating-ball panel as a dialog fragment: a sidebar of tabs built from a config, an
 * optional bottom bar, an avatar entry for the "MINE" page, and a web area that shows one
 * CommonWebView at a time. initFragmentView finds the views, registers the web bridge handlers,
 * sizes the shared WebView cache from the config, then builds the sidebar, bottom bar and avatar
 * and subscribes to config updates. Every tab change runs through selectItem or selectMine into
 * switchPage. switchPage reports dwell time for the outgoing page, swaps the WebView inside
 * webContainer and records currentType, currentUrl and pageStartTime. onDestroyView reports the
 * final page and panel durations, parks or destroys the WebView, and unsubscribes.
 */
package com.calvalio.gamecenter.floatball.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.imageloader.ImageLoader;
import com.base.router.launcher.Router;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.floatball.BaseDialogFragment;
import com.calvalio.gamecenter.floatball.GameFloatManager;
import com.calvalio.gamecenter.floatball.listener.GameFloatConfigCallback;
import com.calvalio.gamecenter.floatball.model.GameFloatConfigResp;
import com.calvalio.gamecenter.floatball.tracker.GameFloatReporter;
import com.calvalio.gamecenter.floatball.util.CommentConfig;
import com.calvalio.gamecenter.floatball.util.GameFloatWebViewCache;
import com.calvalio.gamecenter.floatball.widget.FloatSidebarItem;
import com.calvalio.webcontainer.BridgeHandlerController;
import com.calvalio.webcontainer.CommonWebView;
import com.calvalio.webcontainer.WebContainerConfig;
import com.calvalio.webcontainer.WebContainerEntrance;
import com.calvalio.webcontainer.bridgehandler.OpenUriBridgeHandler;

import java.util.HashMap;

public abstract class GameFloatDialog extends BaseDialogFragment implements GameFloatConfigCallback {

    /**
     * Resolved by name through ResourceUtil.getLayoutId in getRootView, so it must match a layout
     * resource in the host package.
     */
    public abstract String getLayoutName();

    /**
     * Sent as the "orientation" property on both page-view reports.
     */
    public abstract String getOrientation();

    /**
     * The result is cast to View before a listener is set and it is added to the container, so
     * implementations must return a View that also implements FloatSidebarItem.
     */
    public abstract FloatSidebarItem createBarItem(GameFloatConfigResp.GameFloatBarBean bar);

    /**
     * Called once per sidebar item, so each item gets its own params object.
     */
    public abstract LinearLayout.LayoutParams newSideBarLayoutParams();
    public ImageView avatarView;
    public View avatarBg;
    public LinearLayout sidebarContainer;
    public FloatSidebarItem bottomBar;
    public FrameLayout webLandView;
    /**
     * Null until setConfig runs; onConfigLoaded replaces it later, but only red points and bottom
     * bar text are refreshed from the new value.
     */
    public GameFloatConfigResp.GameFloatConfigBean config;
    /**
     * Set to webLandView in initFragmentView; switchPage and onDestroyView add and remove WebViews
     * through this reference.
     */
    public ViewGroup webContainer;

    // 当前选中的内容
    public FloatSidebarItem selectedItem;

    // WebView 缓存管理器
    public GameFloatWebViewCache webViewCache;

    // 当前显示的 WebView
    public CommonWebView currentWebView;

    // 当前页面信息（用于 PV 埋点）
    public String currentType;
    public String currentUrl;
    /**
     * Stays 0 until the first switchPage, and the dwell-time reports are skipped while it is 0.
     */
    public long pageStartTime;

    // 面板打开时间（用于统计浮窗活跃时长）
    public long openTime;

    /**
     * Left empty so the base class's view handling is skipped; all setup runs in initFragmentView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 不执行基类的默认处理
    }

    /**
     * Must be called before the view is created; otherwise setupSideBar and setupBottomBar return
     * early and the cache is given size 0.
     */
    public void setConfig(GameFloatConfigResp.GameFloatConfigBean config) {
        this.config = config;
    }

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the base class's dismiss-on-stop flag before the layout is inflated.
        super.setNeedDissmissOnStop(true);
        // The layout is looked up by name at runtime, not through a generated R id.
        return inflater.inflate(ResourceUtil.getLayoutId(inflater.getContext(), this.getLayoutName()), container, false);
    }

    @Override
    public void initFragmentView() {
        this.avatarView = rootView.findViewById(ResourceUtil.getId(this.getContext(), "gsc_game_iv_avatar"));
        ViewGroup listBar = rootView.findViewById(ResourceUtil.getId(getContext(), "gsc_game_list_bar"));
        sidebarContainer = rootView.findViewById(ResourceUtil.getId(getContext(), "gsc_game_sidebar_container"));
        bottomBar = rootView.findViewById(ResourceUtil.getId(getContext(), "gsc_game_bottom_bar"));
        this.webLandView = rootView.findViewById(ResourceUtil.getId(getContext(), "gsc_game_web_land"));
        avatarBg = rootView.findViewById(ResourceUtil.getId(getContext(), "gsv_avatar_bg"));

        // 背景点击关闭
        rootView.findViewById(ResourceUtil.getId(getContext(), "gsc_game_root_view"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps on the root background close the panel; child views with their own
                        // click listeners consume their taps and never reach here.
                        dismissAllowingStateLoss();
                    }
                });

        // 注册 WebContainer BridgeHandler
        BridgeHandlerController.registerGeneralHandler();
        // The same handler set is registered again each time the panel's view is built.
        BridgeHandlerController.registerBridgeHandler("openUri", new OpenUriBridgeHandler());
        BridgeHandlerController.registerBusinessHandler();

        // 初始化 WebView 缓存
        webViewCache = GameFloatWebViewCache.getInstance();
        // With no config the cache receives 0; applyConfig decides what that size means.
        int cacheSize = config != null ? config.web_cache_size : 0;
        webViewCache.applyConfig(cacheSize, getContext());

        webContainer = webLandView;

        // Order matters: a sidebar selection calls switchPage, which needs webViewCache and
        // webContainer set above. A fallback to selectMine needs avatarBg, which is found above.
        setupSideBar();
        setupBottomBar();
        setupAvatar();

        // 注册配置更新监听
        GameFloatManager.getInstance().addConfigUpdateListener(this);

        // 记录面板打开时间
        openTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // 关闭面板时恢复浮球显示
        GameFloatManager.getInstance().setFloatVisible(true, false, "fragment");

        // 上报项目页面停留时长
        if (currentType != null && pageStartTime > 0) {
            // Same page-view report as in switchPage, for the page still open at close. Example:
            // pageStartTime 10000 and now 25000 send duration "15000".
            long duration = System.currentTimeMillis() - pageStartTime;
            HashMap<String, String> pvProperties = new HashMap<>();
            pvProperties.put("entry_type", currentType);
            pvProperties.put("duration", String.valueOf(duration));
            pvProperties.put("url", currentUrl != null ? currentUrl : "");
            pvProperties.put("orientation", getOrientation());
            GameFloatReporter.getInstance().reportPageViewEvent(
                    "Orb",
                    "link-play.Orb.sidebar.pv",
                    pvProperties);
        }

        // 上报面板打开总时长（页面活跃时长统计）
        if (openTime > 0) {
            // Covers the whole panel lifetime from openTime, whatever tabs were visited.
            long activeDuration = System.currentTimeMillis() - openTime;
            HashMap<String, String> activeProperties = new HashMap<>();
            activeProperties.put("duration", String.valueOf(activeDuration));
            activeProperties.put("orientation", getOrientation());
            GameFloatReporter.getInstance().reportPageViewEvent(
                    "Orb",
                    "link-play.Orb.activity.pv",
                    activeProperties);
        }

        // WebView 缓存管理：detach 到缓存池
        if (currentWebView != null && webContainer != null) {
            // In no-cache mode the view is taken out of the container and its inner WebView
            // destroyed. Otherwise the cache takes it back via detachWebView.
            if (webViewCache.isNoCacheMode()) {
                webContainer.removeView(currentWebView);
                if (currentWebView.getWebView() != null) {
                    currentWebView.getWebView().destroy();
                }
            } else {
                webViewCache.detachWebView(currentWebView, webContainer);
            }
        }

        // 注销配置更新监听
        GameFloatManager.getInstance().removeConfigUpdateListener(this);
    }

    @Override
    public void onKeyBackEvent() {
        // Back key closes the panel the same way a background tap does.
        dismissAllowingStateLoss();
    }

    public final void setupSideBar() {
        // With no sidebar list, nothing is selected, selectMine is not called and
        // markActivityOpened is skipped, so the first-open state stays unchanged.
        if (config == null || config.side_bar_list == null || config.side_bar_list.isEmpty()) {
            return;
        }

        // 判断是否首次打开
        boolean isFirstOpen = GameFloatManager.getInstance().isFirstOpen();
        // 恢复上次选中的 Tab
        String savedTab = GameFloatManager.getInstance().getSelectedTab();
        // 标记是否找到了要选中的 item（在创建 item 时判断）
        boolean foundSelected = false;

        // Items are added in list order, which updateSideBarRedPoints relies on when it matches
        // children to bars by index.
        for (int i = 0; i < config.side_bar_list.size(); i++) {
            final GameFloatConfigResp.GameFloatBarBean bar = config.side_bar_list.get(i);
            final FloatSidebarItem item = createBarItem(bar);
            ((View) item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // switchItem ignores a click on the item already selected, but the click event
                    // below is reported either way.
                    switchItem(item, bar);
                    HashMap<String, String> properties = new HashMap<>();
                    properties.put("game_id", UpDataModel.getGame_id());
                    properties.put("entry_type", bar.type);
                    GameFloatReporter.getInstance().reportClickEvent(
                            "Orb",
                            "link-play.Orb.sidebar.0.click",
                            properties);
                }
            });

            LinearLayout.LayoutParams layoutParams = newSideBarLayoutParams();
            sidebarContainer.addView((View) item, layoutParams);

            // 设置红点
            if (bar.red_point) {
                item.showPoint();
            } else {
                item.hidePoint();
            }

            // 选中 default_page 项
            if (isFirstOpen) {
                // 首次打开：选中 default_page
                if (config.default_page != null && !config.default_page.isEmpty()
                        && config.default_page.equals(bar.type)) {
                    // If several bars share default_page's type, each match calls selectItem. The
                    // last one keeps the highlight, while switchPage skips the repeated type.
                    selectItem(item, bar);
                    foundSelected = true;
                }
            } else {
                // 否则：恢复上次选中的 Tab
                if (savedTab != null && savedTab.equals(bar.type)) {
                    // A saved tab of "MINE" matches no bar, so foundSelected stays false and
                    // selectMine restores the personal page below.
                    selectItem(item, bar);
                    foundSelected = true;
                }
            }

            // 展示埋点
            HashMap<String, String> pvProperties = new HashMap<>();
            pvProperties.put("game_id", UpDataModel.getGame_id());
            pvProperties.put("entry_type", bar.type);
            GameFloatReporter.getInstance().reportExposureEvent(
                    "Orb",
                    "link-play.Orb.sidebar.0.show",
                    pvProperties);
        }

        // 未找到选中项时默认选中我的
        if (!foundSelected) {
            // Also covers a default_page or saved tab that no bar has.
            selectMine();
        }

        // 标记已打开
        GameFloatManager.getInstance().markActivityOpened();
    }

    /**
     * Clears any sidebar or bottom-bar highlight, loads person_url under type "MINE" when it is
     * set, and gives avatarBg the selected stroke drawable. With an empty person_url the current
     * page stays but loses its highlight.
     */
    public final void selectMine(){
        if (selectedItem != null) {
            selectedItem.setItemSelected(false);
            selectedItem = null;
        }
        // 配置了 person_url 时加载个人页面
        if (config != null) {
            String mineUrl = config.person_url;
            if (mineUrl != null && !mineUrl.isEmpty()) {
                switchPage("MINE", config.person_url);
            }
        }
        // 加载蓝色边框
        avatarBg.setBackgroundResource(ResourceUtil.getDrawableId(getContext(),"gsc_stroke_circle_00aeec"));
    }

    public final void setupAvatar() {
        UserInfoService userInfoService = (UserInfoService) Router.getInstance()
                .build("/auth/user_info_service").navigation();
        // A null userInfo, or one with a null face, falls to the default-head branch.
        UserInfoModel userInfo = userInfoService.getUserInfo();

        // 加载图片：优先使用用户真实头像，没有登录信息或头像为空时使用默认头像
        if (userInfo != null && userInfo.face != null) {
            // 已登录且有头像，使用用户头像
            ImageLoader.with(getContext()).load(userInfo.face)
                    .placeholder(ResourceUtil.getDrawableId(getContext(), "gsc_default_head"))
                    .into(avatarView);
        } else {
            // 未登录或头像为空，使用默认头像
            ImageLoader.with(getContext()).load("")
                    .placeholder(ResourceUtil.getDrawableId(getContext(), "gsc_default_head"))
                    .into(avatarView);
        }

        // 点击事件
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the sidebar's click event id, with entry_type fixed to "MINE".
                selectMine();
                // 埋点：侧边栏点击（我的分类）
                HashMap<String, String> properties = new HashMap<>();
                properties.put("game_id", UpDataModel.getGame_id());
                properties.put("entry_type", "MINE");
                GameFloatReporter.getInstance().reportClickEvent(
                        "Orb",
                        "link-play.Orb.sidebar.0.click",
                        properties);
            }
        });

        // 上报「我的」展示埋点
        HashMap<String, String> properties = new HashMap<>();
        // The avatar reports the same exposure event as the sidebar items, so "MINE" is counted as
        // one more entry.
        properties.put("game_id", UpDataModel.getGame_id());
        properties.put("entry_type", "MINE");
        GameFloatReporter.getInstance().reportExposureEvent(
                "Orb",
                "link-play.Orb.sidebar.0.show",
                properties);
    }

    public final void setupBottomBar() {
        // Without a bottom_bar the view's visibility is left as inflated and no listener is
        // attached.
        if (config == null || config.bottom_bar == null) {
            return;
        }

        ((View) bottomBar).setVisibility(View.VISIBLE);
        final GameFloatConfigResp.GameFloatBarBean bar = config.bottom_bar;
        bottomBar.setIcon(bar.icon);
        bottomBar.setText(bar.name);

        // 展示埋点
        HashMap<String, String> pvProperties = new HashMap<>();
        pvProperties.put("game_id", UpDataModel.getGame_id());
        pvProperties.put("entry_type", bar.type);
        GameFloatReporter.getInstance().reportExposureEvent(
                "Orb",
                "link-play.Orb.sidebar.0.show",
                pvProperties);

        // 设置红点
        if (bar.red_point) {
            bottomBar.showPoint();
        } else {
            bottomBar.hidePoint();
        }

        ((View) bottomBar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // COMMENT opens a separate web container instead of switching the panel's page, so
                // the bottom bar never becomes selectedItem for that type.
                if ("COMMENT".equals(bar.type)) {
                    // 评论跳转通过 WebContainer 打开评论页
                    String commentUrl = CommentConfig.commentUrl;
                    // The opened page's URL comes from CommentConfig, not from the bar's own url.
                    WebContainerEntrance.open(commentUrl, new WebContainerConfig() {
                        @Override
                        public boolean enableClose() {
                            return true;
                        }
                        @Override
                        public boolean showToolbar() {
                            return false;
                        }
                        @Override
                        public boolean autoCarryExtraParams() {
                            return true;
                        }
                        @Override
                        public int sizeModel() {
                            return 6;
                        }
                    });
                } else {
                    // 其他类型切换到对应页面
                    switchItem(bottomBar, bar);
                }

                // 点击埋点
                HashMap<String, String> properties = new HashMap<>();
                // The click is reported for both branches, including the COMMENT one.
                properties.put("game_id", UpDataModel.getGame_id());
                properties.put("entry_type", bar.type);
                GameFloatReporter.getInstance().reportClickEvent(
                        "Orb",
                        "link-play.Orb.sidebar.0.click",
                        properties);
            }
        });
    }

    /**
     * Moves the highlight even when item is already selected. A repeat of the same page type is
     * then stopped in switchPage. A bar with an empty url changes the highlight but keeps the old
     * page.
     */
    public final void selectItem(FloatSidebarItem item, GameFloatConfigResp.GameFloatBarBean bar){
        // 清除之前选中的
        if (selectedItem != null) {
            selectedItem.setItemSelected(false);
        }
        // 设置新选中的
        item.setItemSelected(true);
        selectedItem = item;

        // 加载页面
        if (bar.url != null && !bar.url.isEmpty()) {
            switchPage(bar.type, bar.url);
        }
    }

    /**
     * Any sidebar or bottom-bar switch puts the avatar frame back to its unselected drawable,
     * undoing selectMine's stroke.
     */
    public final void switchItem(FloatSidebarItem item, GameFloatConfigResp.GameFloatBarBean bar) {
        if (item == selectedItem) {
            return;
        }
        // 取消头像框
        avatarBg.setBackgroundResource(ResourceUtil.getDrawableId(getContext(),"gsc_stroke_circle_fff"));
        selectItem(item, bar);
    }

    /**
     * 从缓存获取或创建 WebView
     */
    public final CommonWebView obtainWebView(String type, String url) {
        // The cache returns a WebView for this url and is then asked to load it, so the loading
        // rules live in GameFloatWebViewCache.
        CommonWebView webView = webViewCache.obtainWebView(getContext(), url);
        // 加载页面
        webViewCache.loadUrl(url);
        return webView;
    }

    /**
     * Matches children to bars by position and updates only the overlap. Example: 4 bars and 3
     * children update the first 3.
     */
    public final void updateSideBarRedPoints(GameFloatConfigResp.GameFloatConfigBean config) {
        if (config.side_bar_list == null || sidebarContainer == null) {
            return;
        }
        int childCount = sidebarContainer.getChildCount();
        for (int i = 0; i < config.side_bar_list.size() && i < childCount; i++) {
            View child = sidebarContainer.getChildAt(i);
            if (child instanceof FloatSidebarItem) {
                FloatSidebarItem sidebarItem = (FloatSidebarItem) child;
                GameFloatConfigResp.GameFloatBarBean bar = config.side_bar_list.get(i);
                if (bar.red_point) {
                    sidebarItem.showPoint();
                } else {
                    sidebarItem.hidePoint();
                }
            }
        }
    }

    @Override
    public void onConfigLoaded(final GameFloatConfigResp.GameFloatConfigBean config) {
        // The config is stored on the calling thread right away. The view updates are posted to
        // the UI thread, and only when the fragment still has an activity.
        this.config = config;
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateSideBarRedPoints(config);
                    applyBottomBar(config);
                }
            });
        }
    }

    /**
     * Only the text and red point are refreshed; the icon and the listener set in setupBottomBar
     * are left as they were.
     */
    public final void applyBottomBar(GameFloatConfigResp.GameFloatConfigBean config) {
        GameFloatConfigResp.GameFloatBarBean bar = config.bottom_bar;
        if (bar == null || bottomBar == null) {
            return;
        }
        // 更新文案
        bottomBar.setText(bar.name);
        // 更新红点
        if (bar.red_point) {
            bottomBar.showPoint();
        } else {
            bottomBar.hidePoint();
        }
    }

    /**
     * 切换页面
     */
    public final void switchPage(String type, String url) {
        // Keyed on type only, so a new url under the current type does not reload. Example: "MINE"
        // reselected with another person_url keeps the old page.
        if (type.equals(currentType)) {
            return;
        }

        // 上报项目页面停留时长
        if (currentType != null && pageStartTime > 0) {
            long duration = System.currentTimeMillis() - pageStartTime;
            HashMap<String, String> pvProperties = new HashMap<>();
            pvProperties.put("entry_type", currentType);
            pvProperties.put("duration", String.valueOf(duration));
            pvProperties.put("url", currentUrl != null ? currentUrl : "");
            pvProperties.put("orientation", getOrientation());
            GameFloatReporter.getInstance().reportPageViewEvent(
                    "Orb",
                    "link-play.Orb.sidebar.pv",
                    pvProperties);
        }

        // 移除当前 WebView
        if (currentWebView != null) {
            // The outgoing view is always removed from the container. Only in no-cache mode is its
            // inner WebView destroyed as well, since otherwise the cache may hand it out again.
            webContainer.removeView(currentWebView);
            if (webViewCache.isNoCacheMode() && currentWebView.getWebView() != null) {
                currentWebView.getWebView().destroy();
            }
        }

        // 获取目标 WebView（带缓存）
        CommonWebView targetWebView = obtainWebView(type, url);

        // 添加到容器
        if (targetWebView.getParent() != null) {
            ((ViewGroup) targetWebView.getParent()).removeView(targetWebView);
        }
        // Full-size params so the page fills the web area.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        webContainer.addView(targetWebView, params);
        targetWebView.setVisibility(View.VISIBLE);

        // 按缓存配置决定是否重新加载 URL
        if (webViewCache.isCacheDisabled()) {
            targetWebView.loadUrl(url);
        }

        currentWebView = targetWebView;
        currentType = type;
        currentUrl = url;
        // Starts the dwell timer that the next switchPage or onDestroyView reports; the type is
        // then saved to the manager so the next open can restore it.
        pageStartTime = System.currentTimeMillis();

        // 保存选中 Tab 到 Manager
        GameFloatManager.getInstance().setSelectedTab(type);
    }
}
