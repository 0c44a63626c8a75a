/*
 * Reports to the page whether the current Activity's window has the hardware-acceleration flag
 * set. checkHardwareAcceleration yields 1, 0 or -1, and handler puts that number, as a string, in
 * the "hardware_accelerated" field of a status "0" reply.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.calvalio.base.utils.CommonUtils;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

/**
 * 硬件加速状态bridge
 */
public class HardwareAccelerationBridgeHandler extends JSBridgeHandler {

    public static final String TAG = "HardwareAccelerationBridgeHandler";

    @Override
    public void handler(Context context, String data, JSCallBackFunction jsCallBackFunction) {
        try {
            // 检查硬件加速状态
            int hardwareAccelerationStatus = checkHardwareAcceleration(context);
            
            // 返回结果
            jsCallBackFunction.onCallBack("{\"status\":\"0\",\"hardware_accelerated\":\"" + hardwareAccelerationStatus + "\"}");
            
        } catch (Exception e) {
            jsCallBackFunction.onCallBack("{\"status\":\"1\",\"msg\":\"获取硬件加速状态失败: " + e.getMessage() + "\"}");
        }
    }

    /**
     * 检查硬件加速状态
     * @param context 上下文
     * @return 0: 未开启, 1: 开启, -1: 检测失败
     */
    private int checkHardwareAcceleration(Context context) {
        try {
            // 获取当前Activity
            Activity activity = CommonUtils.getCurrentActivity();
            if (activity != null) {
                Window window = activity.getWindow();
                int flags = window.getAttributes().flags;
                // The window flags are masked with FLAG_HARDWARE_ACCELERATED, and any nonzero
                // result means the flag is set.
                return (flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0 ? 1 : 0;
            }
            
        } catch (Exception e) {
            return -1;
        }
        
        // Reached when no current Activity is available.
        return -1; // 无法确定时返回-1
    }
}
