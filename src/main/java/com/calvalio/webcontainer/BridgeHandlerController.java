/*
 * Registers named handlers in the shared JSBridge.INSTANCE registry, so that page script can call
 * native code by name. Each string constant is the key script uses, and each register method pairs
 * one or more keys with a new handler instance. The business, general, native-scheme and
 * container-callback groups are registered separately, and the shown code needs no order among
 * them. The confirm and cancel handlers are the only pair with a matching method that removes just
 * those two keys, and the two unregister methods remove any key or all keys.
 */
package com.calvalio.webcontainer;

import com.calvalio.webcontainer.bridgehandler.BridgeResultCallback;
import com.calvalio.webcontainer.bridgehandler.CancelBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.ClipboardWriteBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.CommonRedirectHandler;
import com.calvalio.webcontainer.bridgehandler.ConfirmBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.DeviceInfoHandler;
import com.calvalio.webcontainer.bridgehandler.GameFloatControlHandler;
import com.calvalio.webcontainer.bridgehandler.GameInfoHandler;
import com.calvalio.webcontainer.bridgehandler.HardwareAccelerationBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.NativeSchemeBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.ReportClickEventForGameCenterBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.ReportEventBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.ToastBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.UserInfoHandler;
import com.calvalio.webcontainer.jsbridge.JSBridge;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;

/**
 *
 * ClassName: BridgeHandlerController <br/>
 * Description: 用于注册JS 接口与回调接口<br/>
 *
 */
public class BridgeHandlerController {
    /**
     * Key for the clipboard handler; it sits with the general handlers in registerGeneralHandler
     * rather than near this declaration.
     */
    public static final String CLIPBOARD_WRITE                      = "clipboard_write";
    //当提供自定义回调时，该值为容器主动掉用的回调接口
    public static final String FUNCTION_IN_JS                       = "functionInJs";
    public static final String HARDWARE_ACCELERATION  =    "getHardwareAcceleration";

    public static final String TOAST_HANDLER                      = "toast";

    /**
     * Hands any caller-built handler to the registry under the caller's own name; a name equal to
     * one of the constants here meets whatever JSBridge does with a repeated key.
     */
    public static void registerBridgeHandler(String handlerName, JSBridgeHandler handler){
        JSBridge.INSTANCE.registerHandler(handlerName,handler);
    }

    /**
     * 注册业务相关信息
     */
    public static final String DEVICE_INFO_HANDLER = "getDeviceInfo";
    public static final String GAME_INFO_HANDLER = "getGameInfo";
    public static final String USER_INFO_HANDLER = "getUserInfo";
    public static final String GAME_FLOAT_HANDLER = "game_float_show";
    /**
     * Builds the three info handlers with their no-argument constructors; the float-control
     * handler is built the same way in both overloads.
     */
    public static void registerBusinessHandler(){
        JSBridge.INSTANCE.registerHandler(DEVICE_INFO_HANDLER,new DeviceInfoHandler());
        JSBridge.INSTANCE.registerHandler(GAME_INFO_HANDLER,new GameInfoHandler());
        JSBridge.INSTANCE.registerHandler(USER_INFO_HANDLER,new UserInfoHandler());

        JSBridge.INSTANCE.registerHandler(GAME_FLOAT_HANDLER, new GameFloatControlHandler());
    }

    /**
     * Passes each string to the matching info handler's constructor, so the device, game and user
     * strings map to DEVICE_INFO_HANDLER, GAME_INFO_HANDLER and USER_INFO_HANDLER in that order.
     */
    public static void registerBusinessHandler(String deviceInfo, String gameInfo,String userInfo){
        JSBridge.INSTANCE.registerHandler(DEVICE_INFO_HANDLER,new DeviceInfoHandler(deviceInfo));
        JSBridge.INSTANCE.registerHandler(GAME_INFO_HANDLER,new GameInfoHandler(gameInfo));
        JSBridge.INSTANCE.registerHandler(USER_INFO_HANDLER,new UserInfoHandler(userInfo));

        JSBridge.INSTANCE.registerHandler(GAME_FLOAT_HANDLER, new GameFloatControlHandler());
    }

    /**
     *添加容器接口
     */
    public static final String COMMON_REDIRECT_HANDLER = "common_redirect";
    public static final String REPORT_EVENT_HANDLER = "report_event";
    public static final String REPORT_CLICK_EVENT_FOR_GAME_CENTER_HANDLER = "reportClickEventForGameCenter";
    /**
     * Registers six container-level handlers (toast, two report handlers, redirect, clipboard,
     * hardware acceleration) that take no business data.
     */
    public static void registerGeneralHandler(){
        //Toast
        JSBridge.INSTANCE.registerHandler(TOAST_HANDLER,new ToastBridgeHandler());
        //上报事件
        JSBridge.INSTANCE.registerHandler(REPORT_EVENT_HANDLER, new ReportEventBridgeHandler());

        JSBridge.INSTANCE.registerHandler(REPORT_CLICK_EVENT_FOR_GAME_CENTER_HANDLER, new ReportClickEventForGameCenterBridgeHandler());
        //通用重新链接js接口
        JSBridge.INSTANCE.registerHandler(COMMON_REDIRECT_HANDLER, new CommonRedirectHandler());
        //剪贴板js接口
        JSBridge.INSTANCE.registerHandler(CLIPBOARD_WRITE, new ClipboardWriteBridgeHandler());

        //硬件加速
        JSBridge.INSTANCE.registerHandler(HARDWARE_ACCELERATION, new HardwareAccelerationBridgeHandler());
    }


    //跳转H5
    public static final String NATIVE_SCHEME_HANDLER = "native_scheme";
    /**
     * The scheme string is fixed into the handler at construction; calling again registers a new
     * handler under the same key.
     */
    public static void registerNativeSchemeBridgeHandler(String scheme){
        JSBridge.INSTANCE.registerHandler(NATIVE_SCHEME_HANDLER, new NativeSchemeBridgeHandler(scheme));
    }


    //当使用自定义的BridgeHandler是需要调用该方法注册，否则容器能识别不到JS需要回调的方法, Name需要唯一
    public static final String CONTAINER_CONFIRM_HANDLER         = "confirm";
    public static final String CONTAINER_CANCEL_HANDLER          = "cancel";

    /**
     * The confirm and cancel handlers share one callback instance, so a single object receives
     * both outcomes.
     */
    public static void registerContainerCallback(BridgeResultCallback resultCallback){
        JSBridge.INSTANCE.registerHandler(CONTAINER_CONFIRM_HANDLER,new ConfirmBridgeHandler(resultCallback));
        JSBridge.INSTANCE.registerHandler(CONTAINER_CANCEL_HANDLER,new CancelBridgeHandler(resultCallback));
    }

    /**
     * Removes only the two callback keys; every other registered handler stays in place.
     */
    public static void unregisterContainerCallback(){
        JSBridge.INSTANCE.unregisterHandler(CONTAINER_CONFIRM_HANDLER);
        JSBridge.INSTANCE.unregisterHandler(CONTAINER_CANCEL_HANDLER);
    }


    /****
     * 适配之前的javascriptInterface
     */
    public static final String FormerJavascriptInterfaceName = "BiliJsObject";


    /****
     * 注销指定名称的处理器
     * @param handler 处理器名称
     */

    public static void unregisterHandler(String handler){
        JSBridge.INSTANCE.unregisterHandler(handler);
    }

    /**
     * Clears the whole registry, including handlers added through registerBridgeHandler.
     */
    public static void unregisterHandlerAll(){
        JSBridge.INSTANCE.unregisterHandlerAll();
    }
}
