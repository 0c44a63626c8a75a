/*
 * A single shared instance runs the SDK's init and login route maps, reports the session through a
 * heartbeat on the main thread, and answers the game's queries, pay, share and device calls as
 * text through Callback. Results that come from screens arrive through CallbackManager keys
 * (key_login, key_pay, cb_web, cb_captcha_initiative), so each such method registers its key
 * before it starts the screen. Services are looked up through the Router on every call rather than
 * held. The only state kept between calls is the heartbeat runnable, which pairs startHeart with
 * stopHeart, and the share service, which is built once on first use.
 */
package com.calvalio.pub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.base.commonlib.buvid.BuvIds;
import com.base.commonlib.callback.CallbackManager;
import com.base.commonlib.udid.Udids;
import com.base.featureflag.FeatureFlagsAPI;
import com.base.router.launcher.Router;
import com.base.socializelib.config.SharePlatform;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.calvalio.base.GSRoute;
import com.calvalio.base.SdkConfig;
import com.calvalio.base.heartBeat.HeartBeatApplication;
import com.calvalio.base.interfaces.CommonInterface;
import com.calvalio.base.interfaces.In2Callback;
import com.calvalio.base.interfaces.InCallback;
import com.calvalio.base.model.CallBackModel;
import com.calvalio.base.model.EventModel;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ICashierService;
import com.calvalio.base.service.RouteMapListener;
import com.calvalio.base.service.RouteMapNavigator;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.ActivityManager;
import com.calvalio.base.utils.AgreementUtils;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.base.utils.UserInfoUtils;
import com.calvalio.common_interface.interfaces.CommonPresenter;
import com.calvalio.config.interfaces.ConfigPresenter;
import com.calvalio.floatball.api.FloatBallControl;
import com.calvalio.floatball.authorization.BiliAppFriendsAuthInterface;
import com.calvalio.floatball.openlive.LiveUtils;
import com.calvalio.free.FreeInterface;
import com.dorrelix.service.ShareService;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

/**
 * What GSCPubCommon hands its calls to: runs the route maps (init, login), the session reports
 * and the queries about the player, and answers as text through Callback.
 */
public class SdkFacade {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final SdkFacade INSTANCE = new SdkFacade();

    /**
     * Map names are matched against RouteMap.name in the route config and pick the built-in map
     * when the config has no usable entry.
     */
    public static final String MAP_INIT = "init";
    public static final String MAP_LOGIN = "login";
    /**
     * The class name serves two purposes: onHeartEvents checks the current activity against it,
     * and it is the action of the broadcast sent to that screen.
     */
    public static final String MINOR_ANTI_SCREEN = "com.calvalio.minor_anti.MinorAntiActivity";

    /**
     * The host of the feature-flag service and its path.
     */
    public static final String FLAG_HOST = "https://api.game.example";
    /**
     * Passed with FLAG_HOST to FeatureFlagsAPI.init in preloadConfig.
     */
    public static final String FLAG_PATH = "/feature_flags/get";

    /**
     * Bound to the main looper, so the heartbeat runnable and its reschedules run on the UI
     * thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Non-null exactly while a heartbeat loop is scheduled. startHeart refuses to start a second
     * loop while it is set, and stopHeart clears it.
     */
    public Runnable heartbeat;
    /**
     * Created lazily by shareService(Activity) and reused after that.
     */
    public ShareService shareService;

    public static SdkFacade getInstance() {
        return INSTANCE;
    }

    /**
     * One route map of the route config.
     */
    public static class RouteMap {
        /**
         * Gson fills these two fields from the route config JSON, which is an array of objects
         * with "name" and "routes".
         */
        public String name;
        public List<GSRoute> routes;
    }

    //---------------------route maps----------------------------------------------------------------//

