/*
 * Turns a RedirectModel into a navigation and reports the outcome through a RedirectCallback.
 * redirect enters dispatch, which checks the model and picks a handler by redirectType: 1 opens a
 * scheme URI in an app, 2 opens a browser chooser, 3 routes to the web container page, and 4
 * routes to an in-app path. When the model is invalid or a handler cannot reach its target,
 * dispatch runs again with the model's backupModel and isBackup set to true. Backups chain this
 * way until one works, or a model without a backup ends in a failure callback. Each method of
 * RedirectManager first calls PatchProxy.proxy, and when the result isSupported it returns that
 * result without running its own body.
 */
package plugin.cache;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.baseconnnect.BaseSDKConnectManager;
import com.base.redirect.RedirectException;
import com.base.redirect.RedirectModel;
import com.base.router.facade.Postcard;
import com.base.router.facade.callback.NavCallback;
import com.base.router.launcher.Router;
import com.base.trackingdata.constants.LogLevel;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.calvalio.webcontainer.WebContainerConfig;

import java.util.HashMap;
import java.util.Map;

public class RedirectManager {
    /**
     * Passed to the PatchProxy.proxy check at the start of each method of this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Fallback target package keyed by URI scheme, read by openScheme only when the model's
     * targetPackageName is empty. The map is public, static and mutable, so an entry added
     * anywhere applies to every instance.
     */
    public static Map<String, String> schemePackages = new HashMap<>();

    static {
        schemePackages.put("bilibili", "tv.danmaku.bili");
        schemePackages.put("bcutthirdparty", "com.bilibili.studio");
        schemePackages.put("bcut", "com.bilibili.studio");
    }

