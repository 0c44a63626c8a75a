/*
 * Scan screen that shows a text tip. Once the camera permission is held, it polls
 * CameraFrameSource every 200 ms on the main thread and decodes each frame through QrcodeImpl
 * until text is found. A result, a refused permission or a back press each end the scan through
 * QrcodeImpl.finish. That call clears the stored callback, so only the first outcome reaches the
 * caller. Polling stops when the activity is destroyed.
 */
package com.base.qrcodeimpl;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.base.qrcodeimpl.device.CameraFrameSource;
import com.base.qrcodeinterface.QrCodeInterceptor;
import com.base.qrcodeinterface.QrException;

/**
 * Scan screen: reads camera preview frames until one holds a QR code.
 */
public class QrScanActivity extends Activity {
    /**
     * Request code checked in onRequestPermissionsResult, so results of other requests are
     * ignored.
     */
    private static final int REQUEST_CAMERA = 0x51;
    private static final long FRAME_INTERVAL = 200;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper. A missing or undecodable frame just schedules the next read, so
     * polling goes on until a code is read or the activity is destroyed.
     */
    private final Runnable readFrame = new Runnable() {
        @Override
        public void run() {
            android.graphics.Bitmap frame = CameraFrameSource.nextFrame();
            String text = frame == null ? null : QrcodeImpl.decode(frame);
            if (text != null) {
                QrcodeImpl.finish(text, null);
                finish();
            } else {
                handler.postDelayed(this, FRAME_INTERVAL);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tips = new TextView(this);
        tips.setGravity(Gravity.CENTER);
        tips.setBackgroundColor(Color.BLACK);
        // QrcodeImpl.config is static and may be null; the tip then has no text and the default
        // colour.
        if (QrcodeImpl.config != null) {
            tips.setText(QrcodeImpl.config.tipsText);
            tips.setTextColor(QrcodeImpl.config.cornerColor);
        }
        setContentView(tips);
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            handler.post(readFrame);
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CAMERA) return;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            handler.post(readFrame);
            return;
        }
        // While the system would still show a rationale, the user can be asked again (DENIED);
        // otherwise the reason is DENIED_FOREVER.
        QrCodeInterceptor.PermissionDeniedReason reason = shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
                ? QrCodeInterceptor.PermissionDeniedReason.DENIED : QrCodeInterceptor.PermissionDeniedReason.DENIED_FOREVER;
        QrCodeInterceptor interceptor = QrcodeImpl.interceptor;
        QrCodeInterceptor.PermissionHandler permissionHandler = new QrCodeInterceptor.PermissionHandler() {
            @Override
            public void askPermission() {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            }

            @Override
            public void quit() {
                QrcodeImpl.finish(null, new QrException(-2, "没有相机权限"));
                finish();
            }
        };
        // With no interceptor, or when it returns false, the scan ends with code -2. Returning
        // true leaves the call to askPermission or quit to the interceptor.
        if (interceptor == null || !interceptor.whenPermissionDenied(reason, permissionHandler)) {
            permissionHandler.quit();
        }
    }

    @Override
    public void onBackPressed() {
        // Reports code -1 before closing; if a result was already delivered, finish ignores this.
        QrcodeImpl.finish(null, new QrException(-1, "取消扫码"));
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending frame read so the loop cannot run after the activity is gone.
        handler.removeCallbacks(readFrame);
        super.onDestroy();
    }
}
