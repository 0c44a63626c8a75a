/*
 * Cordova plugin that lets JavaScript check whether an Android package has a launchable entry
 * activity, and start that activity. execute routes the two actions and takes the package name
 * from the first argument. Each action does its package-manager lookup on Cordova's thread pool.
 * Both treat a null launch intent as failure and answer through the callback with success or an
 * error string.
 */
package lantanix.applauncher;

import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class SDAppLauncher extends CordovaPlugin {
    private final String TAG = "SDAppLauncher";

    @Override
    protected void pluginInitialize(){
        super.pluginInitialize();
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        if ("canLaunchApp".equals(action)) {
            this.canLaunchApp(args.getString(0), callbackContext);
            return true;
        }  else if ("launchApp".equals(action)) {
            this.launchApp(args.getString(0), callbackContext);
            return true;
        }
        // Returning false tells Cordova the action is unknown, and Cordova reports that to
        // JavaScript as an error.
        return false;
    }

    private void canLaunchApp(final String appId, final CallbackContext callbackContext){
        cordova.getThreadPool().execute(() -> {
            try {
                // A null intent means the package is absent or declares no launcher activity; this
                // action only answers yes or no, and every failure sends the same "error" text.
                Intent launcher = cordova.getContext().getPackageManager().getLaunchIntentForPackage(appId);
                if (launcher != null) {
                    callbackContext.success();
                }else{
                    callbackContext.error("error");
                }
            }catch(Exception err){
                callbackContext.error("error");
            }
        });
    }

    private void launchApp(final String appId, final CallbackContext callbackContext) {
        cordova.getThreadPool().execute(() -> {
            try {
                Intent launcher = cordova.getContext().getPackageManager().getLaunchIntentForPackage(appId);
                if (launcher != null){
                    // The flag starts the target in its own task, separate from the one this app
                    // runs in.
                    launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    cordova.getContext().startActivity(launcher);
                    callbackContext.success();
                }else{
                    callbackContext.error("app not installed: " + appId);
                }
            }catch(Exception err){
                callbackContext.error("failed to launch app");
            }
        });
    }
}
