/*
 * Decides whether a payment opens the native cashier screen or the H5 one, and loads the settings
 * that choice depends on. fetchCashierConfig, which does nothing in a cloud game environment,
 * starts two requests. CashierNativeModel.fetchPayConfig reports back through this class's
 * onSuccess, which parses the static payConfigModel and preloads its icon URLs. A GET to the
 * experiment endpoint writes the static cashierExperimentStatus. processToCashier then combines
 * that status, a feature flag and the cloud-game check to call toNativeCashier or toH5Cashier.
 * Both statics are volatile, so a value written in a callback is visible to reads on other
 * threads.
 */
package com.calvalio.cashier_native;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.imageloader.ImageLoader;
import com.base.router.launcher.Router;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.ResultCallback;
import com.calvalio.base.service.ICashierService;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.base.utils.FeatureFlagWrapper;
import com.calvalio.cashier_native.constant.PayTracker;
import com.calvalio.cashier_native.model.CashierExpModel;
import com.calvalio.cashier_native.model.PayConfigModel;
import com.calvalio.cashier_native.mvp.CashierNativeModel;
import com.calvalio.cashier_native.utils.ModelJsonUtils;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.http.lib.HttpClientUtils;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;

import plugin.cache.ImageLoadCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class CashierService implements ICashierService, ResultCallback {
    /**
     * Host and path are joined in fetchCashierExperimentConfig to form the experiment request.
     */
    public static final String CASHIER_EXP_HOST = "https://cashier-api.example";
    public static final String CASHIER_EXP_PATH = "/user/sdk/pay/exp";
    public static ChangeQuickRedirect changeQuickRedirect;
    // 帮助我们直接获取cashier的 config配置
    public static volatile PayConfigModel payConfigModel;
    /**
     * Only the value 1 enables the native cashier. It starts at 0 and is reset to 0 on a missing
     * uid or game id, a parse failure or an HTTP error.
     */
    public static volatile int cashierExperimentStatus;

    @Override
    public void init(final Context context) {

    }


    @Override
    public void fetchCashierConfig() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 5457, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // In a cloud game environment neither the pay config nor the experiment status is fetched.
        // The status then stays at 0, and enableToNativeCashier also rejects that environment
        // directly.
        if (isCloudGame()) {
            return;
        }

        CashierNativeModel nativeModel = new CashierNativeModel();
        // The pay config request is issued before the experiment request, and neither waits for
        // the other. A processToCashier call made before the experiment reply arrives sees the
        // earlier status, which is 0 at first, so it goes to H5.
        nativeModel.fetchPayConfig(this);

        fetchCashierExperimentConfig();
    }

    @Override
    public void onSuccess(Object obj) {
        if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 5466, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        // A non-String result would throw ClassCastException here, before the try block in
        // onSuccess(String) is reached.
        onSuccess((String) obj);
    }

    @Override
    public void onComplete() {
    }

    /**
     * Failures are ignored, so payConfigModel keeps its previous value and getConfig falls back to
     * a default config while it is null.
     */
    @Override
    public void onFailure(String str, int i) {
    }

    @Override
    public void processToCashier(OrderReqModel orderReqModel, UserInfoModel userInfoModel) {
        if (PatchProxy.proxy(new Object[]{orderReqModel, userInfoModel}, this, changeQuickRedirect, false, 5460, new Class[]{OrderReqModel.class, UserInfoModel.class}, Void.TYPE).isSupported) {
            return;
        }
        // With status 1, the flag unset (it defaults to true) and no cloud game, this takes the
        // native path. Status 0 alone sends the payment to H5.
        if (enableToNativeCashier()) {
            toNativeCashier(orderReqModel, userInfoModel);
        } else {
            toH5Cashier(orderReqModel, userInfoModel);
        }

    }

    @Override
    public void toH5Cashier(OrderReqModel orderReqModel, UserInfoModel userInfo) {
        if (PatchProxy.proxy(new Object[]{orderReqModel, userInfo}, this, changeQuickRedirect, false, 5458, new Class[]{OrderReqModel.class, UserInfoModel.class}, Void.TYPE).isSupported) {
            return;
        }
        // The third tracking argument marks the route: "0" for H5 here, "1" in toNativeCashier. A
        // null orderReqModel throws here, before navigation.
        PayTracker.trackPayStart(orderReqModel.getOut_trade_no(), orderReqModel.getRole(), "0");
        // The extras use "key_req" and "model", the keys the activity injectors read back.
        Router.getInstance().build("/gsc_minor_anti_pay_library/MinorAntiPayActivity").withParcelable("key_req", orderReqModel).withParcelable("model", userInfo).navigation();
    }

    @Override
    public void toNativeCashier(OrderReqModel orderReqModel, UserInfoModel userInfo) {
        if (PatchProxy.proxy(new Object[]{orderReqModel, userInfo}, this, changeQuickRedirect, false, 5459, new Class[]{OrderReqModel.class, UserInfoModel.class}, Void.TYPE).isSupported) {
            return;
        }
        PayTracker.trackPayStart(orderReqModel.getOut_trade_no(), orderReqModel.getRole(), "1");
        Router.getInstance().build("/gsc_cashier_native_library/CashierNativeActivity").withParcelable("key_req", orderReqModel).withParcelable("model", userInfo).navigation();
    }

    private boolean enableToNativeCashier() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5461, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // All three conditions must hold. Any one failing falls back to the H5 cashier.
        boolean isCloudGameEnv = isCloudGame();
        // 收银台实验态
        boolean isCashierExperimentOn = cashierExperimentStatus == 1;
        // 灰度开关(默认开)
        boolean isCashierFlagOn = FeatureFlagWrapper.getBoolean("gsc_cashier_native_enable", true);
        // 非云游戏环境下，命中实验且收银台开关打开，才使用native收银台
        return !isCloudGameEnv && isCashierExperimentOn && isCashierFlagOn;
    }

    // 获取收银台实验状态
    private void fetchCashierExperimentConfig() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5464, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        String uid = UpDataModel.getUid();
        String gameId = UpDataModel.getGame_id();
        // Without both ids there is nothing to query, so the status is reset to 0 and no request
        // is sent.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(gameId)) {
            cashierExperimentStatus = 0;
            return;
        }
        final Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("game_id", gameId);
        // This is a GET with uid and game_id as parameters. The default User-Agent header is
        // removed before a fixed one is set, so the request carries only that value.
        HttpClientUtils.doGet(CASHIER_EXP_HOST)
                .setRequestPath(CASHIER_EXP_PATH)
                .removeHeader("User-Agent")
                .setHeaders("User-Agent", "Mozilla/5.0 ObraTix")
                .setParams(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Request request, String responseText) {
                        // The check is inverted here: the parsing below runs only when PatchProxy
                        // does not report the call as supported.
                        if (!PatchProxy.proxy(new Object[]{request, responseText}, this, changeQuickRedirect, false, 5467, new Class[]{Request.class, String.class}, Void.TYPE).isSupported) {
                            try {
                                CashierExpModel responseModel = ModelJsonUtils.parseModel(responseText, CashierExpModel.class);
                                // A null model or null data leaves the status at whatever an
                                // earlier call wrote, not at 0.
                                if (responseModel != null && responseModel.data != null) {
                                    // Any status other than 1 turns the native cashier off. A data
                                    // object that is not an ExpData fails the cast, and the catch
                                    // sets 0.
                                    cashierExperimentStatus = ((CashierExpModel.ExpData) responseModel.data).status;
                                }
                            } catch (Throwable ignore) {
                                cashierExperimentStatus = 0;
                            }
                        }
                    }

                    @Override
                    public void onError(Request request, HttpException e) {
                        // Network or HTTP errors disable the native cashier until a later fetch
                        // succeeds.
                        cashierExperimentStatus = 0;
                    }
                });
    }

    /**
     * Never returns null. Until a config with a cashier_config section has loaded, each call
     * returns a new default CashierConfig, so changes made to that object are not kept.
     */
    public static PayConfigModel.CashierConfig getConfig() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5456, new Class[0], PayConfigModel.CashierConfig.class);
        if (proxyResult.isSupported) {
            return (PayConfigModel.CashierConfig) proxyResult.result;
        }
        if (payConfigModel != null && payConfigModel.cashier_config!=null) {
            return payConfigModel.cashier_config;
        } else {
            return new PayConfigModel.CashierConfig();
        }
    }

    public void onSuccess(String result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 5463, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // The assignment happens before any dereference. A null parse result or a missing
            // cashier_config is still stored, and getConfig handles both.
            payConfigModel = ModelJsonUtils.parseModel(result, PayConfigModel.class);
            // If payConfigModel or its cashier_config is null, this throws NullPointerException.
            // The catch below swallows it, and no icons are preloaded.
            List<String> urls = payConfigModel.cashier_config.img_urls;
            if (urls != null && !urls.isEmpty()) {
                for (String url: urls) {
                    preloadPayIcon(url);
                }
            }
        } catch (Throwable ignore) {

        }
    }

    private boolean isCloudGame() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5462, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Either check being true counts as a cloud game.
        return CommonTools.isCloudGame() || CommonTools.isCloudGameEnv();
    }

    private void preloadPayIcon(String url) {
        // Empty or null URLs are skipped as well as patched calls.
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 5465, new Class[]{String.class}, Void.TYPE).isSupported || TextUtils.isEmpty(url)) {
            return;
        }
        // The application context is used, and the callback ignores all three outcomes. A failed
        // preload is therefore silent and never retried here.
        ImageLoader.with(CommonUtils.getApplication())
                .load(url)
                .into(new ImageLoadCallback() {
                    @Override
                    public void onPrepareLoad(Drawable drawable) {
                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, ImageLoader.LoadedFrom from) {
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable drawable) {
                    }
                });
    }
}
