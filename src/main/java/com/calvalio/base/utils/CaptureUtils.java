/*
 * Takes screenshots and starts or stops screen recording. screenShot asks the user for
 * MediaProjection consent through HookActivityResultUtils and passes the answer to screenshotV21.
 * screenshotV21 binds CaptureService and hands it that consent token, the display metrics and the
 * callback; startScreenRecord and stopScreenRecord bind the same service to start or stop
 * recording. screenshotV26 needs no consent: it copies the activity window's pixels with PixelCopy
 * on a short-lived background thread, saves a PNG to the gallery and to a cache folder, and
 * reports back on the main thread. Every failure detected in this class calls onFailure and then
 * onFinish on a non-null callback.
 */
package com.calvalio.base.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.PixelCopy;

import com.base.commonlib.io.FileUtil;
import com.calvalio.base.interfaces.Callback;
import com.calvalio.base.service.CaptureService;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 屏幕录制
 */
public class CaptureUtils {

    /**
     * 页面截屏
     *
     * @param hostActivity 宿主 Activity（需要为前台展示页面）
     * @param cb           截图回调
     */
    public static void screenShot(final Activity hostActivity, final Callback<File> cb) {
        // A null host fails at once: the callback, if any, gets onFailure then onFinish, and
        // onStart is never sent.
        if (hostActivity == null) {
            if (cb != null) {
                cb.onFailure("must have a host activity");
                cb.onFinish();
            }
            return;
        }
        if (cb != null) {
            cb.onStart();
        }
        // The capture intent opens the system consent dialog, so capture can begin only after the
        // user answers it.
        MediaProjectionManager mpManager = (MediaProjectionManager) hostActivity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        HookActivityResultUtils.startActivityForResult(hostActivity, mpManager.createScreenCaptureIntent(), new HookActivityResult.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                // The result is forwarded unchanged, so a refused dialog arrives as a non-OK code
                // and ends in screenshotV21's failure branch.
                screenshotV21(resultCode, data, cb);
            }
        });
    }

    /**
     * 基于 MediaProjection 的截屏方案
     */
    public static void screenshotV21(int resultCode, Intent data, Callback<File> cb) {
        // Any code other than RESULT_OK, such as RESULT_CANCELED, means consent was not given, so
        // no service is bound.
        if (resultCode != Activity.RESULT_OK) {
            if (cb != null) {
                cb.onFailure("截图失败");
                cb.onFinish();
            }
            return;
        }
        // The intent and the binding use the application context, so the connection is not tied to
        // the activity that asked for consent.
        final Intent intent = new Intent(CommonUtils.getApplication(), CaptureService.class);
        // 绑定服务
        CommonUtils.getApplication().bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast only works if the binder returned is CaptureService's RecorderBinder,
                // which holds in the same process.
                CaptureService.RecorderBinder binder = (CaptureService.RecorderBinder) service;
                CaptureService screenService = binder.getRecorder();
                // The consent result code and data are passed on unchanged, together with the
                // callback, which the service then holds.
                screenService.startScreenshot(resultCode, data, CommonUtils.getApplication().getResources().getDisplayMetrics(), cb);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * Android API26 以上的新的截屏方案 质量好，截取应用本身的信息（例如无状态栏，亮度跟正常软截图一样）
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void screenshotV26(final Activity hostActivity, final Callback<File> cb) {
        // Same null-host check as screenShot; this path does not send onStart.
        if (hostActivity == null) {
            if (cb != null) {
                cb.onFailure("must have a host activity");
                cb.onFinish();
            }
            return;
        }
        // The bitmap is the full display size in pixels at 4 bytes per pixel, so a 1080x2340
        // screen needs about 10.1 MB.
        Bitmap bitmap = Bitmap.createBitmap(hostActivity.getResources().getDisplayMetrics().widthPixels
            , hostActivity.getResources().getDisplayMetrics().heightPixels, Bitmap.Config.ARGB_8888);
        // PixelCopy delivers its result on the handler given as its last argument, so this thread
        // keeps PNG encoding and file writes off the main thread.
        HandlerThread thread = new HandlerThread("gsc_screenshot");
        thread.start();

        PixelCopy.request(hostActivity.getWindow(), bitmap, copyResult -> {
            if (copyResult == PixelCopy.SUCCESS) {
                // The name is the current time in milliseconds, placed in a gsc_screenshot folder
                // under the cache dir of CommonUtils.getHostActivity(), not of hostActivity.
                File cacheFile = new File(CommonUtils.getHostActivity().getCacheDir().getAbsolutePath() + "/gsc_screenshot",
                        System.currentTimeMillis() + ".png");
                try {
                    // A copy is first added to the system image gallery with a timestamp title;
                    // its returned value is not used.
                    MediaStore.Images.Media.insertImage(hostActivity.getContentResolver(), bitmap,
                            String.valueOf(System.currentTimeMillis()), null);
                    // The folder is emptied before each write, so only the newest screenshot
                    // remains cached.
                    if (cacheFile.getParentFile().exists()) {
                        FileUtil.cleanDirectory(cacheFile.getParentFile());
                    } else {
                        cacheFile.getParentFile().mkdirs();
                    }
                    // try-with-resources closes the stream even if compress throws; PNG is
                    // lossless, so the quality value 100 has no effect.
                    try (FileOutputStream out = new FileOutputStream(cacheFile)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    cacheFile.delete();
                }
                // Exceptions above are printed and drop any partial file, so the result is decided
                // by whether the file exists.
                if (cacheFile.exists()) {
                    // The callbacks are posted to the main looper because this code runs on the
                    // background thread.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (cb != null) {
                            cb.onSuccess(cacheFile);
                            cb.onFinish();
                        }
                    });
                } else {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (cb != null) {
                            cb.onFailure("截图失败");
                            cb.onFinish();
                        }
                    });
                }
                // The bitmap is recycled only after the gallery insert and the compress are done
                // with it, and quitSafely ends the thread.
                bitmap.recycle();
                thread.quitSafely();
            } else {
                // Any other PixelCopy status gives the same generic failure, and the bitmap and
                // thread are released as well.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (cb != null) {
                        cb.onFailure("截图失败");
                        cb.onFinish();
                    }
                });
                bitmap.recycle();
                thread.quitSafely();
            }
        }, new Handler(thread.getLooper()));
    }

    /**
     * 开始屏幕录制逻辑
     */
    public static void startScreenRecord(int code, Intent data){
        // A non-OK consent result returns silently, since there is no callback to notify.
        if(code != Activity.RESULT_OK){
            return;
        }
        final Intent intent = new Intent(CommonUtils.getApplication(), CaptureService.class);
        // 绑定服务
        CommonUtils.getApplication().bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                CaptureService.RecorderBinder binder = (CaptureService.RecorderBinder) service;
                CaptureService screenService = binder.getRecorder();
                // The recorder receives the consent token exactly as screenshotV21's service call
                // does.
                screenService.startRecord(code, data);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * 停止屏幕录制逻辑
     */
    public static void stopScreenRecord(){
        // Stopping also binds with BIND_AUTO_CREATE, so the call reaches the running service or
        // creates one if none is running.
        final Intent intent = new Intent(CommonUtils.getApplication(), CaptureService.class);
        CommonUtils.getApplication().bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                CaptureService.RecorderBinder binder = (CaptureService.RecorderBinder) service;
                CaptureService screenService = binder.getRecorder();
                // 停止录制
                screenService.stopRecord(false);
            }
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }
}
