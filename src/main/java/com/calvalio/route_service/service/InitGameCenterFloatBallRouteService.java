/*
 * Loads the game-center float ball when the "game_center_float" flag equals "true", with "true"
 * passed as the default. It does this by asking the service at its router path for the config for
 * the current activity. The flow finishes right after that call and does not wait for the config.
 */
package com.calvalio.route_service.service;

import android.util.Log;

import com.base.featureflag.FeatureFlagsAPI;
import com.base.router.launcher.Router;
import com.calvalio.base.service.BaseRouteProcessService;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.gamecenter.floatball.api.IGameFloatBallService;

/**
 * 初始化游戏浮标
 *
 */
public class InitGameCenterFloatBallRouteService extends BaseRouteProcessService {

    @Override
    public String name() {
        return "/auth/game_center_float_ball";
    }

    @Override
    public void process() {
        Log.i("GameFloatService","process");
        // Any exception is logged and swallowed so the flow still finishes. This includes a
        // NullPointerException from a null service.
        try {
                String showFlag = FeatureFlagsAPI.getInstance().getFeatureFlagByKey("game_center_float","true");
                // The match is exact and case-sensitive, so values such as "True" or "1" skip the
                // float ball.
                if (showFlag.equals("true")) {
                    IGameFloatBallService ballService = (IGameFloatBallService) Router.getInstance().build("/gsc_game_center_float_ball_library/GameFloatInterface").navigation();
                    ballService.getConfig(CommonUtils.getCurrentActivity());
                }
        } catch (Exception e) {
            Log.i("GameFloatService", Log.getStackTraceString(e));
            // 出现异常，不影响其他业务
        }
        notifyFinish();
    }

}
