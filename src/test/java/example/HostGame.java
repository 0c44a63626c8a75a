package example;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.calvalio.base.interfaces.AgreeProtocolCallbackListener;
import com.calvalio.pub.GSCPubCommon;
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
import java.util.List;

import backend.BackendServer;
import backend.LoginBackend;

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
 *   pay:money,order,product  payV2:product
 * and the player's or page's answers to a waiting screen:
 *   tap:viewId  type:viewId=text  smscode:viewId=phone (types the code the backend sent)
 *   bridge:method=argument (the page calls its bridge object)  agree  decline  back  wait
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostGame.GameApplication.class)
public class HostGame {

    public static class GameApplication extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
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
            TextView view = new TextView(this);
            view.setText("My Game");
            setContentView(view);
        }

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

    static final List<String> heard = new ArrayList<>();

    static void heard(String line) {
        heard.add(line);
        System.out.println("  callback: " + line);
    }

    static String prop(String name, String fallback) {
        String value = System.getProperty(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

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

    static String text(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder out = new StringBuilder("{");
        for (String key : new java.util.TreeSet<>(bundle.keySet())) {
            out.append(out.length() > 1 ? ", " : "").append(key).append('=').append(bundle.get(key));
        }
        return out.append('}').toString();
    }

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
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void play() throws Exception {
        game = device.launch(GameActivity.class, new Intent());
        String steps = prop("steps", "init");
        String screen = "";
        for (String step : steps.trim().split("\\s+")) {
            System.out.println("> " + step);
            int before = heard.size();
            run(step);
            device.settle(step.equals("wait") ? 3000 : 600);
            String now = device.describeTop();
            if (!now.equals(screen) || heard.size() == before) {
                System.out.println("  screen: " + now);
            }
            screen = now;
        }
        assertNotNull(game);
    }

    void run(String step) throws Exception {
        int colon = step.indexOf(':');
        String name = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        String[] args = arg.split(",");
        GSCPubCommon sdk = GSCPubCommon.getInstance();
        switch (name) {
            case "init":
                game.initSdk();
                break;
            case "agree":
                say(device.bridge("finishWithJson", "{\"status\":\"1\"}"), step);
                break;
            case "decline":
                say(device.bridge("finishWithJson", "{\"status\":\"0\"}"), step);
                break;
            case "bridge": {
                int eq = arg.indexOf('=');
                say(device.bridge(arg.substring(0, eq), arg.substring(eq + 1)), step);
                break;
            }
            case "tap":
                say(device.tap(arg), step);
                break;
            case "type": {
                int eq = arg.indexOf('=');
                say(device.type(arg.substring(0, eq), arg.substring(eq + 1)), step);
                break;
            }
            case "smscode": {
                int eq = arg.indexOf('=');
                say(device.type(arg.substring(0, eq), LoginBackend.instance.lastSmsCode(arg.substring(eq + 1))), step);
                break;
            }
            case "back":
                device.back();
                break;
            case "wait":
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
                heard("getSdkType() = " + sdk.getSdkType());
                break;
            case "getConfigSwitch":
                heard("getConfigSwitch(" + arg + ") = " + sdk.getConfigSwitch(args[0], args.length > 1 ? args[1] : ""));
                break;
            case "activate":
                sdk.activate();
                break;
            case "notifyZone":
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
                sdk.getFreeUrl(game, prop("gameId", "101"), args[0], args.length > 1 ? args[1] : "", listener("getFreeUrl"));
                break;
            case "accountProtect":
                sdk.accountProtect(listener("accountProtect"));
                break;
            case "getOrderResume":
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
                int money = args[0].isEmpty() ? 600 : Integer.parseInt(args[0]);
                String order = args.length > 1 ? args[1] : "cp-" + System.currentTimeMillis();
                sdk.pay("", "", "role", order, money, money / 10, order, args.length > 2 ? args[2] : "gems",
                        "", "", "", "", orderListener("pay"));
                break;
            }
            case "payV2": {
                com.calvalio.base.model.UserInfoModel user = com.calvalio.pub.SdkFacade.getInstance().getLoginUser();
                sdk.payV2(user == null ? "" : user.uid, "", "role", "", arg, orderListener("payV2"));
                break;
            }
            default:
                System.out.println("  (unknown step " + step + ")");
        }
    }

    static void say(boolean done, String step) {
        if (!done) {
            System.out.println("  (nothing on screen answers " + step + ")");
        }
    }
}
