/*
 * Controls a floating helper ball from page JSON, with the "method" field choosing the action.
 * "float_switch" shows or hides the ball from "is_open", and "update_red_point" sets the red dot
 * of the item named by "red_item_type" from "have_point". IGameFloatBallService is looked up
 * through the Router on every call, and no reply is ever sent to the page.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.base.router.launcher.Router;
import com.calvalio.gamecenter.floatball.api.IGameFloatBallService;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class GameFloatControlHandler extends JSBridgeHandler {

    @Override
    public void handler(Context context, String data, JSCallBackFunction jsCallBackFunction) {
        // Null or empty data does nothing.
        if (!TextUtils.isEmpty(data)) {
            Log.i("GameFloatControlHandler", "handler: "+data);
            //拦截对GSC内的小助手控制的js桥
            try {
                JSONObject obj = new JSONObject(data);
                // getString throws when "method" is missing; an unrecognised method value matches
                // neither branch, so nothing happens.
                String method = obj.getString("method");
                if (method.equals("float_switch")) {
                    // Only 1 counts as open; for example, is_open 0 or 2 both hide the ball.
                    int is_open = obj.getInt("is_open");
                    IGameFloatBallService gameFloatBallService = (IGameFloatBallService) Router.getInstance().build("/gsc_game_center_float_ball_library/GameFloatInterface").navigation();
                    gameFloatBallService.switchFloatShow(is_open == 1);
                } else if (method.equals("update_red_point")) {
                    String red_item_type = obj.getString("red_item_type");
                    int have_point = obj.getInt("have_point");
                    IGameFloatBallService gameFloatBallService = (IGameFloatBallService) Router.getInstance().build("/gsc_game_center_float_ball_library/GameFloatInterface").navigation();
                    gameFloatBallService.switchItemRedPoint(have_point == 1, red_item_type);
                }
            } catch (JSONException e) {
                // Parse errors, such as a missing key or a non-integer flag, are printed and
                // dropped.
                e.printStackTrace();
            }
        }
    }
}
