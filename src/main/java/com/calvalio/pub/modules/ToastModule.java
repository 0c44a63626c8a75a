/*
 * Gives pages one bridge call that passes their message string straight to the shared toast
 * helper. Nothing is checked or formatted on the way.
 */
package com.calvalio.pub.modules;

import com.base.bridge.BaseBridgeHandler;
import com.base.bridge.annotations.GscModule;
import com.base.commonlib.toast.ToastUtils;

/**
 * Shows a page's message as a toast.
 */
@GscModule(name = ToastModule.NAME)
public class ToastModule extends BaseBridgeHandler {

    public static final String NAME = "GscToastModule";

    public static class ToastRequest {
        public String message;
    }

    public void show(ToastRequest request) {
        ToastUtils.showToast(request.message);
    }
}
