/*
 * Runs a scripted host game as a JUnit test under Robolectric. The Application attaches the SDK,
 * and can first mark the game as a cloud build. The test launches GameActivity through Device. It
 * then splits the steps property on whitespace and passes each step to run, which either calls an
 * SDK method or acts for the player or page. After each step the device settles, and the top
 * screen is printed when it changed or when the step produced no callback. Every listener reports
 * through heard, whose shared list is what play counts to tell whether a step was answered.
 */
package example;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.base.qrcodeimpl.device.CameraFrameSource;
import com.base.socializelib.config.SharePlatform;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.bilibili.game.sdk.gscloudstorage.GSCloudStorage;
import com.calvalio.base.interfaces.AgreeProtocolCallbackListener;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.pub.Callback;
import com.calvalio.pub.GSCPubCommon;
import com.calvalio.pub.SdkFacade;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.OrderCallbackListener;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import backend.BackendServer;
import backend.LoginBackend;
import backend.PayBackend;
import backend.StartBackend;
import backend.WebBackend;

/**
 * A short host game, run under Robolectric as the device:
 *
 *   mvn -q test -Dtest=HostGame -Dsteps="init agree login tap:tv_gsc_tourist_login isLogin logout"
 *
 * Its Application calls applicationAttach, its Activity calls init with the ids of the
 * properties merchantId, gameId, serverId, appKey; then each step runs in turn, and every
 * callback the game gets and the screen on top (with its texts) is printed. Steps:
 *   init, login, logout, exit, isLogin, isRealNameAuth, getUserInfo, getSdkType, activate,
 *   notifyZone:zone,name,role  createRole:role,name  startHeart  stopHeart  appOnline  appOffline
 *   appDestroy  getFreeUrl:zone,role  accountProtect  getOrderResume:order  openUri:uri
 *   showAgreementWithPrivacy  showAgreementWithLicence  getConfigSwitch:name,default
 *   pay:money,order,product  payV2:product  payLong:money,order,product  payV2Long:product (the
 *   player's uid as a long)  comment  share:title,text,url  shareTo:platform,title,text,url
 *   shareVideo:path,cover  scanQRCode:text (the camera sees a QR code of text)
 *   openWebContainer:url,fullScreen[,weight]  closeAccountWithUserInfo:role  biliAppFriendsAuthQuery
 *   biliAppFriendsAuth  biliAppFriendsAuthCancel  openArchiveManager:userid,openid,appid
 *   uploadArchive:userid,openid,appid[,save] (the game saves save first)  downloadArchive:openid,path
 *   deleteArchive:openid  fetchArchiveInfo  checkArchiveInit  liveState  startLiveWithFailure
 *   showGeetestView  getFingerprint  getSdkDeviceId  getChannelId  getAdChannel
 *   logEvent:action,type,key=value...  trackPageView:page,screen,key=value...
 * and the player's or page's answers to a waiting screen:
 *   tap:viewId  type:viewId=text  smscode:viewId=phone (types the code the backend sent)
 *   bridge:method=argument (the page calls its bridge object)  agree  decline  back  wait
 *   allow  deny (the system's permission dialog and the screen-capture consent)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostGame.GameApplication.class, shadows = PhoneInstrumentation.class)
public class HostGame {

    public static class GameApplication extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            // -DcloudGame=true: a game built for the cloud host (meta-data cloud_game); the host's channel
            // hands in the key of -DcloudKey, by default a new player's sign-in code from the backend.
            if (Boolean.getBoolean("cloudGame")) {
                android.content.pm.ApplicationInfo info = org.robolectric.Shadows.shadowOf(getPackageManager())
                        .getInternalMutablePackageInfo(getPackageName()).applicationInfo;
                // The package manager's mutable package info is edited in place, and a Bundle is
                // created when it has no metadata yet, so putBoolean always has somewhere to
                // write.
                info.metaData = info.metaData == null ? new Bundle() : info.metaData;
                info.metaData.putBoolean("cloud_game", true);
                // Java evaluates the fallback before calling prop, so the backend issues a sign-in
                // code even when -DcloudKey is given; that code is simply unused then.
                com.cloudgame.lpmessage.LPMessageSDK.accessKey = prop("cloudKey", LoginBackend.instance.issueOAuthCode());
            }
            // Attaching comes after the cloud flag and key are set, so they are already in place
            // when the SDK attaches.
            GSCPubCommon.applicationAttach(this);
        }
    }

    /**
     * The game's only screen; it starts the SDK when created with "init".
     */
    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The screen shows one TextView, so describeTop lists this screen as GameActivity [My
            // Game] until the SDK puts something over it.
            TextView view = new TextView(this);
            view.setText("My Game");
            setContentView(view);
        }

        /**
         * Each id falls back to its default through prop; for example, with no -DgameId the game
         * id is "101", the same default getFreeUrl uses. The three listeners only record what they
         * hear.
         */
        void initSdk() {
            GSCPubCommon.getInstance().init(this, prop("merchantId", "1"), prop("gameId", "101"), prop("serverId", "1001"),
                    prop("appKey", "demo-app-key"), new InitCallbackListener() {
                        @Override
                        public void onSuccess() {
                            heard("init.onSuccess()");
                        }

                        @Override
                        public void onFailed() {
                            heard("init.onFailed()");
                        }
                    }, new ExitCallbackListener() {
                        @Override
                        public void onExit() {
                            heard("exit.onExit()");
                        }
                    }, new AgreeProtocolCallbackListener() {
                        @Override
                        public void onUserAgree() {
                            heard("agreement.onUserAgree()");
                        }
                    }, null);
        }
    }

    /**
     * Static so the anonymous listeners and static helpers can reach it; play reads its size
     * before and after each step, and nothing clears it.
     */
    static final List<String> heard = new ArrayList<>();

    static void heard(String line) {
        heard.add(line);
        System.out.println("  callback: " + line);
    }

    static String prop(String name, String fallback) {
        // An empty property counts as unset, so -DgameId= still yields "101".
        String value = System.getProperty(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    /**
     * Tags every outcome with the step name, so a login success is recorded as
     * login.onSuccess({...}) with the bundle rendered by text.
     */
    static CallbackListener listener(final String call) {
        return new CallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                heard(call + ".onSuccess(" + text(bundle) + ")");
            }

            @Override
            public void onFailed(ObraTixError error) {
                heard(call + ".onFailed(" + error + ")");
            }

            @Override
            public void onError(ObraTixError error) {
                heard(call + ".onError(" + error + ")");
            }
        };
    }

    /**
     * Same as listener, but for order callbacks, which put the order id first on each outcome.
     */
    static OrderCallbackListener orderListener(final String call) {
        return new OrderCallbackListener() {
            @Override
            public void onSuccess(String orderId, String msg) {
                heard(call + ".onSuccess(" + orderId + ", " + msg + ")");
            }

            @Override
            public void onFailed(String orderId, ObraTixError error) {
                heard(call + ".onFailed(" + orderId + ", " + error + ")");
            }

            @Override
            public void onError(String orderId, ObraTixError error) {
                heard(call + ".onError(" + orderId + ", " + error + ")");
            }
        };
    }

    /**
     * The data string is printed as received, with no formatting.
     */
    static Callback callback(final String call) {
        return new Callback() {
            @Override
            public void onSuccess(String data) {
                heard(call + ".onSuccess(" + data + ")");
            }

            @Override
            public void onFailed(String data) {
                heard(call + ".onFailed(" + data + ")");
            }
        };
    }

    /**
     * Labelled share whichever step asked for it, so share and shareTo answers read alike.
     */
    static ShareLisener shareListener() {
        return new ShareLisener() {
            @Override
            public void onSuccess(String platform, int code) {
                heard("share.onSuccess(" + platform + ", " + code + ")");
            }

            @Override
            public void onFailure(String platform, int code, String msg) {
                heard("share.onFailure(" + platform + ", " + code + ", " + msg + ")");
            }

            @Override
            public void onCancel(String platform) {
                heard("share.onCancel(" + platform + ")");
            }
        };
    }

    /** The key=value arguments from index from on. */
    static HashMap<String, String> map(String[] args, int from) {
        HashMap<String, String> map = new HashMap<>();
        // Entries without '=' or starting with '=' are skipped, a value keeps any later '=', and a
        // repeated key keeps its last value; for example {"click","btn","k=v=w","=x","y"} from 2
        // gives {k=v=w}.
        for (int i = from; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq > 0) {
                map.put(args[i].substring(0, eq), args[i].substring(eq + 1));
            }
        }
        return map;
    }

    /** The signed-in player's uid, "" when none. */
    static String uid() {
        // Read from the SDK's facade on each call, so it reflects the current sign-in.
        UserInfoModel user = SdkFacade.getInstance().getLoginUser();
        return user == null ? "" : user.uid;
    }

    static String text(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder out = new StringBuilder("{");
        // Keys go through a TreeSet so the printed order is stable from run to run; the separator
        // is added only once something follows the opening brace, e.g. {code=0, uid=7}.
        for (String key : new java.util.TreeSet<>(bundle.keySet())) {
            out.append(out.length() > 1 ? ", " : "").append(key).append('=').append(bundle.get(key));
        }
        return out.append('}').toString();
    }

    /**
     * Shared by the whole class and stopped in stopBackend; the device, by contrast, is made fresh
     * for each test instance.
     */
    static BackendServer backend;
    final Device device = new Device();
    GameActivity game;

    /**
     * The backend stand-in runs before the game's Application starts.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start(0);
        System.out.println("backend stand-in on " + backend.baseUrl);
        // -DforceUpdate=version: the backend asks every other version to update to it first.
        if (!prop("forceUpdate", "").isEmpty()) {
            StartBackend.instance.forcedUpdate = new org.json.JSONObject().put("version", prop("forceUpdate", "")).put("size", "80M")
                    .put("content", "新版本").put("download_url", "https://game.example/download");
        }
        // -DpremiumPopup=url: the backend shows the player this premium-customer popup at login.
        PayBackend.instance.premiumPopupUrl = System.getProperty("premiumPopup");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void play() throws Exception {
        // The game screen is launched before any step, so init and every SDK call have an activity
        // to work with.
        game = device.launch(GameActivity.class, new Intent());
        String steps = prop("steps", "init");
        String screen = "";
        // Trimming first keeps leading spaces from producing an empty first step; the pattern also
        // merges runs of spaces.
        for (String step : steps.trim().split("\\s+")) {
            System.out.println("> " + step);
            int before = heard.size();
            run(step);
            // A wait step lets the looper run 3 s; every other step gets 600 ms for network
            // answers and new screens.
            device.settle(step.equals("wait") ? 3000 : 600);
            String now = device.describeTop();
            // Because screen starts empty, the first step always prints; later steps print when
            // the screen changed or when the step produced no callback, so silent steps still show
            // where the player is.
            if (!now.equals(screen) || heard.size() == before) {
                System.out.println("  screen: " + now);
            }
            screen = now;
        }
        // Only checks that the launch returned a screen; a failing step makes the run fail by
        // throwing, not by this assertion.
        assertNotNull(game);
    }

    void run(String step) throws Exception {
        int colon = step.indexOf(':');
        String name = colon < 0 ? step : step.substring(0, colon);
        // For "pay:600,o1" the name is pay and the args are ["600","o1"]; a step without a colon
        // gets args [""], since splitting an empty string yields one empty element, which is why
        // pay tests args[0].isEmpty().
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        String[] args = arg.split(",");
        GSCPubCommon sdk = GSCPubCommon.getInstance();
        switch (name) {
            case "init":
                game.initSdk();
                break;
            case "agree":
                // The status 1 or 0 goes through finishWithJson on the bridge of whichever page is
                // found first, with page waiting up to 5 s for one to appear.
                say(page("finishWithJson", "{\"status\":\"1\"}"), step);
                break;
            case "decline":
                say(page("finishWithJson", "{\"status\":\"0\"}"), step);
                break;
            case "bridge": {
                // Split at the first '=', so the argument passed to the page may itself contain
                // '='.
                int eq = arg.indexOf('=');
                say(page(arg.substring(0, eq), arg.substring(eq + 1)), step);
                break;
            }
            case "tap":
                // The && means tap is only tried once shown has found the view, which it waits up
                // to 5 s for.
                say(shown(arg) && device.tap(arg), step);
                break;
            case "type": {
                int eq = arg.indexOf('=');
                say(shown(arg.substring(0, eq)) && device.type(arg.substring(0, eq), arg.substring(eq + 1)), step);
                break;
            }
            case "smscode": {
                int eq = arg.indexOf('=');
                // The text after '=' is the phone number; the view receives the last code the
                // login backend sent to that number, not the number itself.
                say(shown(arg.substring(0, eq)) && device.type(arg.substring(0, eq), LoginBackend.instance.lastSmsCode(arg.substring(eq + 1))), step);
                break;
            }
            case "apple":
                // The Apple page signs that Apple ID in and hands its answer to the bridge.
                say(page("finishWithJson", LoginBackend.instance.appleSignIn(arg)), step);
                break;
            case "closecode":
                // Types the last one-time code the web backend recorded into the view named by
                // arg.
                say(shown(arg) && device.type(arg, WebBackend.instance.lastOtp), step);
                break;
            case "back":
                device.back();
                break;
            case "allow":
            case "deny":
                // The answer itself is the pump's condition, so it is retried on every pass until
                // a system dialog or permission request exists to answer, or 5 s pass.
                say(device.pump(() -> device.answerPermissions(name.equals("allow")), 5000), step);
                break;
            case "wait":
                break;
            case "install":
                device.install(arg);
                break;
            case "link":
                say(device.link(arg), step);
                break;
            case "gamedata":
                // The package, file and user come first; every argument from the fourth on is a
                // key=value column.
                device.installGameData(args[0], args[1], args[2], map(args, 3));
                break;
            case "login":
                sdk.login(listener("login"));
                break;
            case "logout":
                sdk.logout(listener("logout"));
                break;
            case "exit":
                sdk.exit(new ExitCallbackListener() {
                    @Override
                    public void onExit() {
                        heard("exit.onExit()");
                    }
                });
                break;
            case "isLogin":
                sdk.isLogin(listener("isLogin"));
                break;
            case "isRealNameAuth":
                sdk.isRealNameAuth(listener("isRealNameAuth"));
                break;
            case "getUserInfo":
                sdk.getUserInfo(listener("getUserInfo"));
                break;
            case "getSdkType":
                // Calls that return a value are recorded through heard too, so they count as
                // answered and do not force a screen print.
                heard("getSdkType() = " + sdk.getSdkType());
                break;
            case "getConfigSwitch":
                // The default value is "" when the step gives only a name.
                heard("getConfigSwitch(" + arg + ") = " + sdk.getConfigSwitch(args[0], args.length > 1 ? args[1] : ""));
                break;
            case "activate":
                sdk.activate();
                break;
            case "notifyZone":
                // Zone, name and role default to "" when missing, and the fourth argument is
                // always "".
                sdk.notifyZone(args[0], args.length > 1 ? args[1] : "", args.length > 2 ? args[2] : "", "");
                break;
            case "createRole":
                sdk.createRole(args[0], args.length > 1 ? args[1] : "");
                break;
            case "startHeart":
                sdk.startHeart(game);
                break;
            case "stopHeart":
                sdk.stopHeart(game);
                break;
            case "appOnline":
                sdk.appOnline(game);
                break;
            case "appOffline":
                sdk.appOffline(game);
                break;
            case "appDestroy":
                sdk.appDestroy(game);
                break;
            case "getFreeUrl":
                // Uses the same gameId property and default as initSdk, so both calls name the
                // same game.
                sdk.getFreeUrl(game, prop("gameId", "101"), args[0], args.length > 1 ? args[1] : "", listener("getFreeUrl"));
                break;
            case "accountProtect":
                sdk.accountProtect(listener("accountProtect"));
                break;
            case "getOrderResume":
                // The whole argument is the order; the first parameter is always "".
                sdk.getOrderResume("", arg, listener("getOrderResume"));
                break;
            case "openUri":
                sdk.openUri(arg, listener("openUri"));
                break;
            case "showAgreementWithPrivacy":
                sdk.showAgreementWithPrivacy(listener("showAgreementWithPrivacy"));
                break;
            case "showAgreementWithLicence":
                sdk.showAgreementWithLicence(listener("showAgreementWithLicence"));
                break;
            case "pay": {
                // An empty amount means 600; the second amount is a tenth of the first by integer
                // division, e.g. 600 gives 60 and 15 gives 1. A non-numeric amount throws and ends
                // the run.
                int money = args[0].isEmpty() ? 600 : Integer.parseInt(args[0]);
                // Without an order, one is made from the current time in ms and passed both as the
                // order and as the later order field; the product defaults to gems.
                String order = args.length > 1 ? args[1] : "cp-" + System.currentTimeMillis();
                sdk.pay("", "", "role", order, money, money / 10, order, args.length > 2 ? args[2] : "gems",
                        "", "", "", "", orderListener("pay"));
                break;
            }
            case "payV2":
                // The player's uid goes as a string, "" when no one is signed in; the whole
                // argument is the product.
                sdk.payV2(uid(), "", "role", "", arg, orderListener("payV2"));
                break;
            case "payLong": {
                int money = args[0].isEmpty() ? 600 : Integer.parseInt(args[0]);
                String order = args.length > 1 ? args[1] : "cp-" + System.currentTimeMillis();
                // The uid is parsed to a long, 0 when no one is signed in; the other arguments
                // follow the same defaults as pay.
                sdk.pay(uid().isEmpty() ? 0L : Long.parseLong(uid()), "", "role", order, money, money / 10, order,
                        args.length > 2 ? args[2] : "gems", "", "", "", "", orderListener("payLong"));
                break;
            }
            case "payV2Long":
                sdk.payV2(uid().isEmpty() ? 0L : Long.parseLong(uid()), "", "role", "", arg, orderListener("payV2Long"));
                break;
            case "comment":
                sdk.comment();
                break;
            case "share":
                // Title, text and url in that order, with "" for any that are missing.
                sdk.share(game, new BaseShareParam(args[0], args.length > 1 ? args[1] : "", args.length > 2 ? args[2] : "", ""), shareListener());
                break;
            case "shareTo":
                // The platform must be an exact constant name of SharePlatform, or valueOf throws
                // IllegalArgumentException.
                sdk.share(game, SharePlatform.valueOf(args[0]), new BaseShareParam(args.length > 1 ? args[1] : "",
                        args.length > 2 ? args[2] : "", args.length > 3 ? args[3] : "", ""), shareListener());
                break;
            case "shareVideo":
                sdk.shareVideo(args[0], args.length > 1 ? args[1] : "", callback("shareVideo"));
                break;
            case "scanQRCode":
                // The QR code is put before the camera first, so the scan finds it on its first
                // frames.
                CameraFrameSource.showQrCode(arg);
                sdk.scanQRCode(callback("scanQRCode"));
                break;
            case "openWebContainer":
                // Three arguments select the overload with a weight; otherwise fullScreen is false
                // when absent. Both pass an empty header map.
                if (args.length > 2) {
                    sdk.openWebContainer(game, args[0], Boolean.parseBoolean(args[1]), Integer.parseInt(args[2]), new HashMap<String, String>(), true, listener("openWebContainer"));
                } else {
                    sdk.openWebContainer(game, args[0], args.length > 1 && Boolean.parseBoolean(args[1]), new HashMap<String, String>(), true, listener("openWebContainer"));
                }
                break;
            case "closeAccountWithUserInfo":
                sdk.closeAccountWithUserInfo(arg, listener("closeAccountWithUserInfo"));
                break;
            case "biliAppFriendsAuthQuery":
                sdk.biliAppFriendsAuthQuery(callback("biliAppFriendsAuthQuery"));
                break;
            case "biliAppFriendsAuth":
                sdk.biliAppFriendsAuth(callback("biliAppFriendsAuth"));
                break;
            case "biliAppFriendsAuthCancel":
                sdk.biliAppFriendsAuthCancel(callback("biliAppFriendsAuthCancel"));
                break;
            case "openArchiveManager":
                // Needs all three arguments; the third is parsed as a long.
                sdk.openArchiveManager(game, args[0], args[1], Long.parseLong(args[2]), listener("openArchiveManager"));
                break;
            case "uploadArchive":
                // With a save argument, that text is written as UTF-8 to the local archive file
                // for the openid before the upload, with its folders created first.
                if (args.length > 3) {
                    java.io.File save = GSCloudStorage.localArchive(args[1]);
                    save.getParentFile().mkdirs();
                    java.nio.file.Files.write(save.toPath(), args[3].getBytes("UTF-8"));
                }
                sdk.uploadArchive(game, args[0], args[1], Long.parseLong(args[2]), listener("uploadArchive"));
                break;
            case "downloadArchive":
                // Without a path, the archive is written to the local archive file for that
                // openid, the same place uploadArchive reads from.
                sdk.downloadArchive(game, args[0], args.length > 1 ? args[1] : GSCloudStorage.localArchive(args[0]).getPath(), listener("downloadArchive"));
                break;
            case "deleteArchive":
                sdk.deleteArchive(game, arg, listener("deleteArchive"));
                break;
            case "fetchArchiveInfo":
                sdk.fetchArchiveInfo(game, listener("fetchArchiveInfo"));
                break;
            case "checkArchiveInit":
                sdk.checkArchiveInit(game, listener("checkArchiveInit"));
                break;
            case "liveState":
                heard("liveState() = " + sdk.liveState());
                break;
            case "startLiveWithFailure":
                sdk.startLiveWithFailure(callback("startLiveWithFailure"));
                break;
            case "showGeetestView":
                sdk.showGeetestView(listener("showGeetestView"));
                break;
            case "getFingerprint":
                heard("getFingerprint() = " + sdk.getFingerprint());
                break;
            case "getSdkDeviceId":
                heard("getSdkDeviceId() = " + sdk.getSdkDeviceId(game));
                break;
            case "getChannelId":
                heard("getChannelId() = " + sdk.getChannelId(game));
                break;
            case "getAdChannel":
                heard("getAdChannel() = " + sdk.getAdChannel(game));
                break;
            case "logEvent":
                // Every argument from the third on becomes a key=value parameter of the event.
                sdk.logEvent(args[0], args.length > 1 ? args[1] : "", map(args, 2));
                break;
            case "trackPageView":
                // Called on the class, not the instance, unlike the other steps.
                GSCPubCommon.trackPageView(args[0], args.length > 1 ? args[1] : "", map(args, 2));
                break;
            default:
                // An unknown step is only printed, so a misspelt step does not stop the run.
                System.out.println("  (unknown step " + step + ")");
        }
    }

    /** Waits up to 5 s for the view that a step names: a screen may open a moment late. */
    boolean shown(String idName) {
        // Only the part before '#' is looked for, so for list#2 the step waits for the list
        // itself.
        return device.pump(() -> device.find(idName.split("#")[0]) != null, 5000);
    }

    /** The page calls its bridge once a page is on screen (up to 5 s). */
    boolean page(String method, String argument) {
        // BooleanSupplier cannot throw checked exceptions, so a reflection failure is wrapped and
        // ends the pump, the step and the test.
        return device.pump(() -> {
            try {
                return device.bridge(method, argument);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, 5000);
    }

    static void say(boolean done, String step) {
        // Prints only when nothing answered the step; the run goes on with the next step.
        if (!done) {
            System.out.println("  (nothing on screen answers " + step + ")");
        }
    }
}
