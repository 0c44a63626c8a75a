// Stand-in for the device camera: hands the scan screen the preview frames queued here.
package com.base.qrcodeimpl.device;

import android.graphics.Bitmap;

import java.util.LinkedList;

public class CameraFrameSource {
    private static final LinkedList<Bitmap> frames = new LinkedList<>();

    public static synchronized void push(Bitmap frame) {
        frames.add(frame);
    }

    /** The next preview frame, or null while the camera has none. */
    public static synchronized Bitmap nextFrame() {
        return frames.poll();
    }
}
