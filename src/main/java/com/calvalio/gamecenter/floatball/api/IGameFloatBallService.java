/*
 * Declares a service, exposed as a router IProvider, for loading the in-game float ball config,
 * showing or hiding the ball, toggling red dots per item type, and logging out.
 */
package com.calvalio.gamecenter.floatball.api;

import android.content.Context;

import com.base.router.facade.template.IProvider;

public interface IGameFloatBallService extends IProvider {
    /**
     * 获取游戏内悬浮球配置
     */
    void getConfig(Context context);

    /**
     * 切换悬浮窗是否显示
     * @param isShowFloat
     */
    void switchFloatShow(boolean isShowFloat);

    /**
     * 切换元素类型是否显示红点
     * @param isShowRed type
     */
    void switchItemRedPoint(boolean isShowRed,String type);


    /**
     * 退出登录
     */
    void loginOut();
}
