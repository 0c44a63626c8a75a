package com.base.qrcodeimpl;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.base.qrcodeinterface.IResultCallback;
import com.base.qrcodeinterface.QrCodeInterceptor;
import com.base.qrcodeinterface.QrConfig;
import com.base.qrcodeinterface.QrException;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Scan module: asks for the camera (through the interceptor first), opens QrScanActivity and hands
 * the decoded text back. One scan at a time.
 */
public class QrcodeImpl {
    static QrConfig config;
    static QrCodeInterceptor interceptor;
    static IResultCallback<String> callback;

    public static void scanQRCode(final Activity activity, QrConfig qrConfig, QrCodeInterceptor qrInterceptor,
                                  IResultCallback<String> resultCallback) {
        config = qrConfig;
        interceptor = qrInterceptor;
        callback = resultCallback;
        boolean granted = activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (!granted && interceptor != null && interceptor.askPermissionBefore(new QrCodeInterceptor.PermissionHandler() {
            @Override
            public void askPermission() {
                open(activity);
            }

            @Override
            public void quit() {
                finish(null, new QrException(-1, "取消扫码"));
            }
        })) {
            return;
        }
        open(activity);
    }

    static void open(Activity activity) {
        activity.startActivity(new Intent(activity, QrScanActivity.class));
    }

    /** Ends the current scan with a result or an error; later calls are ignored. */
    static void finish(String text, QrException error) {
        IResultCallback<String> cb = callback;
        callback = null;
        interceptor = null;
        if (cb == null) return;
        if (error != null) {
            cb.onFailed(error);
        } else {
            cb.onSuccess(text);
        }
    }

    /** Decodes a QR code in the frame, or returns null when there is none. */
    static String decode(Bitmap frame) {
        int w = frame.getWidth(), h = frame.getHeight();
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))));
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }
}