    /**
     * The map named in the route config (when the CDN switch lets it replace the SDK's own), else
     * the SDK's own: init asks for consent; login picks a screen, stops a minor outside the
     * allowed hours and checks its result.
     */
    public List<GSRoute> routesOf(String name) {
        // The config is consulted only when this switch is on. Any failure while reading it, such
        // as unparsable JSON or a null array, is swallowed and the built-in map is used instead.
        if (SdkConfig.getInstance().isEnableInitRouteConfig()) {
            try {
                String json = ConfigPresenter.getRouteConfig(false);
                RouteMap[] maps = new Gson().fromJson(json, RouteMap[].class);
                for (RouteMap map : maps) {
                    // The first entry whose name matches and whose routes are non-null wins. An
                    // entry with a matching name but null routes is skipped rather than returned.
                    if (TextUtils.equals(name, map.name) && map.routes != null) {
                        return map.routes;
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        // Built-in maps: "login" gives three steps (login, anti, login_result), and any other
        // name, including an unknown one, gives the single agreement step.
        List<GSRoute> routes = new ArrayList<>();
        if (MAP_LOGIN.equals(name)) {
            routes.add(route("/auth/login", false));
            // A minor outside the allowed hours is stopped here.
            routes.add(route("/auth/anti", true));
            routes.add(route("/auth/login_result", false));
        } else {
            routes.add(route("/init/agreement", false));
        }
        return routes;
    }

    /**
     * Builds one GSRoute step from its path and its allowLost flag. In the built-in maps only
     * "/auth/anti" has allowLost set to true.
     */
    static GSRoute route(String path, boolean allowLost) {
        GSRoute route = new GSRoute();
        route.path = path;
        route.allowLost = allowLost;
        return route;
    }

    /**
     * Runs the init map once the agreement config and this start's route config are known; its
     * end fires key_init: result "1" when every step finished, "0" when one stopped it.
     */
    public void runInitRoutes() {
        // The route config is fetched first (the true argument is the same one preloadConfig
        // passes), so the init map is read after it arrives. Only onSuccess is handled here, and
        // it starts the map.
        ConfigPresenter.getRouteConfig(true, new InCallback() {
            @Override
            public void onSuccess(String data) {
                runMap(MAP_INIT, new RouteMapListener() {
                    @Override
                    public void onFinish() {
                        // Every step finished, so key_init carries "1". Both an interrupt and a
                        // cancel send "0".
                        fireInit("1");
                    }

                    @Override
                    public void onInterrupt() {
                        fireInit("0");
                    }

                    @Override
                    public void onCancel() {
                        fireInit("0");
                    }
                });
            }
        });
    }

    /**
     * Runs a map anew. Its steps are shared providers, so the observers an earlier run left on
     * them are dropped first: only this run goes on from their answers.
     */
    public void runMap(String name, RouteMapListener listener) {
        // The routes are read once and used both for clearing observers and for the navigator, so
        // both see the same list even if the config changes in between.
        List<GSRoute> routes = routesOf(name);
        for (GSRoute route : routes) {
            // A route with an empty path is skipped. For any other route, the Router is asked for
            // its step object so that leftover observers can be removed from it.
            Object step = TextUtils.isEmpty(route.getPath()) ? null : Router.getInstance().build(Uri.parse(route.getPath())).navigation();
            if (step instanceof Observable) {
                ((Observable) step).deleteObservers();
            }
        }
        // The navigator starts at step index 0 with a null third argument and reports the map's
        // end through the listener.
        new RouteMapNavigator(name, routes, null, 0, listener).proceed();
    }

    static void fireInit(String result) {
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        // Sent through the globally registered CallbackManager callback under the key "key_init",
        // with the outcome in "result".
        CallbackManager.getInstance().getCallback().callback("key_init", bundle);
    }

    /**
     * After consent: the route config, the share config and the feature flags are fetched.
     */
    public void preloadConfig(Activity activity) {
        // Unlike runInitRoutes, this refreshes the route config without waiting for an answer.
        ConfigPresenter.getRouteConfig(true);
        shareService(activity);
        // Feature flags are initialised only when an activity is given, because they need its
        // application and its device id. The uid is "" when no user is signed in.
        if (activity != null) {
            UserInfoModel user = getLoginUser();
            FeatureFlagsAPI.getInstance().init(activity.getApplication(), FLAG_HOST, FLAG_PATH,
                    BuvIds.get(activity), Build.BRAND, Build.MODEL, Build.VERSION.RELEASE,
                    user == null ? "" : user.uid, UpDataModel.getGame_id(), UpDataModel.getChannel_id(), "1",
                    UpDataModel.getSdk_ver(), null);
        }
    }

    //---------------------login----------------------------------------------------------------------//

    /**
     * Runs the login map. Its end answers with the signed-in user as JSON; a screen closed by the
     * player answers through key_login (code 6002 and the like) as onFailed.
     */
    public void login(final Callback callback) {
        // Registered before the map runs, so a screen that answers through key_login reaches this
        // callback. A null bundle gives onFailed(null). Code "0" gives onSuccess with the "data"
        // value, and any other code gives onFailed with the "result" value.
        CallbackManager.getInstance().registerCallback("key_login", new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle data) {
                if (data == null) {
                    callback.onFailed(null);
                } else if (TextUtils.equals("0", data.getString("code"))) {
                    callback.onSuccess(data.getString("data"));
                } else {
                    callback.onFailed(data.getString("result"));
                }
            }
        });
        runMap(MAP_LOGIN, new RouteMapListener() {
            @Override
            public void onFinish() {
                // The signed-in user is read from the user-info service at the end of the map. If
                // there is none, the answer is code 2001 even though every step finished.
                UserInfoModel user = userInfoService().getUserInfo();
                if (user == null) {
                    callback.onFailed(json(new CallBackModel("2001", "登录失败", "")));
                } else {
                    // The cashier experiment is the player's: fetched now, so the first pay follows it.
                    ((ICashierService) Router.getInstance().build("/gsc_cashier_native_library/cashierService").navigation()).fetchCashierConfig();
                    // The success payload is the whole UserInfoModel serialized as JSON.
                    callback.onSuccess(new Gson().toJson(user));
                }
            }

            @Override
            public void onInterrupt() {
                UserInfoModel user = userInfoService().getUserInfo();
                // A missing user, empty code or code "0" all become "2001". Any other code is
                // passed through, for example user.code "-3" gives "-3" with user.custom_message
                // as the message.
                String code = user == null || TextUtils.isEmpty(user.code) || "0".equals(user.code) ? "2001" : user.code;
                callback.onFailed(json(new CallBackModel(code, user == null ? "登录失败" : user.custom_message, "")));
            }

            @Override
            public void onCancel() {
                // A cancelled map always answers 6002, whatever state the user is in.
                callback.onFailed(json(new CallBackModel("6002", "用户取消登录", "")));
            }
        });
    }

    public void logout() {
        // The heartbeat is stopped before the login state is cleared.
        stopHeart(null);
        userInfoService().clearCurrentUserLoginState();
    }

    /**
     * The signed-in user, or null.
     */
    public UserInfoModel getLoginUser() {
        // Reads the login state from UserInfoUtils each time; nothing is cached here.
        return UserInfoUtils.isLogin();
    }

    public void isLogin(Callback callback) {
        // Always answers through onSuccess, with "1" or "0"; it never calls onFailed.
        callback.onSuccess(getLoginUser() != null ? "1" : "0");
    }

    public void isRealNameAuth(Callback callback) {
        UserInfoModel user = getLoginUser();
        // With no user signed in, the answer is onFailed with code -101.
        if (user == null) {
            callback.onFailed(json(new CallBackModel("-101", "未登录", "")));
            return;
        }
        // Only a realname_verified of exactly "1" counts. Null or any other value gives "0".
        callback.onSuccess(TextUtils.equals("1", user.realname_verified) ? "1" : "0");
    }

    /**
     * Asks the server who the signed-in user is; its name is taken into the stored user.
     */
    public void getUserInfo(final Callback callback) {
        final UserInfoModel user = getLoginUser();
        if (user == null) {
            callback.onFailed(json(new CallBackModel("-101", "未登录", "")));
            return;
        }
        // Posts the shared user parameters to the account-info endpoint. onComplete is left empty.
        CommonPresenter.post(CommonInterface.ACCT_INFO, CommonPresenter.userParams(), new In2Callback() {
            @Override
            public void onSuccess(String data) {
                UserInfoModel info = new Gson().fromJson(data, UserInfoModel.class);
                // Only a non-empty uname is copied onto the user object read before the request.
                // Every other field of the answer is discarded, and the whole local user is
                // returned.
                if (!TextUtils.isEmpty(info.uname)) {
                    user.uname = info.uname;
                }
                callback.onSuccess(new Gson().toJson(user));
            }

            @Override
            public void onFailed(String msg) {
                callback.onFailed(msg);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public String getSdkType() {
        // Read from UpDataModel; no network call is made.
        return UpDataModel.getSdk_type();
    }

    //---------------------agreement------------------------------------------------------------------//

    public void showAgreementWithPrivacy(Callback callback) {
        // Both public variants call showAgreement and differ only in the AgreementUtils page type.
        showAgreement(AgreementUtils.TYPE_AGREEMENT_PRIVACY_STANDALONE, callback);
    }

    public void showAgreementWithLicence(Callback callback) {
        showAgreement(AgreementUtils.TYPE_AGREEMENT_USER_STANDALONE, callback);
    }

    /**
     * Opens one agreement page on its own; the page's answer is the callback's success.
     */
    void showAgreement(int type, final Callback callback) {
        // cb_web is registered before the page opens. A null bundle answers "", so this method
        // never calls onFailed.
        CallbackManager.getInstance().registerCallback("cb_web", new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle data) {
                callback.onSuccess(data == null ? "" : data.getString("bundle_web_value"));
            }
        });
        AgreementUtils.openAgreement(1, type);
    }

    public void showGeetestView(final Callback callback) {
        // Registered before the captcha screen is launched. A null bundle or a missing
        // "cb_captcha" parcelable gives onFailed(""), otherwise the parcelable is sent as JSON.
        CallbackManager.getInstance().registerCallback("cb_captcha_initiative", new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle data) {
                Object model = data == null ? null : data.getParcelable("cb_captcha");
                if (model == null) {
                    callback.onFailed("");
                } else {
                    callback.onSuccess(new Gson().toJson(model));
                }
            }
        });
        Router.getInstance().build("/gsc_captcha_library/CaptchaActivity").navigation();
    }

    //---------------------session reports------------------------------------------------------------//

    public void notifyZone(String zoneId, String zoneName, String roleId, String gameExtra) {
        // A null callback is passed, so the outcome of the report is not passed back to the game.
        commonInterface().notifyZone(zoneId, zoneName, roleId, gameExtra, null);
    }

    public void createRole(String roleId, String roleName) {
        // Also passes a null callback, so success or failure is invisible to the caller.
        commonInterface().createRole(roleId, roleName, null);
    }

    /**
     * Reports play time every getHeartbeats() seconds (60 when unset) while a user is signed in
     * and the game is in the foreground; the first beat goes at once.
     */
    public void startHeart(Activity activity) {
        // Makes repeated calls harmless: while a loop is scheduled, a second call returns and does
        // not start a parallel one.
        if (heartbeat != null) {
            return;
        }
        heartbeat = new Runnable() {
            @Override
            public void run() {
                // The conditions are checked on every tick, so the loop keeps rescheduling even
                // while signed out or in the background and simply skips the report.
                if (getLoginUser() != null && HeartBeatApplication.isForeground()) {
                    commonInterface().heartbeat(new In2Callback() {
                        @Override
                        public void onSuccess(String data) {
                            onHeartEvents(data);
                        }

                        @Override
                        public void onFailed(String msg) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
                }
                // The interval is read on every tick, so a config change takes effect at the next
                // beat. For example, 30 gives a 30000 ms delay, and 0 or a negative value gives
                // 60000 ms.
                int seconds = SdkConfig.getInstance().getHeartbeats();
                handler.postDelayed(this, (seconds > 0 ? seconds : 60) * 1000L);
            }
        };
        // Posted without delay, so the first beat runs on the next pass of the main looper.
        handler.post(heartbeat);
    }

    /**
     * Anti-addiction events of a heartbeat answer go to the stop screen: a new one opens, an
     * open one hears them.
     */
    void onHeartEvents(String data) {
        EventModel[] events;
        try {
            // The events come from data.events: optString returns its text, or "[]" when absent,
            // and Gson parses that. Any failure to parse the JSON returns quietly.
            events = new Gson().fromJson(new org.json.JSONObject(data).getJSONObject("data").optString("events", "[]"), EventModel[].class);
        } catch (Throwable t) {
            return;
        }
        // Nothing is shown when the answer has no events.
        if (events == null || events.length == 0) {
            return;
        }
        // The events are copied into an ArrayList so they can be sent as a serializable extra.
        ArrayList<EventModel> list = new ArrayList<>(Arrays.asList(events));
        Activity current = ActivityManager.getInstance().currentActivity();
        // If the stop screen is already in front and not finishing, it receives the events by a
        // broadcast limited to this package. In every other case a new stop screen is opened with
        // them.
        if (current != null && MINOR_ANTI_SCREEN.equals(current.getClass().getName()) && !current.isFinishing()) {
            Intent intent = new Intent(MINOR_ANTI_SCREEN);
            intent.setPackage(current.getPackageName());
            intent.putExtra("heart_event", list);
            current.sendBroadcast(intent);
        } else {
            Router.getInstance().build("/gsc_minor_anti_library/MinorAntiActivity").withSerializable("heart_event", list).navigation();
        }
    }

    public void stopHeart(Activity activity) {
        if (heartbeat != null) {
            // Removing the pending post and clearing the field lets a later startHeart begin a
            // fresh loop.
            handler.removeCallbacks(heartbeat);
            heartbeat = null;
        }
    }

    public void appOnline(Activity activity) {
        UserInfoUtils.trackData("sdk_online");
        // The heartbeat restarts only for a signed-in user. The online event is tracked either
        // way.
        if (getLoginUser() != null) {
            startHeart(activity);
        }
    }

    public void appOffline(Activity activity) {
        UserInfoUtils.trackData("sdk_offline");
        stopHeart(activity);
    }

    public void appDestroy(Activity activity) {
        stopHeart(activity);
        // The heartbeat is stopped before the float ball is detached from the destroyed activity.
        FloatBallControl.getInstance().detach(activity);
    }

    /**
     * Closes the SDK's screens; the game may then leave.
     */
    public void exit(ExitListener listener) {
        stopHeart(null);
        // Closes the activities tracked by ActivityManager before onExit is called. A null
        // listener is allowed.
        ActivityManager.getInstance().finishAllActivity();
        if (listener != null) {
            listener.onExit();
        }
    }

    public void onFloatingClick() {
        // Attaches the float ball to the host activity, not to the current one.
        FloatBallControl.getInstance().attach(CommonUtils.getHostActivity());
    }

    //---------------------small calls----------------------------------------------------------------//

    public void accountProtect(Callback callback) {
        // in2 adapts the callback and ignores onComplete.
        commonInterface().accountProtect(in2(callback));
    }

    public void getFreeUrl(String gameId, String zoneId, String roleId, Callback callback) {
        ((FreeInterface) Router.getInstance().build("/gsc_free_library/FreeInterface").navigation()).getFreeUrl(gameId, zoneId, roleId, in2(callback));
    }

    /**
     * Success carries the order's data as the server holds it.
     */
    public void getOrderResume(String originUid, String orderId, final Callback callback) {
        // Asks the common interface for the order by the original uid and the order id.
        commonInterface().orderResume(originUid, orderId, new In2Callback() {
            @Override
            public void onSuccess(String data) {
                try {
                    // Only the "data" field of the answer is returned. When that field is absent,
                    // opt gives null and the answer is the text "null". If the answer is not JSON,
                    // the raw text goes to onFailed.
                    callback.onSuccess(String.valueOf(new org.json.JSONObject(data).opt("data")));
                } catch (Exception e) {
                    callback.onFailed(data);
                }
            }

            @Override
            public void onFailed(String msg) {
                callback.onFailed(msg);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    //---------------------pay------------------------------------------------------------------------//

    /**
     * Hands the order to the cashier; the cashier's screens answer through key_pay.
     */
    public void pay(OrderReqModel order, final Callback callback) {
        // key_pay is registered before the cashier starts. Code "0" gives onSuccess with "result".
        // Anything else, including a null bundle, gives onFailed with "result" or null.
        CallbackManager.getInstance().registerCallback("key_pay", new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle data) {
                if (data != null && TextUtils.equals("0", data.getString("code"))) {
                    callback.onSuccess(data.getString("result"));
                } else {
                    callback.onFailed(data == null ? null : data.getString("result"));
                }
            }
        });
        ICashierService cashier = (ICashierService) Router.getInstance().build("/gsc_cashier_native_library/cashierService").navigation();
        // The current user is passed as read at this moment, which may be null when no one is
        // signed in.
        cashier.processToCashier(order, getLoginUser());
    }

    public void payV2(OrderReqModel order, Callback callback) {
        // Identical to pay: same key, same cashier call.
        pay(order, callback);
    }

    //---------------------share and friends----------------------------------------------------------//

    public void share(Activity activity, BaseShareParam param, ShareLisener listener) {
        // Both share overloads go through the lazily made service, so the first activity given is
        // the one it was initialised with.
        shareService(activity).share(activity, param, listener);
    }

    public void share(Activity activity, SharePlatform platform, BaseShareParam param, ShareLisener listener) {
        shareService(activity).share(activity, platform, param, listener);
    }

    ShareService shareService(Activity activity) {
        // Built and initialised only on first use. Later calls reuse it and do not initialise it
        // again with their own activity.
        if (shareService == null) {
            shareService = new ShareService();
            shareService.init(activity);
        }
        return shareService;
    }

    /**
     * Hands the video file to the system share sheet.
     */
    public void shareVideo(String videoPath, String cover, Callback callback) {
        // Prefers the current activity and falls back to the host activity for starting the
        // chooser.
        Activity activity = CommonUtils.getCurrentActivity() != null ? CommonUtils.getCurrentActivity() : CommonUtils.getHostActivity();
        if (activity == null || TextUtils.isEmpty(videoPath)) {
            callback.onFailed("no video");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(videoPath));
        // The chooser is started with a null title and only the stream extra; the cover argument
        // is not sent.
        activity.startActivity(Intent.createChooser(intent, null));
        // Success is reported as soon as the chooser is launched, not when the share completes.
        callback.onSuccess(videoPath);
    }

    /**
     * Opens the live guide (or the live app) when the float ball config's live switch is on.
     */
    public void startLiveWithFailure(Callback callback) {
        Activity activity = CommonUtils.getHostActivity();
        if (activity == null) {
            callback.onFailed("no activity");
            return;
        }
        // A false result, with the live switch off, answers "live closed". Success answers an
        // empty string.
        if (!LiveUtils.startLiveFragmentOrFailure(activity)) {
            callback.onFailed("live closed");
            return;
        }
        callback.onSuccess("");
    }

    public boolean liveState() {
        // Reports only the live switch; unlike startLiveWithFailure, it opens nothing.
        return LiveUtils.checkLiveSwitch();
    }

    public void friendsAuthQuery(Callback callback) {
        // Query and cancel both go through the friends-auth service resolved by friends(), with
        // in2 adapting the callback.
        friends().friendsAuthQuery(in2(callback));
    }

    public void friendsAuthCancel(Callback callback) {
        friends().friendsAuthCancel(in2(callback));
    }

    //---------------------device---------------------------------------------------------------------//

    public String getFingerprint() {
        // Reads the device id from the application context, so no activity is needed.
        return Udids.get(CommonUtils.getApplication());
    }

    public String getSdkDeviceId(Activity activity) {
        return BuvIds.get(activity);
    }

    public String getChannelId(Activity activity) {
        // Returns the same UpDataModel channel id as getAdChannel; neither uses its argument.
        return UpDataModel.getChannel_id();
    }

    public String getAdChannel(Context context) {
        return UpDataModel.getChannel_id();
    }

    //---------------------helpers--------------------------------------------------------------------//

    static UserInfoService userInfoService() {
        // Each helper resolves its service through the Router on every call instead of keeping a
        // reference.
        return (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
    }

    static com.calvalio.common_interface.CommonInterface commonInterface() {
        return (com.calvalio.common_interface.CommonInterface) Router.getInstance().build("/gsc_common_interface_library/CommonInterface").navigation();
    }

    static BiliAppFriendsAuthInterface friends() {
        return (BiliAppFriendsAuthInterface) Router.getInstance().build("/gsc_float_ball_library/BiliAppFriendsAuthInterface").navigation();
    }

    static String json(CallBackModel model) {
        // Shared by the error answers so that each failure payload has the CallBackModel JSON
        // shape.
        return new Gson().toJson(model);
    }

    static In2Callback in2(final Callback callback) {
        return new In2Callback() {
            @Override
            public void onSuccess(String data) {
                // A null callback is tolerated in both directions, and onComplete is dropped.
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailed(String msg) {
                if (callback != null) {
                    callback.onFailed(msg);
                }
            }

            @Override
            public void onComplete() {
            }
        };
    }
}
