/*
 * Answers a bridge request with user info text. A non-empty string set through the constructor or
 * the public field is preferred; otherwise BusinessInfoInternal supplies the info. The request
 * data is only logged.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.webcontainer.BusinessInfoInternal;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

/**
 * 调用JS代码中返回UserInfo方法
 */
public class UserInfoHandler extends JSBridgeHandler {
    public static final String TAG = "UserInfoHandler";
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void handler(Context context, String data, JSCallBackFunction function) {
        if (PatchProxy.proxy(new Object[]{context, data, function}, this, changeQuickRedirect, false, 8296,
                new Class[]{Context.class, String.class, JSCallBackFunction.class}, void.class).isSupported) {
            return;
        }
        Log.i(TAG, "data -> " + data);
        // userInfo is read on each call, so a value assigned to the public field later takes
        // effect.
        String info = userInfo;
        if(TextUtils.isEmpty(info)) {
            info = BusinessInfoInternal.getUserInfo(); //未传入时从主App获取用户信息
        }
        // The info string goes to the callback as is, so function must be non-null.
        function.onCallBack(info);
    }

    public String userInfo;
    public UserInfoHandler(String u) {
        userInfo = u;
    }
    /**
     * This form leaves userInfo null, so each call uses the fallback unless the field is set
     * later.
     */
    public UserInfoHandler() {}
}
