/*
 * Captures the screen through a MediaProjection made from the permission result an activity passes
 * in. A screenshot builds its own projection, ImageReader and virtual display, saves the first
 * frame as a png, tears all of them down and reports on the main thread. A recording keeps
 * projection, display and recorder in fields until stopRecord or onDestroy, and the recording flag
 * makes a second start or a stop without a start do nothing. release clears all three fields, and
 * clients reach the instance by binding and calling getRecorder.
 */
package com.calvalio.base.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.base.commonlib.callback.CallbackManager;
import com.calvalio.base.interfaces.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * Screen capture over MediaProjection: one screenshot, or a screen recording into an mp4 file.
 * The start and stop of a recording are told on EVENT_CAPTURE_START_RECORDING and
 * EVENT_CAPTURE_STOP_RECORDING.
 */
public class CaptureService extends Service {
    public static final String EVENT_CAPTURE_START_RECORDING = "EVENT_CAPTURE_START_RECORDING";
    public static final String EVENT_CAPTURE_STOP_RECORDING = "EVENT_CAPTURE_STOP_RECORDING";

    /**
     * One binder is returned to every bind; it only exposes this service instance for direct
     * calls.
     */
    private final RecorderBinder binder = new RecorderBinder();
    private MediaProjection projection;
    private VirtualDisplay display;
    private MediaRecorder recorder;
    private File recordFile;
    private boolean recording;

    public class RecorderBinder extends Binder {
        public CaptureService getRecorder() {
            return CaptureService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Turns the resultCode and data from the capture-permission activity into a projection.
     */
    private MediaProjection projection(int resultCode, Intent data) {
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        return manager.getMediaProjection(resultCode, data);
    }

    /**
     * Takes one frame of the screen and saves it as a png in the cache.
     */
    public void startScreenshot(int resultCode, Intent data, DisplayMetrics metrics, final Callback<File> cb) {
        // The ImageReader listener is registered on this handler and results are posted to it, so
        // frame handling and callbacks both run on the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        // Any result other than RESULT_OK, or a null projection, ends at once with onFailure and
        // then onFinish.
        final MediaProjection shot = resultCode == Activity.RESULT_OK ? projection(resultCode, data) : null;
        if (shot == null) {
            if (cb != null) {
                cb.onFailure("no screen capture permission");
                cb.onFinish();
            }
            return;
        }
        final int width = metrics.widthPixels;
        final int height = metrics.heightPixels;
        // maxImages of 1, since only the latest frame is needed.
        final ImageReader reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1);
        final VirtualDisplay shotDisplay = shot.createVirtualDisplay("gsc_screenshot", width, height, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, null);
        reader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader r) {
                // Unregistered first so that later frames from the still-running display do not
                // run this handler a second time.
                reader.setOnImageAvailableListener(null, null);
                File file = null;
                Image image = r.acquireLatestImage();
                try {
                    if (image != null) {
                        Image.Plane plane = image.getPlanes()[0];
                        ByteBuffer buffer = plane.getBuffer();
                        // The row stride can exceed pixelStride * width; e.g. width 1080 at 4
                        // bytes per pixel needs 4320 bytes, and a stride of 4352 leaves 32 bytes
                        // of padding, which is 8 extra pixels per row.
                        int rowPadding = plane.getRowStride() - plane.getPixelStride() * width;
                        // The bitmap is widened by the padding in pixels so copyPixelsFromBuffer
                        // takes each padded row whole; the crop below trims it back to width.
                        Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / plane.getPixelStride(), height, Bitmap.Config.ARGB_8888);
                        bitmap.copyPixelsFromBuffer(buffer);
                        Bitmap cropped = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                        File dir = new File(getCacheDir(), "gsc_screenshot");
                        dir.mkdirs();
                        file = new File(dir, System.currentTimeMillis() + ".png");
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while reading or writing the frame is reported as a failure
                    // rather than as a file.
                    file = null;
                } finally {
                    // Released whether or not saving worked, so the projection and display do not
                    // outlive the one shot.
                    if (image != null) {
                        image.close();
                    }
                    shotDisplay.release();
                    reader.close();
                    shot.stop();
                }
                final File result = file;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cb == null) {
                            return;
                        }
                        if (result != null) {
                            cb.onSuccess(result);
                        } else {
                            cb.onFailure("截图失败");
                        }
                        // onFinish always follows onSuccess or onFailure, as on the early-failure
                        // path.
                        cb.onFinish();
                    }
                });
            }
        }, main);
    }

    /**
     * Records the screen into cache/gsc_record/<time>.mp4 until stopRecord.
     */
    public void startRecord(int resultCode, Intent data) {
        // A second start while recording is ignored, and the first file keeps recording.
        if (recording) {
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        try {
            // A null projection here fails at createVirtualDisplay below and lands in the catch
            // like any other setup error.
            projection = projection(resultCode, data);
            File dir = new File(getCacheDir(), "gsc_record");
            dir.mkdirs();
            recordFile = new File(dir, System.currentTimeMillis() + ".mp4");
            recorder = new MediaRecorder();
            // MediaRecorder needs this order: source, output format, encoder and its settings,
            // output file, then prepare; getSurface is only valid after prepare.
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setVideoSize(metrics.widthPixels, metrics.heightPixels);
            recorder.setVideoFrameRate(30);
            // 30 fps at 5 * 1024 * 1024 = 5,242,880 bits per second.
            recorder.setVideoEncodingBitRate(5 * 1024 * 1024);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            // The display mirrors into the recorder's surface, so frames flow once start is
            // called.
            display = projection.createVirtualDisplay("gsc_record", metrics.widthPixels, metrics.heightPixels,
                    metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), null, null);
            recorder.start();
            // Set only after start succeeds, so stopRecord never stops a recorder that did not
            // start.
            recording = true;
            CallbackManager.getInstance().getCallback().callback(EVENT_CAPTURE_START_RECORDING, new Bundle());
        } catch (Exception e) {
            // Undoes whatever was set up and announces a stop without a path, so listeners learn
            // that no recording was made.
            release();
            CallbackManager.getInstance().getCallback().callback(EVENT_CAPTURE_STOP_RECORDING, new Bundle());
        }
    }

    /**
     * Stops the recording; with discard the file is deleted instead of kept.
     */
    public void stopRecord(boolean discard) {
        // With nothing recording this returns at once, so the call from onDestroy does nothing
        // after a normal stop.
        if (!recording) {
            return;
        }
        try {
            // stop throws when no valid data was recorded, e.g. a stop right after start; the file
            // is then treated as discarded.
            recorder.stop();
        } catch (Exception e) {
            discard = true;
        }
        // Taken before release tears the recorder down, so the file can still be deleted or
        // reported.
        File file = recordFile;
        release();
        Bundle bundle = new Bundle();
        if (discard) {
            file.delete();
        } else {
            bundle.putString("path", file.getAbsolutePath());
        }
        // Sent with an empty bundle on discard, or with "path" when the file is kept.
        CallbackManager.getInstance().getCallback().callback(EVENT_CAPTURE_STOP_RECORDING, bundle);
    }

    /**
     * Clears the flag first, then releases recorder, display and projection, each null-checked so
     * that it also works after a partial setup.
     */
    private void release() {
        recording = false;
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (display != null) {
            display.release();
            display = null;
        }
        if (projection != null) {
            projection.stop();
            projection = null;
        }
    }

    @Override
    public void onDestroy() {
        // Any recording in progress is kept rather than discarded.
        stopRecord(false);
        super.onDestroy();
    }
}
