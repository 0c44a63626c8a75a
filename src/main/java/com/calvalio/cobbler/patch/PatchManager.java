package com.calvalio.cobbler.patch;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.api.PatchApi;
import com.calvalio.cobbler.api.PatchDownloadCallback;
import com.calvalio.cobbler.bean.Patch;
import com.calvalio.cobbler.callback.CobblerCallback;
import com.calvalio.cobbler.constant.Constant;
import com.calvalio.cobbler.data.EventRecorder;
import com.calvalio.cobbler.utils.MD5Util;
import com.calvalio.cobbler.utils.PatchLog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import dalvik.system.DexClassLoader;

/**
 * Brings one patch into effect: uses the local patch.jar when its MD5 matches the patch sign,
 * else downloads it and checks it, then loads it and sets the changeQuickRedirect fields its
 * info class names.
 */
public class PatchManager {

    /**
     * @param highPriorityLeft high-priority patches not yet ended; the one that brings it to 0
     *                         tells the callback
     */
    public void verifyPatch(final Patch patch, PatchApi patchApi, final EventRecorder recorder,
                            final AtomicInteger highPriorityLeft, final CobblerCallback callback) {
        File patchFile = patch.getPatchFile();
        if (isSignMatch(patch, patchFile)) {
            loadPatch(patch, recorder);
            end(patch, highPriorityLeft, callback);
            return;
        }
        if (patchApi == null) {
            recorder.downloadFailed(new IllegalStateException("no patch api"));
            end(patch, highPriorityLeft, callback);
            return;
        }
        recorder.downloadStart();
        patchApi.downloadPatch(patch.getDownloadUrl(), patchFile, new PatchDownloadCallback() {
            @Override
            public void onError(Exception exception) {
                recorder.downloadFailed(exception);
                end(patch, highPriorityLeft, callback);
            }

            @Override
            public void onFinish(File file) {
                recorder.downloadSuccess();
                if (isSignMatch(patch, file)) {
                    loadPatch(patch, recorder);
                } else {
                    // A file that doesn't match its sign is never loaded.
                    recorder.verifyFailed("md5 mismatch");
                    file.delete();
                }
                end(patch, highPriorityLeft, callback);
            }

            @Override
            public void onLoading(long currentLength, long totalLength, int progress) {
            }
        });
    }

    private boolean isSignMatch(Patch patch, File file) {
        return file != null && file.isFile() && patch.getPatchSign() != null
                && patch.getPatchSign().equalsIgnoreCase(MD5Util.getMD5(file));
    }

    private void end(Patch patch, AtomicInteger highPriorityLeft, CobblerCallback callback) {
        if (patch.highPriority && highPriorityLeft != null && highPriorityLeft.decrementAndGet() == 0
                && callback != null) {
            callback.onAllHighPriorityPatchEnd();
        }
    }

    /**
     * Loads the checked patch.jar in a dex class loader over the app's own classes.
     */
    public boolean loadPatch(Patch patch, EventRecorder recorder) {
        recorder.loadStart();
        try {
            File optDir = new File(patch.localDir, "odex");
            optDir.mkdirs();
            ClassLoader loader = new DexClassLoader(patch.getPatchFile().getAbsolutePath(),
                    optDir.getAbsolutePath(), null, PatchManager.class.getClassLoader());
            installPatches(loader, patch.getPatchesInfoImplClassFullName());
            patch.setIsSuccessPatch(true);
            recorder.loadSuccess();
            return true;
        } catch (Throwable e) {
            PatchLog.d(Constant.TAG, "load patch failed: " + e);
            recorder.loadFailed(e);
            return false;
        }
    }

    /**
     * Creates the info class from the loader and, for each class it names, puts a new instance
     * of the patch's redirect class into that class's static changeQuickRedirect field.
     */
    public void installPatches(ClassLoader loader, String infoClassName) throws Exception {
        PatchesInfo info = (PatchesInfo) loader.loadClass(infoClassName).getDeclaredConstructor().newInstance();
        for (PatchedClassInfo classInfo : info.getPatchedClassesInfo()) {
            Class<?> patched = loader.loadClass(classInfo.patchedClassName);
            Object redirect = loader.loadClass(classInfo.patchClassName).getDeclaredConstructor().newInstance();
            Field field = patched.getDeclaredField("changeQuickRedirect");
            field.setAccessible(true);
            field.set(null, (ChangeQuickRedirect) redirect);
            PatchLog.d(Constant.TAG, "patched " + classInfo.patchedClassName);
        }
    }
}
