/*
 * Routes scan requests to QrcodeImpl only when that class can be loaded, so callers can offer
 * scanning whether or not the implementation module is bundled. Both methods first ask PatchProxy
 * and return early when it reports the call as supported.
 */
package com.base.qrcodewrapper;

import android.app.Activity;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.qrcodeimpl.QrcodeImpl;
import com.base.qrcodeinterface.IResultCallback;
import com.base.qrcodeinterface.QrCodeInterceptor;
import com.base.qrcodeinterface.QrConfig;
import com.base.qrcodeinterface.QrException;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

public class QrWrapper {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean isQRCodeInside() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2497, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            // Loads the class by name so this wrapper compiles against it without failing at
            // runtime when it is absent; any Throwable means not present.
            Class.forName("com.base.qrcodeimpl.QrcodeImpl");
            return true;
        } catch (Throwable throwable) {
            // 未集成扫码实现模块
        }
        return false;
    }

    public static void scanQRCode(Activity context, QrConfig qrConfig, QrCodeInterceptor interceptor, IResultCallback<String> callback) {
        if (PatchProxy.proxy(new Object[]{context, qrConfig, interceptor, callback}, null, changeQuickRedirect, true,
                2496, new Class[]{Activity.class, QrConfig.class, QrCodeInterceptor.class, IResultCallback.class},
                void.class).isSupported) {
            return;
        }

        // The class check is repeated on every scan request instead of being cached.
        if (isQRCodeInside()) {
            try {
                QrcodeImpl.scanQRCode(context, qrConfig, interceptor, callback);
            } catch (Throwable throwable) {
                // Any throw from the implementation is turned into failure code -4 ("unknown
                // error"), so callers see it only through the callback, which must be non-null.
                callback.onFailed(new QrException(-4, "未知错误"));
            }
        } else {
            // Without the implementation module the callback fails at once with code -5 ("this
            // feature is not supported yet").
            callback.onFailed(new QrException(-5, "暂不支持该功能"));
        }
    }
}
