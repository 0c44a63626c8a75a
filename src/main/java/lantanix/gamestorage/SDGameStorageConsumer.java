/*
 * Cordova plugin that reads a saved-game record from another installed app, named by package, and
 * checks that the answer came from that package. getData first queries the package's content
 * provider, passing a request auth string from this app's resources with the file and user id.
 * When the provider does not resolve, belongs to another package or returns no cursor, it instead
 * launches the package's activator activity and reads its result extras. Both paths end in
 * checkResultAndCallback, which checks the echoed request auth and the RSA-decrypted response auth
 * before it returns data. Failures reach JavaScript as an object with errCode and an optional
 * errMsg.
 */
package lantanix.gamestorage;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDGameStorageConsumer extends CordovaPlugin {
    private final String TAG = "SDGameStorageConsumer";
    /**
     * Selection for the provider query; getGameData binds its three placeholders in order to the
     * request auth, the file and the user id.
     */
    private final String QUERY_WHERE_PLACE_HOLDER = "auth=? AND file=? AND userid=?";
    /**
     * Negative codes sent to JavaScript as errCode; checkResultAndCallback maps the provider's own
     * codes onto these constants, while the activity path and the exception handlers use the same
     * numbers as literals.
     */
    private final int ERROR_CODE_UNKNOWN = -1;
    private final int ERROR_CODE_START_ACTIVITY_FAILED = -2;
    private final int ERROR_CODE_NO_DATA_RETURNED = -3;
    private final int ERROR_CODE_REQUEST_APP_AUTH_FAILED = -4;
    private final int ERROR_CODE_RESPONSE_APP_AUTH_FAILED = -5;
    private final int ERROR_CODE_DATA_BINDED_TO_OTHER_USERID = -6;

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
    }

    /**
     * Returns the package names of content providers that answer the "lantanix.sdgamestorage"
     * intent. The array is empty when there are none, and a package appears once per provider it
     * declares.
     */
    public String[] QueryAvailableProviders() {
        List<ResolveInfo> pkgList = cordova.getContext().getPackageManager().queryIntentContentProviders(
                new Intent("lantanix.sdgamestorage"), 0);
        Log.d(TAG, String.valueOf(pkgList.size()));
        List<String> ret = new ArrayList<>();
        for (ResolveInfo info : pkgList) {
            ProviderInfo pInfo = info.providerInfo;
            ret.add(pInfo.packageName);
        }
        return ret.toArray(new String[0]);
    }

    public void getGameData(final String packageName, final String file, final String[] projection, final String userId,
            final CallbackContext callbackContext) {
        final String uriString = "content://sdgamestorage." + packageName + "/gamedata";
        cordova.getThreadPool().execute(() -> {
            try {
                // Read from this app's string resources on each call; the same value is bound into
                // the query or activity extras and later compared with the echoed authRequest.
                String authData = getResString("sd_game_storage_request_auth_data").toString();
                Uri uri = Uri.parse(uriString);
                ContentResolver contentResolver = cordova.getContext().getContentResolver();
                ProviderInfo provider = cordova.getContext().getPackageManager()
                        .resolveContentProvider(uri.getAuthority(), 0);
                // The query only runs when the authority resolves to a provider declared by the
                // requested package, so a provider of another package that claims the same
                // authority is not queried.
                Cursor cursor = (provider != null && packageName.equals(provider.packageName))
                        ? contentResolver.query(uri, projection, QUERY_WHERE_PLACE_HOLDER,
                                new String[] { authData, file, userId }, null)
                        : null;
                // A null cursor means the provider could not be reached or is not owned by the
                // package, so the request is retried through the app's activity.
                if (cursor == null) {
                    fetchDataUsingActivity(packageName, file, projection, callbackContext, authData, userId);
                } else {
                    Bundle extras;
                    JSONObject returnData = null;
                    try {
                        // Extras are taken before the cursor is closed and carry the authRequest,
                        // authResponse and errCode that checkResultAndCallback inspects.
                        extras = cursor.getExtras();
                        int cnt = cursor.getCount();
                        // Only the first row is read, and each non-null column becomes a string
                        // property named after its column, so columns name=null and level=3 yield
                        // {"level":"3"}.
                        if (cnt > 0 && cursor.moveToFirst()) {
                            returnData = new JSONObject();
                            int rowCnt = cursor.getColumnCount();
                            int validRowCnt = 0;
                            for (int i = 0; i < rowCnt; i++) {
                                String key = cursor.getColumnName(i);
                                if (!cursor.isNull(i)) {
                                    String value = cursor.getString(i);
                                    returnData.put(key, value);
                                    validRowCnt++;
                                }
                            }
                            // A row whose columns are all null counts as no data, which sends the
                            // caller into the errCode mapping instead of success.
                            if (validRowCnt == 0) {
                                returnData = null;
                            }
                        }
                    } finally {
                        // Closing in finally releases the cursor even when reading a column
                        // throws; that exception then reaches the outer catch and is reported as
                        // code -1.
                        cursor.close();
                    }
                    checkResultAndCallback(callbackContext, extras, returnData, authData, packageName);
                }
            } catch (Exception e) {
                callbackError(callbackContext, -1, e.getMessage());
            }
        });
    }

    /**
     * Starts the package's activator activity with the request fields as extras and answers from
     * its result. Success needs result code 1 and the extras result, authRequest and authResponse;
     * result is parsed as JSON and then goes through the same auth checks as the provider path.
     */
    private void fetchDataUsingActivity(final String packageName, final String file, final String[] projection,
            final CallbackContext callbackContext, final String authData, final String userId) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, "lantanix.gamestorage.SDGameStorageActivator"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("auth", authData);
        intent.putExtra("file", file);
        intent.putExtra("projection", projection);
        intent.putExtra("userid", userId);
        // The anonymous plugin receives the result for request code 1 and captures the callback,
        // authData and packageName, so the answer reaches the original caller.
        cordova.startActivityForResult(new CordovaPlugin() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                if (1 == resultCode && data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null && extras.containsKey("result") && extras.containsKey("authRequest")
                            && extras.containsKey("authResponse")) {
                        try {
                            String resultData = extras.getString("result");
                            JSONObject jsonObject = new JSONObject(resultData);
                            checkResultAndCallback(callbackContext, extras, jsonObject, authData, packageName);

                        } catch (JSONException e) {
                            callbackError(callbackContext, -1, "cannot decode json data");
                        }
                    } else {
                        callbackError(callbackContext, -1, "returned data (from activity) format error");
                    }
                    return;
                }
                // Any result code other than 0, -1, -2 or -3 stays -1; since Android's RESULT_OK
                // is -1, an activity that returns OK without code 1 is reported as -3.
                int errorCode = -1;
                // map the activity result code to this plugin's error codes
                if (resultCode == 0) {
                    errorCode = -2;
                } else if (resultCode == -1) {
                    errorCode = -3;
                } else if (resultCode == -2) {
                    errorCode = -4;
                } else if (resultCode == -3) {
                    errorCode = -6;
                }
                callbackError(callbackContext, errorCode, "result code:" + resultCode);
            }
        }, intent, 1);
    }

    /**
     * Rejects a null extras bundle, then requires authRequest to equal the auth string that was
     * sent, then requires verifyAuth to confirm the response names packageName. Each rejection
     * sends code -5; only after both checks pass does it send the data, or map errCode when there
     * is no data.
     */
    private void checkResultAndCallback(CallbackContext callbackContext, Bundle extras, JSONObject returnData,
            String authData, String packageName) {
        if (extras == null) {
            // no auth data
            callbackError(callbackContext, ERROR_CODE_RESPONSE_APP_AUTH_FAILED, "no auth info returned");
            return;
        }
        String authRequest = extras.getString("authRequest");
        String authResponse = extras.getString("authResponse");
        // check authentication for data exists
        if (authRequest != null && authRequest.equals(authData)) {
            try {
                Boolean authResult = verifyAuth(authResponse, packageName);
                if (!authResult) {
                    callbackError(callbackContext, ERROR_CODE_RESPONSE_APP_AUTH_FAILED, "response auth data not match");
                    return;
                }
            } catch (Exception e) {
                callbackError(callbackContext, ERROR_CODE_RESPONSE_APP_AUTH_FAILED, e.getMessage());
                return;
            }
        } else {
            callbackError(callbackContext, ERROR_CODE_RESPONSE_APP_AUTH_FAILED, "returned request auth data not match");
            return;
        }
        if (returnData != null) {
            callbackContext.success(returnData);
        } else {
            // map the provider's error code to this plugin's error codes
            int errCode = extras.getInt("errCode");
            switch (errCode) {
                case 1:
                    errCode = ERROR_CODE_NO_DATA_RETURNED;
                    break;
                case 0:
                    errCode = ERROR_CODE_START_ACTIVITY_FAILED;
                    break;
                case -1:
                    errCode = ERROR_CODE_NO_DATA_RETURNED;
                    break;
                case -2:
                    errCode = ERROR_CODE_REQUEST_APP_AUTH_FAILED;
                    break;
                case -3:
                    errCode = ERROR_CODE_DATA_BINDED_TO_OTHER_USERID;
                    break;
                default:
                    errCode = ERROR_CODE_UNKNOWN;
                    break;
            }
            callbackError(callbackContext, errCode);
        }
    }

    private void callbackError(CallbackContext callbackContext, int errCode) {
        callbackError(callbackContext, errCode, null);
    }

    /**
     * Sends {errCode, errMsg} as the error result and leaves errMsg out when it is null; a JSON
     * failure is only logged, and then nothing is sent.
     */
    private void callbackError(CallbackContext callbackContext, int errCode, String errMsg) {
        JSONObject errorObj = new JSONObject();
        try {
            errorObj.put("errCode", errCode);
            if (errMsg != null) {
                errorObj.put("errMsg", errMsg);
            }
            callbackContext.error(errorObj);
        } catch (JSONException e) {
            Log.e(TAG, "callback format json object error:" + e.getMessage());
        }
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if ("getDataProviders".equals(action)) {
            String[] dataProviders = this.QueryAvailableProviders();
            // The result is a JSON array of package names; it can be empty or hold a package more
            // than once.
            callbackContext.success(new JSONArray(dataProviders));
            return true;
        } else if ("getData".equals(action)) {
            // getData expects [packageName, file, projection array, userId]; a missing or mistyped
            // argument throws JSONException out of execute before any work starts.
            String packageName = args.getString(0);
            String file = args.getString(1);
            JSONArray projectionArray = args.getJSONArray(2);
            String userId = args.getString(3);
            List<String> projectionList = new ArrayList<>();
            for (int i = 0; i < projectionArray.length(); i++) {
                projectionList.add(projectionArray.getString(i));
            }
            // The projection is copied into a String[] because the resolver query and the activity
            // extra both take one.
            String[] projection = projectionList.toArray(new String[0]);
            this.getGameData(packageName, file, projection, userId, callbackContext);
            return true;
        }
        return false;
    }

    /**
     * Decodes the Base64 key in this app's resources as an X.509 RSA public key. It uses that key
     * to PKCS1-decrypt the Base64 response auth, parses the plaintext as JSON and returns whether
     * its packageName equals the expected one. A bad key, ciphertext or JSON throws, and the
     * caller reports the throw as code -5.
     */
    private Boolean verifyAuth(String responseAuth, String packageName) throws NoSuchAlgorithmException,
            InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException, JSONException {
        byte[] publicKeyBytes = Base64.decode(getResString("sd_game_storage_response_pub_key").toString(),
                Base64.DEFAULT);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(keySpec);
        String algorithm = keyFactory.getAlgorithm();
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        byte[] plainMessage = cipher.doFinal(Base64.decode(responseAuth, Base64.DEFAULT));
        String returnPackageJson = new String(plainMessage);
        JSONObject packageObj = new JSONObject(returnPackageJson);
        String returnPackageName = packageObj.getString("packageName");
        return returnPackageName.equals(packageName);
    }

    /**
     * Resolves the resource by name at run time, so the named string must exist among this app's
     * string resources.
     */
    private CharSequence getResString(String name) {
        int resId = cordova.getContext().getResources().getIdentifier(name, "string",
                cordova.getContext().getPackageName());
        return cordova.getContext().getResources().getText(resId);
    }
}
