/*
 * Sends the friend-relationship authority requests (grant, revoke and query) through the inherited
 * execute call and turns each JSON reply into onSuccess or onFailed on the caller's In2Callback.
 * All three share the same handling: an empty body, unparsable JSON or an HTTP error becomes
 * onFailed with a text. Each outcome is also sent to the log service under event
 * friends_relationship_auth, with result "1", "0" or "-1". The methods share only the logService
 * field and the server list from getUrls, and need no call order.
 */
package com.calvalio.floatball.model;

import android.text.TextUtils;

import com.base.router.launcher.Router;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.interfaces.In2Callback;
import com.calvalio.base.mvp.Base2Model;
import com.calvalio.base.service.ILogService;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendsAuthModel extends Base2Model {

    /**
     * Looked up once per instance through the router; it may be null, and logData then silently
     * drops every event.
     */
    public ILogService logService = (ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation();

    /**
     * Packs position, result and message into one log event; a null msg, such as from an exception
     * without a message, is still stored under its key.
     */
    private void logData(String position, String result, String msg) {
        if (logService == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("position", position);
        params.put("result", result);
        params.put("message", msg);
        logService.logData("friends_relationship_auth", "", "3", params);
    }

    /**
     * Grants the relation authority using the caller's request parameters. A reply like
     * {"code":"0","message":"ok"} leads to onSuccess("ok"), and any other code leads to onFailed
     * with the server message.
     */
    public void friendsAuth(Map map, final In2Callback in2Callback) {
        execute(map, "/game/sr/authority/grant", new StringCallback() {
            @Override
            public void onSuccess(okhttp3.Request request, String s) {
                super.onSuccess(request, s);
                // Without a callback the reply is not parsed and nothing is logged on this path,
                // though onError still logs.
                if (in2Callback != null) {
                    if (!TextUtils.isEmpty(s)) {
                        try {
                            JSONObject object1 = new JSONObject(s);
                            // getString throws JSONException when code or message is missing, so
                            // such a reply goes to the catch branch and reports the exception
                            // text.
                            String code = object1.getString("code");
                            String message = object1.getString("message");
                            if ("0".equals(code)) {
                                logData("auth_grant_result", "1", "auth_grant_result");
                                in2Callback.onSuccess(message);
                            } else {
                                logData("auth_grant_result", "0", "auth_grant_result");
                                in2Callback.onFailed(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            logData("auth_grant_result", "-1", e.getMessage());
                            in2Callback.onFailed(e.getMessage());
                        }
                    } else {
                        logData("auth_grant_result", "-1", "response is null");
                        in2Callback.onFailed("response is null");
                    }
                }
            }

            @Override
            public void onError(okhttp3.Request request, HttpException e) {
                // Transport failures are logged even when no callback was given, unlike the
                // success path.
                super.onError(request, e);
                logData("auth_grant_result", "-1", e.getMessage());
                if (in2Callback != null) {
                    in2Callback.onFailed(e.getMessage());
                }
            }

        });
    }

    /**
     * Revokes the authority with the same reply handling as friendsAuth, logged under
     * auth_revoke_result.
     */
    public void friendsAuthCancel(Map map, final In2Callback in2Callback) {
        execute(map, "/game/sr/authority/revoke", new StringCallback() {
            @Override
            public void onSuccess(okhttp3.Request request, String s) {
                super.onSuccess(request, s);
                if (in2Callback != null) {
                    if (!TextUtils.isEmpty(s)) {
                        try {
                            JSONObject object1 = new JSONObject(s);
                            String code = object1.getString("code");
                            String message = object1.getString("message");
                            if ("0".equals(code)) {
                                logData("auth_revoke_result", "1", "auth_revoke_result");
                                in2Callback.onSuccess(message);
                            } else {
                                logData("auth_revoke_result", "0", "auth_revoke_result");
                                in2Callback.onFailed(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            logData("auth_revoke_result", "-1", e.getMessage());
                            in2Callback.onFailed(e.getMessage());
                        }
                    } else {
                        logData("auth_revoke_result", "-1", "response is null");
                        in2Callback.onFailed("response is null");
                    }
                }
            }

            @Override
            public void onError(okhttp3.Request request, HttpException e) {
                super.onError(request, e);
                logData("auth_revoke_result", "-1", e.getMessage());
                if (in2Callback != null) {
                    in2Callback.onFailed(e.getMessage());
                }
            }

        });
    }

    /**
     * Queries the current authority. Success needs code "0" and data.scope equal to USER_RELATION,
     * and onSuccess then receives the scope rather than the server message.
     */
    public void friendsAuthQuery(Map map, final In2Callback in2Callback) {
        execute(map, "/game/sr/authority/query", new StringCallback() {
            @Override
            public void onSuccess(okhttp3.Request request, String s) {
                super.onSuccess(request, s);
                if (in2Callback != null) {
                    if (!TextUtils.isEmpty(s)) {
                        try {
                            JSONObject object1 = new JSONObject(s);
                            String code = object1.getString("code");
                            String message = object1.getString("message");
                            if ("0".equals(code)) {
                                // A missing or null data object or scope is treated as not
                                // granted, and onFailed gets the fixed text 未授权 ("not
                                // authorized").
                                if (!object1.isNull("data") && !object1.getJSONObject("data").isNull("scope")) {
                                    String scope = object1.getJSONObject("data").getString("scope");
                                    // Any other scope, including an empty one, becomes the failure
                                    // text; for example, scope "OTHER" yields onFailed("OTHER").
                                    if (!TextUtils.isEmpty(scope) && "USER_RELATION".equals(scope)) {
                                        logData("auth_query_result", "1", "auth_query_result");
                                        in2Callback.onSuccess(scope);
                                    } else {
                                        logData("auth_query_result", "1", "auth_query_result");
                                        in2Callback.onFailed(scope);
                                    }
                                } else {
                                    logData("auth_query_result", "0", "auth_query_result");
                                    in2Callback.onFailed("未授权");
                                }
                            } else {
                                logData("auth_query_result", "-1", message);
                                // Code and message are joined without a separator; for example,
                                // code "1001" and message "denied" give "1001denied".
                                in2Callback.onFailed(code + message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            logData("auth_query_result", "-1", e.getMessage());
                            in2Callback.onFailed(e.getMessage());
                        }
                    } else {
                        logData("auth_query_result", "-1", "response is null");
                        in2Callback.onFailed("response is null");
                    }
                }
            }

            @Override
            public void onError(okhttp3.Request request, HttpException e) {
                super.onError(request, e);
                logData("auth_query_result", "-1", e.getMessage());
                if (in2Callback != null) {
                    in2Callback.onFailed(e.getMessage());
                }
            }

        });
    }

    @Override
    public List<String> getUrls() {
        // Server base addresses come from the shared GSCBaseConfig singleton rather than being
        // fixed in this model.
        return GSCBaseConfig.getInstance().getServerUrls();
    }
}
