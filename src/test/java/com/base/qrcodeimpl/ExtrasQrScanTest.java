/*
 * Drives QrWrapper.scanQRCode from a host activity: the interceptor decides about the camera
 * permission, the scan screen is started and fed frames through CameraFrameSource, and the result
 * or failure reaches an IResultCallback. Each callback outcome is appended to the shared heard
 * list as "ok text" or "failed code", so a single toString comparison checks both the order and
 * the count of results. qrFrame builds a decodable frame with ZXing's QRCodeWriter.
 */
package com.base.qrcodeimpl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.base.qrcodeimpl.device.CameraFrameSource;
import com.base.qrcodeinterface.IResultCallback;
import com.base.qrcodeinterface.QrCodeInterceptor;
import com.base.qrcodeinterface.QrConfig;
import com.base.qrcodeinterface.QrException;
import com.base.qrcodewrapper.QrWrapper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The scan asks through the interceptor, opens the scan screen and decodes the camera's frame.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtrasQrScanTest {
    /**
     * The list is filled in the order the callbacks fire; each test compares it whole, so any
     * extra result makes the test fail.
     */
    final List<String> heard = new ArrayList<>();

    IResultCallback<String> callback() {
        return new IResultCallback<String>() {
            @Override
            public void onFailed(QrException error) {
                heard.add("failed " + error.getCode());
            }

            @Override
            public void onSuccess(String result) {
                heard.add("ok " + result);
            }
        };
    }

    /**
     * Encodes text as a 200 by 200 QR matrix and copies it pixel by pixel, black where the module
     * is set and white elsewhere, so the scanner sees a clean code.
     */
    static Bitmap qrFrame(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    @Test
    public void scanDecodesTheCameraFrameAfterConsent() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> asked = new ArrayList<>();
        QrWrapper.scanQRCode(game, new QrConfig.Builder().build(), new QrCodeInterceptor() {
            @Override
            public boolean askPermissionBefore(PermissionHandler handler) {
                asked.add("asked");
                // Grants the camera permission before askPermission is called, so the request that
                // follows succeeds under Robolectric.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
                handler.askPermission();
                return true;
            }

            @Override
            public boolean whenPermissionDenied(PermissionDeniedReason reason, PermissionHandler handler) {
                return false;
            }
        }, callback());
        // The interceptor was consulted once before the scan went on.
        assertEquals(1, asked.size());
        // The scan screen is started from the host activity, so the intent is read from the host's
        // shadow.
        Intent scan = shadowOf(game).getNextStartedActivity();
        assertEquals(QrScanActivity.class.getName(), scan.getComponent().getClassName());
        // Built with the started intent, so the screen gets the extras that scanQRCode put there.
        QrScanActivity screen = Robolectric.buildActivity(QrScanActivity.class, scan).setup().get();
        // A blank 50 by 50 frame holds no code; the scan must pass over it and wait for the next
        // frame without reporting a failure.
        CameraFrameSource.push(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
        CameraFrameSource.push(qrFrame("https://game.example/gift?code=42"));
        // Runs main-looper tasks for one second of virtual time, so the decode result and the
        // screen's finish can be delivered.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Exactly one success with the encoded text, and no failure from the blank frame.
        assertEquals("[ok https://game.example/gift?code=42]", heard.toString());
        assertEquals(true, screen.isFinishing());
    }

    @Test
    public void refusingConsentEndsTheScanCancelled() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        QrWrapper.scanQRCode(game, new QrConfig.Builder().build(), new QrCodeInterceptor() {
            @Override
            public boolean askPermissionBefore(PermissionHandler handler) {
                // quit is called instead of askPermission, which ends the scan before any screen
                // is opened.
                handler.quit();
                return true;
            }

            @Override
            public boolean whenPermissionDenied(PermissionDeniedReason reason, PermissionHandler handler) {
                return false;
            }
        }, callback());
        // The refusal arrives as a single failure with code -1.
        assertEquals("[failed -1]", heard.toString());
        assertEquals(null, shadowOf(game).getNextStartedActivity());
    }
}