    //单例
    public static RedirectManager instance;
    /**
     * Creates the shared instance lazily with double-checked locking; once instance is set, the
     * outer test skips the lock.
     */
    public static RedirectManager getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2498, new Class[0],
                RedirectManager.class);
        if (result.isSupported) {
            return (RedirectManager) result.result;
        }
        if (instance == null){
            synchronized (RedirectManager.class){
                // This test is repeated under the lock so that two threads which both passed the
                // first test create only one instance.
                if (instance == null){
                    instance = new RedirectManager();
                }
            }
        }
        return instance;
    }

    /**
     * dispatch uses this callback when the caller passes null, so the handlers never need a null
     * check; both of its methods ignore the outcome.
     */
    public RedirectCallback defaultCallback = new RedirectCallback() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onSuccess(boolean usedBackup, RedirectModel model) {
        }

        @Override
        public void redirectFailure(String code, String message) {
        }
    };
    /**
     * 创建跳转模型
     * @param redirectUrl 跳转url
     * @param type 跳转类型
     * @return {@link RedirectModel}
     */
    public RedirectModel createModel(String redirectUrl, int type) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{redirectUrl, new Integer(type)}, this,
                changeQuickRedirect, false, 2499, new Class[]{String.class, int.class}, RedirectModel.class);
        if (result.isSupported) {
            return (RedirectModel) result.result;
        }
        // Passing null params means appendParams leaves the url as it is, navigateRouter sends an
        // empty Bundle, and extraParams returns null.
        return createModel(redirectUrl, type, null);
    }

    /**
     * 创建跳转模型
     * @param redirectUrl 跳转url
     * @param type 跳转类型
     * @param params 携参
     * @return {@link RedirectModel}
     */
    public RedirectModel createModel(String redirectUrl, int type, Map<String, Object> params) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{redirectUrl, new Integer(type), params}, this,
                changeQuickRedirect, false, 2500, new Class[]{String.class, int.class, Map.class},
                RedirectModel.class);
        if (result.isSupported) {
            return (RedirectModel) result.result;
        }
        // The constructor takes the type first and the url second, the reverse of this method's
        // parameters.
        return new RedirectModel(type, redirectUrl, params);
    }

    /**
     * 跳转方法
     * @param context 上下文
     * @param redirectModel 跳转模型
     * @param callback 回调方法
     */
    public void redirect(Context context, RedirectModel redirectModel, RedirectCallback callback) {
        if (PatchProxy.proxy(new Object[]{context, redirectModel, callback}, this, changeQuickRedirect, false, 2501,
                new Class[]{Context.class, RedirectModel.class, RedirectCallback.class}, void.class).isSupported) {
            return;
        }
        // The entry point always starts with isBackup false; only the failover paths call dispatch
        // again with true.
        dispatch(context, redirectModel, false, callback);
    }

    /**
     * 分发
     * @param context 上下文
     * @param redirectModel 跳转模型
     * @param isBackup 是否是使用备用
     * @param redirectCallback 跳转回调
     */
    public final void dispatch(Context context, RedirectModel redirectModel, boolean isBackup, RedirectCallback redirectCallback) {
        if (PatchProxy.proxy(new Object[]{context, redirectModel, new Byte(isBackup ? (byte) 1 : (byte) 0),
                redirectCallback}, this, changeQuickRedirect, false, 2502,
                new Class[]{Context.class, RedirectModel.class, boolean.class, RedirectCallback.class},
                void.class).isSupported) {
            return;
        }
        // Because the callback is resolved here, every handler and every nested dispatch for a
        // backup gets a non-null callback.
        RedirectCallback callback = redirectCallback == null ? defaultCallback : redirectCallback;
        // An invalid model is not run; its backup is tried if it has one. Example: a type 7 model
        // whose backup has type 2 and a non-empty url dispatches that backup with isBackup true,
        // which opens the browser chooser.
        if (!isValidModel(redirectModel)) {
            if (redirectModel != null && redirectModel.backupModel != null) {
                dispatch(context, redirectModel.backupModel, true, callback);
                return;
            } else {
                // Capacity 2 fits both entries. A null model reports only isBackup, because it has
                // no url to add.
                Map<String, String> params = new HashMap<>(2);
                params.put("isBackup", isBackup ? "1" : "0");
                if (redirectModel != null) {
                    params.put("redirectUrl", redirectModel.redirectUrl);
                }
                // Sends the common_redirect/redirect_fail event before the callback hears of the
                // failure; the failover paths in every handler send the same event.
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "common_redirect", "redirect_fail", null, LogLevel.normal.getLevel(), params);
                callback.redirectFailure(RedirectException.PARAM_ERROR.getCode(), RedirectException.PARAM_ERROR.getMessage());
                return;
            }
        }

        // Once validation passes, the model is non-null, redirectType is 1 to 4 and redirectUrl is
        // not empty, so each handler can read them directly.
        switch (redirectModel.redirectType) {
            case 1:
                openScheme(context, redirectModel, isBackup, callback);
                break;
            case 2:
                openBrowser(context, redirectModel, isBackup, callback);
                break;
            case 3:
                navigateWebContainer(context, redirectModel, isBackup, callback);
                break;
            case 4:
                navigateRouter(context, redirectModel, isBackup, callback);
                break;
            // isValidModel's own check keeps any type outside 1 to 4 from getting this far. This
            // branch answers with REDIRECT_TPE_ERROR and sends no redirect_fail event.
            default:
                callback.redirectFailure(RedirectException.REDIRECT_TPE_ERROR.getCode(), RedirectException.REDIRECT_TPE_ERROR.getMessage());
                break;
        }
    }

    /**
     * 打开scheme跳转
     * @param context 上下文
     * @param redirectModel 跳转模型
     * @param isBackup 是否跳转备份
     * @param callback 回调
     */
    public final void openScheme(Context context, RedirectModel redirectModel, final boolean isBackup, final RedirectCallback callback) {
        if (PatchProxy.proxy(new Object[]{context, redirectModel, new Byte(isBackup ? (byte) 1 : (byte) 0), callback},
                this, changeQuickRedirect, false, 2503,
                new Class[]{Context.class, RedirectModel.class, boolean.class, RedirectCallback.class},
                void.class).isSupported) {
            return;
        }
        // A null context fails at once with PARAM_ERROR. It tries no backupModel and sends no
        // redirect_fail event.
        if (context == null) {
            callback.redirectFailure(RedirectException.PARAM_ERROR.getCode(), RedirectException.PARAM_ERROR.getMessage());
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK; an Activity context starts it in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The params are added as a query string before parsing, so the launched URI carries them;
        // null or empty params leave the url unchanged.
        Uri uri = Uri.parse(appendParams(redirectModel.redirectUrl, redirectModel.params));
        intent.setData(uri);
        // An explicit targetPackageName takes priority. Otherwise the package is looked up from
        // the URI's scheme, and a scheme missing from the map gives null, which leaves the intent
        // unrestricted to any package.
        intent.setPackage(TextUtils.isEmpty(redirectModel.targetPackageName) ? schemePackages.get(uri.getScheme()) : redirectModel.targetPackageName);
        // Checks before launching that some activity, inside the chosen package if one is set,
        // handles the intent. A null result skips startActivity and moves on to the backup or the
        // failure path.
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        if (componentName != null) {
            context.startActivity(intent);
            // Success is reported as soon as startActivity returns, not when the target screen
            // appears.
            callback.onSuccess(isBackup, redirectModel);
        } else if (redirectModel.backupModel != null) {
            // A backup may be of any type; for example, a type 1 scheme can fail over to a type 3
            // web page.
            dispatch(context, redirectModel.backupModel, true, callback);
        }else {
            Map<String, String> params = new HashMap<>(2);
            params.put("isBackup", isBackup ? "1" : "0");
            if (redirectModel != null) {
                params.put("redirectUrl", redirectModel.redirectUrl);
            }
            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "common_redirect", "redirect_fail", null, LogLevel.normal.getLevel(), params);
            // With no handler and no backup, the result is URL_ERROR rather than the PARAM_ERROR
            // used for an invalid model.
            callback.redirectFailure(RedirectException.URL_ERROR.getCode(), RedirectException.URL_ERROR.getMessage());
        }
    }

    /**
     * 打开外部浏览器
     * @param context 上下文
     * @param redirectModel 跳转模型
     * @param isBackup 是否跳转备份
     * @param callback 回调
     */
    public final void openBrowser(Context context, RedirectModel redirectModel, final boolean isBackup, final RedirectCallback callback) {
        if (PatchProxy.proxy(new Object[]{context, redirectModel, new Byte(isBackup ? (byte) 1 : (byte) 0), callback},
                this, changeQuickRedirect, false, 2506,
                new Class[]{Context.class, RedirectModel.class, boolean.class, RedirectCallback.class},
                void.class).isSupported) {
            return;
        }
        if (context == null) {
            callback.redirectFailure(RedirectException.PARAM_ERROR.getCode(), RedirectException.PARAM_ERROR.getMessage());
            return;
        }
        Intent intent = new Intent();
        // Same action string as Intent.ACTION_VIEW.
        intent.setAction("android.intent.action.VIEW");
        boolean isActivity = context instanceof Activity;
        if (!isActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Uri uri = Uri.parse(appendParams(redirectModel.redirectUrl, redirectModel.params));
        intent.setData(uri);
        // Resolution is tested on the plain VIEW intent; the chooser is built only after a handler
        // is known to exist.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            // Wraps the intent in the system chooser so the user picks the app, rather than the
            // intent going straight to a default handler; the title asks the user to choose a
            // browser.
            Intent newIntent = Intent.createChooser(intent,"请选择浏览器");
            // The chooser is a separate intent, so it gets its own NEW_TASK flag when the context
            // is not an Activity.
            if (!isActivity) {
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(newIntent);
            callback.onSuccess(isBackup, redirectModel);
        }else if (redirectModel.backupModel != null) {
            dispatch(context, redirectModel.backupModel, true, callback);
        }else {
            Map<String, String> params = new HashMap<>(2);
            params.put("isBackup", isBackup ? "1" : "0");
            if (redirectModel != null) {
                params.put("redirectUrl", redirectModel.redirectUrl);
            }
            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "common_redirect", "redirect_fail", null, LogLevel.normal.getLevel(), params);
            callback.redirectFailure(RedirectException.URL_ERROR.getCode(), RedirectException.URL_ERROR.getMessage());
        }
    }
    /**
     * h5跳转的方法
     * @param context 上下文
     * @param redirectModel 跳转模型
     * @param isBackup 是否跳转备份
     * @param callback 回调
     */
    public final void navigateWebContainer(final Context context, final RedirectModel redirectModel, final boolean isBackup, final RedirectCallback callback) {
        if (PatchProxy.proxy(new Object[]{context, redirectModel, new Byte(isBackup ? (byte) 1 : (byte) 0), callback},
                this, changeQuickRedirect, false, 2505,
                new Class[]{Context.class, RedirectModel.class, boolean.class, RedirectCallback.class},
                void.class).isSupported) {
            return;
        }
        // The config's values are read once below to fill the route's string extras; any method
        // not overridden here comes from WebContainerConfig itself.
        final WebContainerConfig model = new WebContainerConfig() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Map extraParams() {
                // Returns the model's own params map, which may be null.
                return redirectModel.params;
            }

            @Override
            public int sizeModel() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2512,
                        new Class[0], int.class);
                if (result.isSupported) {
                    return (Integer) result.result;
                }
                // web_size becomes "1" only when params maps isFullScreen to Boolean true, and "5"
                // otherwise; for example, {isFullScreen=false} and an empty map both give "5".
                if (redirectModel.params != null && redirectModel.params.containsKey("isFullScreen")) {
                    // A value that is not a Boolean, or is null, throws from the cast or the
                    // unboxing. sizeModel is called inside the try below, so that throw ends in
                    // the catch block's backup or failure path.
                    if ((boolean)redirectModel.params.get("isFullScreen")) {
                        return 1;
                    }
                }
                return 5;
            }
            @Override
            public boolean enableClose()   { return true; }
            @Override
            public boolean autoCarryExtraParams() {return true; }
        };
        try {
            // The target is always the container page, and redirectUrl travels as the url extra.
            // Every option is converted to a string. businessInfo() is called again for each of
            // the three info extras, and a null result gives empty strings.
            Router.getInstance().build("/gsc_web/ContainerActivity")
                    .withString("url", redirectModel.redirectUrl)
                    .withString("auto_params", Boolean.toString(model.autoCarryExtraParams()))
                    .withString("enable_close", Boolean.toString(model.enableClose()))
                    .withString("toolbar", Boolean.toString(model.showToolbar()))
                    .withString("web_size", Integer.toString(model.sizeModel()))
                    .withString("container_width", Integer.toString(model.containerWidth()))
                    .withString("container_height", Integer.toString(model.containerHeight()))
                    .withString("container_matching_url", Boolean.toString(model.matchingWhiteUrlList()))
                    .withString("web_business_device_info", model.businessInfo() != null ? model.businessInfo().getDeviceInfo() : "")
                    .withString("web_business_game_info", model.businessInfo() != null ? model.businessInfo().getGameInfo() : "")
                    .withString("web_business_user_info", model.businessInfo() != null ? model.businessInfo().getUserInfo() : "")
                    .navigation(context, new NavCallback() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onArrival(Postcard postcard) {
                            if (PatchProxy.proxy(new Object[]{postcard}, this, changeQuickRedirect, false, 2514,
                                    new Class[]{Postcard.class}, void.class).isSupported) {
                                return;
                            }
                            // Arrival means the router found the page; success is reported with
                            // this attempt's isBackup flag.
                            callback.onSuccess(isBackup, redirectModel);
                        }
                        @Override
                        public void onLost(Postcard postcard) {
                            if (PatchProxy.proxy(new Object[]{postcard}, this, changeQuickRedirect, false, 2513,
                                    new Class[]{Postcard.class}, void.class).isSupported) {
                                return;
                            }
                            // A lost route fails over like the launch handlers do, but the final
                            // failure uses INSIDE_ERROR.
                            if (redirectModel.backupModel != null) {
                                dispatch(context, redirectModel.backupModel, true, callback);
                            }else {
                                Map<String, String> params = new HashMap<>(2);
                                params.put("isBackup", isBackup ? "1" : "0");
                                if (redirectModel != null) {
                                    params.put("redirectUrl", redirectModel.redirectUrl);
                                }
                                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "common_redirect", "redirect_fail", null, LogLevel.normal.getLevel(), params);
                                callback.redirectFailure(RedirectException.INSIDE_ERROR.getCode(), RedirectException.INSIDE_ERROR.getMessage());
                            }
                        }
                    });
        } catch (Exception e) {
            // Any exception from building the route, reading the config or navigating is handled
            // like a lost route. The final failure, however, passes REDIRECT_TPE_ERROR's code with
            // the exception's own message, which may be null.
            if (redirectModel.backupModel != null) {
                dispatch(context, redirectModel.backupModel, true, callback);
            }else {
                Map<String, String> params = new HashMap<>(2);
                params.put("isBackup", isBackup ? "1" : "0");
                if (redirectModel != null) {
                    params.put("redirectUrl", redirectModel.redirectUrl);
                }
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "common_redirect", "redirect_fail", null, LogLevel.normal.getLevel(), params);
                callback.redirectFailure(RedirectException.REDIRECT_TPE_ERROR.getCode(), e.getMessage());
            }
        }
    }

    /**
     * app内部跳转
     * @param context 上下文
     * @param redirectModel 跳转模型
     * @param isBackup 是否跳转备份
     * @param callback 回调
     */
    public final void navigateRouter(final Context context, final RedirectModel redirectModel, final boolean isBackup, final RedirectCallback callback) {
        if (PatchProxy.proxy(new Object[]{context, redirectModel, new Byte(isBackup ? (byte) 1 : (byte) 0), callback},
                this, changeQuickRedirect, false, 2504,
                new Class[]{Context.class, RedirectModel.class, boolean.class, RedirectCallback.class},
                void.class).isSupported) {
            return;
        }
        // Copies params into a Bundle as strings. Entries whose key is null or empty are skipped,
        // null values stay null and other values go through toString, so an Integer 3 arrives as
        // "3".
        Bundle bundle = new Bundle();
        if (redirectModel.params != null && redirectModel.params.size() > 0){
            for (Map.Entry<String, Object> entry : redirectModel.params.entrySet()) {
                if (entry.getKey() != null && !TextUtils.isEmpty(entry.getKey())) {
                    bundle.putString(entry.getKey(), entry.getValue() != null ? entry.getValue().toString() : null);
                }
            }
        }
        try {
            // Here redirectUrl is itself the router path, unlike type 3, which always targets the
            // container page and passes the url as an extra.
            Router.getInstance().build(redirectModel.redirectUrl).with(bundle).navigation(context, new NavCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onArrival(Postcard postcard) {
                    if (PatchProxy.proxy(new Object[]{postcard}, this, changeQuickRedirect, false, 2510,
                            new Class[]{Postcard.class}, void.class).isSupported) {
                        return;
                    }
                    callback.onSuccess(isBackup, redirectModel);
                }

                @Override
                public void onLost(Postcard postcard) {
                    if (PatchProxy.proxy(new Object[]{postcard}, this, changeQuickRedirect, false, 2511,
                            new Class[]{Postcard.class}, void.class).isSupported) {
                        return;
                    }
                    // Same failover as the web container: the backup goes first, otherwise a
                    // redirect_fail event and then INSIDE_ERROR.
                    if (redirectModel.backupModel != null) {
                        dispatch(context, redirectModel.backupModel, true, callback);
                    }else {
                        Map<String, String> params = new HashMap<>(2);
                        params.put("isBackup", isBackup ? "1" : "0");
                        if (redirectModel != null) {
                            params.put("redirectUrl", redirectModel.redirectUrl);
                        }
                        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "common_redirect", "redirect_fail", null, LogLevel.normal.getLevel(), params);
                        callback.redirectFailure(RedirectException.INSIDE_ERROR.getCode(), RedirectException.INSIDE_ERROR.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            // When no backup exists, exceptions from building or navigating end in
            // REDIRECT_TPE_ERROR carrying the exception message.
            if (redirectModel.backupModel != null) {
                dispatch(context, redirectModel.backupModel, true, callback);
            }else {
                Map<String, String> params = new HashMap<>(2);
                params.put("isBackup", isBackup ? "1" : "0");
                if (redirectModel != null) {
                    params.put("redirectUrl", redirectModel.redirectUrl);
                }
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "common_redirect", "redirect_fail", null, LogLevel.normal.getLevel(), params);
                callback.redirectFailure(RedirectException.REDIRECT_TPE_ERROR.getCode(), e.getMessage());
            }
        }
    }

    /**
     * 判断参数是否有效
     */
    public final boolean isValidModel(RedirectModel redirectModel) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{redirectModel}, this, changeQuickRedirect, false, 2507,
                new Class[]{RedirectModel.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Valid means not null, redirectType between 1 and 4 inclusive, and a non-empty
        // redirectUrl.
        if(redirectModel != null && redirectModel.redirectType >= 1 && redirectModel.redirectType <= 4 && !TextUtils.isEmpty(redirectModel.redirectUrl)) {
            return true;
        }
        return false;
    }
    /**
     * 将参数拼接在url后
     * @param params 参数
     * @return 跳转uri
     */
    public final String appendParams(String redirectUrl, Map<String, Object> params){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{redirectUrl, params}, this, changeQuickRedirect, false,
                2508, new Class[]{String.class, Map.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Null or empty params return redirectUrl untouched.
        if (params != null && params.size() > 0){
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(redirectUrl);
            Uri uri = Uri.parse(redirectUrl);
            String queryStr = uri.getQuery();
            if (TextUtils.isEmpty(queryStr)) {
                stringBuffer.append("?");
            }else {
                stringBuffer.append("&");
            }
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Keys are appended as given and only values are encoded; String.valueOf turns a
                // null value into the text "null".
                if (entry.getKey() != null && !TextUtils.isEmpty(entry.getKey())) {
                    stringBuffer.append(entry.getKey());
                    stringBuffer.append("=");
                    stringBuffer.append(Uri.encode(String.valueOf(entry.getValue())));
                    stringBuffer.append("&");
                }
            }
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            redirectUrl = stringBuffer.toString();
        }
        return redirectUrl;
    }
}
