/*
 * Shows a sized web popup for premium customers and returns one result to a registered callback.
 * onCreate registers JS bridge handlers, sizes the container for the current orientation, loads
 * the page and logs one exposure event, and a rotation sizes the container again. A JSON payload
 * passed to onCallBack is read for event types to report and is then handed back unchanged. Back
 * presses and load failures return an empty string instead. The finished flag makes
 * finishWithResult close the activity and fire the cb_premium_customer callback at most once.
 */
package com.calvalio.premiumcustomer;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.base.commonlib.callback.CallbackManager;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.pub.R;
import com.calvalio.premiumcustomer.present.PremiumCustomerEventPresenter;
import com.calvalio.webcontainer.BridgeHandlerController;
import com.calvalio.webcontainer.CommonWebView;
import com.calvalio.webcontainer.bridgehandler.FinishWithJsonJSBridge;
import com.calvalio.webcontainer.bridgehandler.OpenUriBridgeHandler;
import com.calvalio.webcontainer.jsbridge.OnBridgeCallback;
import com.calvalio.webcontainer.util.WebContainerInputCoverWorkaround;
import com.calvalio.webcontainer.util.WebContainerUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PremiumCustomerActivity extends BaseActivity implements OnBridgeCallback {
    public String url;

    public String token;

    public String activity_id;

    public CommonWebView webView;
    public LinearLayout container;
    /**
     * Guards reportPopupExpose so the exposure event is logged at most once per activity instance.
     */
    public boolean popupShown;
    /**
     * Set by the first finishWithResult call; later calls return early, so the result callback
     * fires at most once.
     */
    public boolean finished;

    @Override
    public int initLayout() {
        return R.layout.activity_premium_customer;
    }

    @Override
    public void initTitle() {
    }

    @Override
    public void initView() {
        container = findViewById(R.id.premium_customer_container);
        webView = findViewById(R.id.premium_customer_web_view);
        webView.showCloseBtn(false);
        webView.showToolbar(false);
        webView.setAutoParams(true);
        webView.setWebViewCornerRadius();
    }

    @Override
    public void initEvent() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Handlers are registered before super.onCreate and before any page load, and
        // finishWithJson gets this activity as its callback target.
        registerBridgeHandlers();
        super.onCreate(savedInstanceState);
        updateContainerLayout();
        loadPage();
        WebContainerInputCoverWorkaround.assistActivity(this);
    }

    @Override
    public void onDestroy() {
        BridgeHandlerController.unregisterHandler("finishWithJson");
        try {
            if (webView != null) {
                // Blanks the page, clears cache and history, detaches the view and only then
                // destroys it; any error is swallowed so super.onDestroy still runs.
                webView.getWebView().loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                webView.getWebView().clearCache(true);
                webView.getWebView().clearHistory();
                if (webView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.getWebView().destroy();
                webView = null;
            }
        } catch (Throwable ignore) {}
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back does not just close the screen; it sends an empty result through the callback.
        cancel();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateContainerLayout();
    }

    @Override
    public void onCallBack(String obj) {
        // Events are reported before finishing, and the same raw string becomes the result value.
        reportEvents(obj);
        finishWithResult(obj);
    }

    public final void registerBridgeHandlers() {
        BridgeHandlerController.registerGeneralHandler();
        BridgeHandlerController.registerBridgeHandler("openUri", new OpenUriBridgeHandler());
        BridgeHandlerController.registerBridgeHandler("finishWithJson", new FinishWithJsonJSBridge(this));
        BridgeHandlerController.registerBusinessHandler();
    }

    public final void loadPage() {
        // Without a web view or a url there is nothing to show, so the activity finishes at once
        // with an empty result.
        if (webView == null || TextUtils.isEmpty(url)) {
            finishWithResult("");
            return;
        }
        // The token has to be resolved here, before reportPopupExpose puts it into the event
        // params.
        parseUrlParams();
        webView.setFileChooserTypes("image/*");
        webView.setUrlWithExtraParams(WebContainerUtil.urlWithObject(url, new UpDataModel()));
        webView.loadUrl(url);
        reportPopupExpose();
    }

    public final void parseUrlParams() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Uri uri = Uri.parse(url);
            // Extras take priority, and the url's query fills token or activity_id only when the
            // extra was absent or empty; for a url ending in ?token=abc with no token extra, token
            // becomes abc.
            if (TextUtils.isEmpty(token)) {
                token = uri.getQueryParameter("token");
            }
            if (TextUtils.isEmpty(activity_id)) {
                activity_id = uri.getQueryParameter("activity_id");
            }
        } catch (Exception ignore) {}
    }

    public final void updateContainerLayout() {
        if (container == null) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        // 弹窗宽度:竖屏 300dp,横屏 560dp;高度按宽高比计算
        // 竖屏宽高比 300:423,横屏 16:9
        if (landscape) {
            applySize(params, screenWidth, screenHeight, 560f, 16f / 9f, 32f, 24f);
        } else {
            applySize(params, screenWidth, screenHeight, 300f, 300f / 423f, 24f, 24f);
        }
        container.setLayoutParams(params);
    }

    /**
     * Starts from the preferred width and clamps it to the screen minus both margins. It derives
     * height as width divided by aspectRatio, and if that height overflows the vertical room it
     * pins the height and recomputes the width so the ratio holds. In portrait at density 2 on a
     * 1080x1920 screen, width is min(600, 984)=600 and height is round(600/(300/423))=846, which
     * fits within 1824.
     */
    public final void applySize(FrameLayout.LayoutParams params, int screenWidth, int screenHeight, float preferredWidthDp, float aspectRatio, float horizontalMarginDp, float verticalMarginDp) {
        int preferredWidth = dpToPx(preferredWidthDp);
        // Clamped at zero so a screen smaller than its margins yields a zero size rather than a
        // negative one.
        int maxWidth = Math.max(0, screenWidth - dpToPx(horizontalMarginDp) * 2);
        int maxHeight = Math.max(0, screenHeight - dpToPx(verticalMarginDp) * 2);
        int width = Math.min(preferredWidth, maxWidth);
        int height = Math.round(width / aspectRatio);
        // In landscape at density 2 on a 1920x600 screen, width 1120 gives height 630, over
        // maxHeight 504, so height becomes 504 and width becomes round(504*16/9)=896.
        if (height > maxHeight) {
            height = maxHeight;
            width = Math.round(height * aspectRatio);
        }
        params.width = width;
        params.height = height;
    }

    public final int dpToPx(float dp) {
        // The int cast truncates, so 1dp at density 2.625 becomes 2 px, not 3.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public final void reportPopupExpose() {
        if (popupShown) {
            return;
        }
        PremiumCustomerEventPresenter.reportEvent(buildEventParams("popup_expose"));
        popupShown = true;
    }

    public final void reportEvents(String obj) {
        // Only a top-level JSON object yields keys; empty or invalid input leaves the map empty
        // and nothing is reported.
        Map<String, Object> eventData = parseJsonMap(obj);
        if (eventData.isEmpty()) {
            return;
        }
        String eventType = stringOf(eventData.get("event_type"));
        String eventTypeV2 = stringOf(eventData.get("event_type_v2"));
        // event_type and event_type_v2 are reported independently, so
        // {"event_type":"click","event_type_v2":"close"} sends two events, each with the current
        // token.
        if (!TextUtils.isEmpty(eventType)) {
            PremiumCustomerEventPresenter.reportEvent(buildEventParams(eventType));
        }
        if (!TextUtils.isEmpty(eventTypeV2)) {
            PremiumCustomerEventPresenter.reportEvent(buildEventParams(eventTypeV2));
        }
    }

    /**
     * Builds a fresh map on each call; token is null here if neither the extras nor the url query
     * supplied one.
     */
    public final Map<String, Object> buildEventParams(String eventType) {
        Map<String, Object> data = new HashMap<>();
        data.put("token", token);
        data.put("event_type", eventType);
        return data;
    }

    public final Map<String, Object> parseJsonMap(String json) {
        Map<String, Object> result = new HashMap<>();
        if (TextUtils.isEmpty(json)) {
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                result.put(key, unwrapJsonValue(jsonObject.opt(key)));
            }
        } catch (Exception ignore) {
        }
        return result;
    }

    public final Object unwrapJsonValue(Object value) {
        // JSON null becomes an empty string, nested objects and arrays become their JSON text, and
        // other values pass through, so stringOf later turns a numeric 5 into "5".
        if (value == null || JSONObject.NULL.equals(value)) {
            return "";
        }
        if (value instanceof JSONObject || value instanceof JSONArray) {
            return value.toString();
        }
        return value;
    }

    public final String stringOf(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    public final void cancel() {
        finishWithResult("");
    }

    public final void finishWithResult(String value) {
        if (finished) {
            return;
        }
        finished = true;
        Bundle result = new Bundle();
        result.putString("bundle_web_value", value);
        // finish is requested before the callback runs; the result Bundle carries the value under
        // bundle_web_value, empty for back presses and load failures.
        finish();
        CallbackManager.getInstance().getCallback().callback("cb_premium_customer", result);
    }
}
