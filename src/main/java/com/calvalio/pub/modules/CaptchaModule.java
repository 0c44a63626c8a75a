/*
 * Opens the captcha activity through the router with the requested captcha type, then waits for a
 * result bundle reported through CallbackManager under a fixed key. A CaptchaH5Model found in that
 * bundle is wrapped into a success result. A missing model or a thrown exception yields code 1.
 */
package com.calvalio.pub.modules;

import android.content.Context;
import android.os.Bundle;

import com.base.bridge.BaseBridgeHandler;
import com.base.bridge.IBridgeHandler;
import com.base.bridge.InvocationResultBean;
import com.base.bridge.annotations.GscModule;
import com.base.commonlib.callback.CallbackManager;
import com.base.router.launcher.Router;
import com.calvalio.base.model.CaptchaH5Model;

@GscModule(name = CaptchaModule.NAME)
public class CaptchaModule extends BaseBridgeHandler {

    public static final String NAME = "GscCaptchaModule";

    public void getCaptcha(Context context, String captchaType, final IBridgeHandler.BridgeCallback resultCallback) {
        Router.getInstance().build("/gsc_captcha_library/CaptchaActivity").withString("key_captcha_type", captchaType).navigation(context);
        // The listener is registered under the fixed key "cb_captcha_initiative", and the captcha
        // flow has to post its result under that key for the caller to get an answer.
        CallbackManager.getInstance().registerCallback("cb_captcha_initiative", new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle result) {
                try {
                    CaptchaH5Model captchaModel = result.getParcelable("cb_captcha");
                    if (captchaModel != null) {
                        resultCallback.onResult(new InvocationResultBean(captchaModel).toString());
                    } else if (resultCallback != null){
                        resultCallback.onResult(new InvocationResultBean(1, "").toString());
                    }
                }catch (Exception e){
                    if (resultCallback != null){
                        // The exception message is passed through as the result message, so it may
                        // be null.
                        resultCallback.onResult(new InvocationResultBean(1, e.getMessage()).toString());
                    }
                }
            }
        });
    }

}
