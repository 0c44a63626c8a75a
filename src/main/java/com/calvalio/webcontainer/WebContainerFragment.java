/*
 * Shows a web page inside a dialog fragment whose size, close button, toolbar and URL come from
 * string fields filled by router injection in onCreate. onCreate also registers the bridge
 * handlers and a container callback. getRootView inflates the layout, and initFragmentView then
 * configures the CommonWebView, loads the URL and hands the assembled URL to a
 * WebViewOrientationHelper, which sizes the container and may rotate the activity. Every closing
 * path dismisses the dialog and fires "callback_web_container_close"; a cancel tells
 * webContainerService notifyInterrupt, and every other path tells it notifyFinish.
 */
package com.calvalio.webcontainer;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.base.commonlib.callback.CallbackManager;
import com.base.router.launcher.Router;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.floatball.BaseDialogFragment;
import com.calvalio.webcontainer.bridgehandler.BridgeResultCallback;
import com.calvalio.webcontainer.bridgehandler.FinishWithJsonJSBridge;
import com.calvalio.webcontainer.bridgehandler.OpenUriBridgeHandler;
import com.calvalio.webcontainer.jsbridge.OnBridgeCallback;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.webcontainer.util.WebContainerInputCoverWorkaround;

public class WebContainerFragment extends BaseDialogFragment implements OnBridgeCallback, CommonWebView.OnCommonWebViewCloseListener {

    public static final String TAG = "WebContainerFragment";


    /**
     * The size mode as a decimal string, parsed with Integer.valueOf. adjustContainerSize handles
     * modes 1 to 6, and a non-numeric value makes initFragmentView close the container.
     */
    public String windowSize = Integer.toString(3);

    /**
     * container_width and container_height are dp values read only by size mode 4, which parses
     * them with Integer.valueOf, so they must be numeric strings.
     */
    public String container_width = "300";

    public String container_height = "300";

    /**
     * Parsed with Boolean.valueOf, so only "true" (ignoring case) turns the keyboard workaround
     * on; any other value, including null, turns it off.
     */
    public String inputMethodBugFix = "true";

    //远端传入URL
    public String url;

    //远端传入路由
    public String route;

    //远端控制是否显示关闭按钮。
    public String showCloseBtn;

    //远端控制是否显示标题栏
    public String showToolbar;

    /**
     * This field, matchingWhiteUrl, showCloseBtn and showToolbar all go through Boolean.valueOf,
     * so an absent argument (null) counts as false.
     */
    public String auto_params;

    public String matchingWhiteUrl;

    public String urlWithExtraParams;

    /**
     * Assigned in getRootView, and initFragmentView looks its children up from it.
     */
    public View rootView;
    public CommonWebView webView;
    public LinearLayout webViewParentLayout;
    public RouteProcessService webContainerService;
    public WebViewOrientationHelper webViewOrientationHelper;
    // Answers this container's page only, so PremiumCustomerActivity's global one stays registered.
    public FinishWithJsonJSBridge finishWithJsonHandler;

    /**
     * The fragment's own bridge callback ignores the data it receives.
     */
    @Override
    public void onCallBack(String data) {

    }

