// Stand-in for the device camera: hands the scan screen the preview frames queued here.
package com.base.qrcodeimpl.device;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.LinkedList;

public class CameraFrameSource {
    private static final LinkedList<Bitmap> frames = new LinkedList<>();

    public static synchronized void push(Bitmap frame) {
        frames.add(frame);
    }

    /** Points the camera at a QR code holding text (as zxing draws it, 200 x 200). */
    public static void showQrCode(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap frame = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                frame.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        push(frame);
    }

    /** The next preview frame, or null while the camera has none. */
    public static synchronized Bitmap nextFrame() {
        return frames.poll();
    }
}