    /**
     * 适配Fragment容器内容
     *
     * @param size   窗口大小
     * @param width  容器宽度
     * @param height 容器高度
     */
    public void adjustContainerSize(int size, String width, String height) {
        // The cast throws ClassCastException unless the parent layout's params are
        // RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webViewParentLayout.getLayoutParams();
        // Mode 1 leaves width and height unchanged and only makes the window background
        // transparent; the params are still set back at the end.
        if (1 == size) {
            getActivity().getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        } else if (2 == size) {
            // applyDimension converts dp to pixels, so at density 2.0 a value of 320 dp becomes
            // 640 px. Mode 2 ignores orientation.
            layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
        } else if (3 == size) {
            // Modes 3, 5 and 6 swap width and height with orientation; mode 3 gives 490 by 310 dp
            // in landscape and 310 by 490 dp in portrait.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 490, getResources().getDisplayMetrics());
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 310, getResources().getDisplayMetrics());
            } else {
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 490, getResources().getDisplayMetrics());
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 310, getResources().getDisplayMetrics());
            }
        } else if (4 == size) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // In landscape the given width and height are used as they are, and in portrait
                // they are swapped, so width "300" and height "200" give a 200 dp wide, 300 dp
                // tall container. Non-numeric strings throw NumberFormatException out of this
                // method.
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.valueOf(width), getResources().getDisplayMetrics());
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.valueOf(height), getResources().getDisplayMetrics());
            } else {
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.valueOf(width), getResources().getDisplayMetrics());
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.valueOf(height), getResources().getDisplayMetrics());
            }
        } else if (5 == size) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 540, getResources().getDisplayMetrics());
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());
            } else {
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 540, getResources().getDisplayMetrics());
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());
            }
        } else if (6 == size) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
            } else {
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());
            }
        } else {
            // Any other mode returns without touching the layout.
            return;
        }
        webViewParentLayout.setLayoutParams(layoutParams);
    }

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        rootView = LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId(getActivity(), "gsc_activity_web_container"), container, false);
        super.setNeedAttchBall(true);

        try {
            // A non-numeric windowSize is swallowed here and only skips the keyboard listener;
            // initFragmentView parses it again and closes the container when that fails.
            int container_size = Integer.valueOf(windowSize);
            if (container_size == 1) {
                //全屏模式下，为了解决键盘弹出时输入框被遮挡的问题
                rootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyBoarderHelper(rootView));
            }
        } catch (Exception e) {

        }
        return rootView;
    }

    @Override
    public void initFragmentView() {
        // Both views are found by resource name through ResourceUtil and need rootView from
        // getRootView.
        webView = rootView.findViewById(ResourceUtil.getId(getActivity(), "gsc_announcement_web"));

        webViewParentLayout = rootView.findViewById(ResourceUtil.getId(getActivity(), "gsc_activity_web_container_parent"));
        try {
            webViewOrientationHelper = new WebViewOrientationHelper();
            // The helper keeps this fragment only weakly and calls adjustContainerSize back once
            // the web view is attached to a window.
            webViewOrientationHelper.setWindowSize(this, Integer.valueOf(windowSize), container_width, container_height);
            int container_size = Integer.valueOf(windowSize);
            // Rounded corners are applied in every mode except 1.
            if (container_size != 1) {
                webView.setWebViewCornerRadius();
            }
            // An absent "enable_close" argument hides the button and also stops the back key from
            // closing the container.
            webView.showCloseBtn(Boolean.valueOf(showCloseBtn));
            webView.showToolbar(Boolean.valueOf(showToolbar));
            webView.setAutoParams(Boolean.valueOf(auto_params));
            webView.setMatchingWhiteUrl(Boolean.valueOf(matchingWhiteUrl));
            webView.setUrlWithExtraParams(urlWithExtraParams);
            webView.setRoute(route);
            webView.setCommonWebViewCloseListener(this);
            // finishWithJsonHandler is created in onCreate, so this relies on onCreate having run
            // before the view is set up.
            webView.getWebView().addHandlerLocal(FinishWithJsonJSBridge.FINISH_WITH_JSON, finishWithJsonHandler);
            webView.loadUrl(url);
            // The assembled URL, not the raw one, is what the helper parses for the orientation
            // parameter. setCommonWebView is called while the helper's url is still null and so
            // returns early; setUrl then has both view and URL, registers the attach listener and
            // may rotate.
            String assembledUrl = webView.getAssembledUrl();

            webViewOrientationHelper.setCommonWebView(webView);
            webViewOrientationHelper.setUrl(assembledUrl);
            // Activity 内容不被键盘遮挡的bugfix
            if (Boolean.valueOf(inputMethodBugFix)) {
                WebContainerInputCoverWorkaround.assistActivity(getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
            onClose();
        }

    }

    public void beforeActivityOnCreate() {
    }

    public void afterActivityOnCreate() {
    }

    /**
     * 处理回退键事件
     */
    @Override
    public void onKeyBackEvent() {
        //判断WebView是否能回退，能则回退网页，否则在允许关闭时关闭容器
        if (webView.getWebView().canGoBack()) {
            webView.getWebView().goBack();
            return;
        }
        // When the page cannot go back and showCloseBtn is not "true", the back key does nothing.
        if (Boolean.valueOf(showCloseBtn)) {
            onClose();
        }
    }

    /**
     * 关闭人机交互的容器界面。
     */
    @Override
    public void onClose() {
        // The service is notified with no data, unlike the finishWithJson path, which passes a
        // bundle.
        dismissAllowingStateLoss();
        CallbackManager.getInstance().getCallback().callback("callback_web_container_close", new Bundle());
        webContainerService.notifyFinish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Both hooks are empty here; a subclass override runs before or after the base onCreate.
        beforeActivityOnCreate();
        super.onCreate(bundle);
        afterActivityOnCreate();
        // Injection runs after super.onCreate, so until this line the fields hold only their
        // defaults.
        Router.getInstance().inject(this);
        // Cancel interrupts the service, while confirm goes through onClose and finishes it; both
        // send the same close callback.
        BridgeHandlerController.registerContainerCallback(new BridgeResultCallback() {
            @Override
            public void onCancel() {
                super.onCancel();
                //关闭容器
                WebContainerFragment.this.dismissAllowingStateLoss();
                CallbackManager.getInstance().getCallback().callback("callback_web_container_close", new Bundle());
                WebContainerFragment.this.webContainerService.notifyInterrupt();
            }

            @Override
            public void onConfirm() {
                super.onConfirm();
                WebContainerFragment.this.onClose();
            }
        });

        // Page data is put under key "data" and sent both to the global close callback and to
        // notifyFinish.
        finishWithJsonHandler = new FinishWithJsonJSBridge(new OnBridgeCallback() {
            @Override
            public void onCallBack(String data) {
                WebContainerFragment.this.dismissAllowingStateLoss();
                Bundle bundle = new Bundle();
                bundle.putString("data", data);
                CallbackManager.getInstance().getCallback().callback("callback_web_container_close", bundle);
                WebContainerFragment.this.webContainerService.notifyFinish(bundle);
            }
        });
        BridgeHandlerController.registerGeneralHandler();
        BridgeHandlerController.registerBridgeHandler("openUri", new OpenUriBridgeHandler());

        // 如果需要自定义一些处理，可以在这里注册
        BridgeHandlerController.registerBusinessHandler();
    }

    @Override
    public void onDestroy() {
        // The WebView exists only if initFragmentView got far enough to assign it.
        super.onDestroy();
        // Only the container callback is removed here; finishWithJson was this view's own.
        BridgeHandlerController.unregisterContainerCallback();
        if (webView != null) {
            webView.getWebView().destroy();
        }
    }
}
