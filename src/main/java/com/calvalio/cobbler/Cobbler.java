/*
 * Singleton entry point of a patch-loading SDK. init stores what the ConfigProvider supplies and
 * queues patchConfig on patchExecutor. patchConfig fetches the patch list through PatchApi, keeps
 * only patches whose sign names a folder inside the cache folder "cobbler", and queues one
 * PatchManager.verifyPatch task per patch. Those tasks share the callback and an AtomicInteger
 * seeded with the number of high-priority patches. loadLocalPatch and loadPatch build a single
 * test Patch and verify it on the calling thread, and they run only while cobblerSwitch is set.
 */
package com.calvalio.cobbler;

import android.app.Application;
import android.content.Context;

import com.calvalio.cobbler.api.PatchApi;
import com.calvalio.cobbler.bean.Patch;
import com.calvalio.cobbler.callback.CobblerCallback;
import com.calvalio.cobbler.callback.EmptyCallback;
import com.calvalio.cobbler.constant.Constant;
import com.calvalio.cobbler.data.CobblerData;
import com.calvalio.cobbler.data.EventRecorder;
import com.calvalio.cobbler.patch.PatchManager;
import com.calvalio.cobbler.utils.MD5Util;
import com.calvalio.cobbler.utils.PatchLog;
import com.calvalio.cobbler.utils.SharedPreferencesProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class Cobbler
{

    public static Cobbler COBBLER;


    public static Cobbler getInstance()
    {
        // Locking the class on every call makes the check and the creation one step, so concurrent
        // first callers still get one instance.
        synchronized (Cobbler.class)
        {
            if (COBBLER == null)
                COBBLER = new Cobbler();
        }
        return COBBLER;
    }

    public Cobbler()
    {
        // Lets the five core threads end after 60 seconds idle, so the pool holds no threads
        // between config runs.
        patchExecutor.allowCoreThreadTimeOut(true);
    }

    public Application context;
    public PatchApi patchApi;
    public final AtomicBoolean isInit = new AtomicBoolean(false);
    /**
     * Gates only loadLocalPatch and loadPatch; the config path started by init does not read it.
     */
    public boolean cobblerSwitch = false;//默认关闭

    public final PatchManager patchManager = new PatchManager();

    public String configUrl()
    {
        return configProvider.configUrl();
    }

    public CobblerCallback mCallback;
    public ConfigProvider configProvider;

    /**
     * Five threads and a queue of 30. DiscardPolicy drops a task without error when both are full,
     * so with 5 running and 30 queued, a 36th verify task never runs.
     */
    public final ThreadPoolExecutor patchExecutor = new ThreadPoolExecutor(5,
            5, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(30),
            new ThreadPoolExecutor.DiscardPolicy());

    /**
     * 初始化热更新SDK
     */
    public void init(ConfigProvider provider)
    {

        // getAndSet lets only the first call proceed; any later call just reports
        // onAllHighPriorityPatchEnd to its provider's callback.
        if (!isInit.getAndSet(true))
        {
            try
            {

                this.configProvider = provider;
                context = configProvider.getApplication();

                CobblerData.setICobbler(provider.reporter());
                SharedPreferencesProvider.init(context);
                patchApi = provider.patchRequest();

                boolean debuggable = provider.debuggable();
                PatchLog.debuggable(debuggable);

                mCallback = provider.getCallback();
                if (null == mCallback)
                {
                    mCallback = new EmptyCallback();
                }

                // configProvider, patchApi and mCallback are all assigned before the task is
                // queued, since patchConfig reads them on a pool thread.
                patchExecutor.execute(new Runnable()
                {
                    @Override public void run()
                    {
                        patchConfig();
                    }
                });

            } catch (Exception exception)
            {

                EventRecorder.defaultRecorder().initFailed(exception);

                // Clearing the flag lets a later init retry. The callback notified is the
                // provider's own, not the EmptyCallback fallback, so nothing is called when it
                // returns null.
                isInit.set(false);
                if (null != provider.getCallback())
                {
                    provider.getCallback().onAllHighPriorityPatchEnd();
                }
            }
        } else
        {
            if (null != provider && null != provider.getCallback())
            {
                provider.getCallback().onAllHighPriorityPatchEnd();
            }
        }
    }


    /**
     * Sent as HTTP headers by DefaultPatchApiImp.requestConfig; it reads configProvider, so it
     * works only after init has set it.
     */
    public Map<String, String> getPatchConfigParams()
    {
        Map<String, String> params = new HashMap<>();
        params.put("gameId", configProvider.gameId());
        params.put("appVer", configProvider.appVer());
        params.put("sdkVer", configProvider.sdkVer());
        return params;
    }


    private void patchConfig()
    {

        EventRecorder.defaultRecorder().requestConfig();


        final List<Patch> configList = patchApi.getPatchConfig(configProvider.sdkVer(),configProvider.gameId(),configProvider.appVer());
        final List<Patch> patchList = new ArrayList<>();
        // A null result and a list whose every sign is rejected both reach the "no patch" branch
        // below.
        if (configList != null)
        {
            for (Patch configPatch : configList)
            {
                // The sign becomes the patch's folder name under the cache folder, so a null sign,
                // or one that would resolve outside that folder, drops the patch.
                if (isCacheSubDir(configPatch.getPatchSign()))
                {
                    patchList.add(configPatch);
                } else
                {
                    PatchLog.d(Constant.TAG, "invalid patch sign");
                }
            }
        }
        if (patchList.isEmpty())
        {
            PatchLog.d(Constant.TAG, "no patch");
            if (null != mCallback)
            {
                mCallback.onAllHighPriorityPatchEnd();
            }
            return;
        }

        //处理补丁
        int highPriorityNumber = 0;
        for (int i = 0; i < patchList.size(); i++)
        {
            if (patchList.get(i).highPriority)
            {
                highPriorityNumber++;
            }
        }
        // With no high-priority patch, the end callback fires now, yet the loop below still
        // verifies every patch. Example: 3 patches with 1 high-priority seed the counter with 1
        // and skip this call.
        if (highPriorityNumber == 0)
        {
            if (null != mCallback)
            {
                mCallback.onAllHighPriorityPatchEnd();
            }
        }
        final AtomicInteger atomicInteger = new AtomicInteger(highPriorityNumber);

        PatchLog.d(Constant.TAG, "start verifyPatch");
        for (int i = 0; i < patchList.size(); i++)
        {
            final Patch patch = patchList.get(i);
            // Creates cache/cobbler/<sign> on this config thread before the task is queued; each
            // Patch gets its own EventRecorder.
            patch.buildLocalDir(new File(getDefaultCacheFile(), patch.getPatchSign()));
            final EventRecorder eventRecorder = EventRecorder.newRecorder(patch);

            patchExecutor.execute(new Runnable()
            {
                @Override public void run()
                {
                    patchManager.verifyPatch(patch, patchApi, eventRecorder, atomicInteger,
                            mCallback);
                }
            });
        }

    }

    public Context getGlobalContext()
    {
        return context;
    }

    private File getDefaultCacheFile()
    {
        return new File(context.getCacheDir(), "cobbler");
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. The added separator
     * rejects the cache folder itself and any sibling sharing its prefix. With base /c/cobbler,
     * sign "abc" gives /c/cobbler/abc and passes, while "../cobbler2" gives /c/cobbler2 and fails.
     * An IOException while resolving counts as outside.
     */
    private boolean isCacheSubDir(String name)
    {
        if (name == null)
        {
            return false;
        }
        try
        {
            File cacheDir = getDefaultCacheFile();
            String base = cacheDir.getCanonicalPath();
            String dir = new File(cacheDir, name).getCanonicalPath();
            return dir.startsWith(base + File.separator);
        } catch (IOException e)
        {
            return false;
        }
    }

    /**
     * 本地调试
     *
     * @param file 文件
     */
    @Deprecated
    public void loadLocalPatch(File file)
    {

        if (!cobblerSwitch)
        {
            PatchLog.d(Constant.TAG, "loadPatch close");
            return;
        }
        PatchLog.d(Constant.TAG, "load local patch open");

        // The counter starts at 0 since the built Patch keeps highPriority false.
        AtomicInteger atomicInteger = new AtomicInteger(0);

        Patch p = new Patch();
        p.setDownloadUrl("");
        // Unlike loadPatch, the sign here is MD5Util.getMD5 of the file and the folder is the
        // file's own parent, so the cache-folder check is not applied.
        p.setPatchSign(MD5Util.getMD5(file));
        p.buildLocalDir(file.getParentFile());
        p.setPatchesInfoImplClassFullName("com.calvalio.cobbler.patch.PatchesInfoImpl");
        p.setPatchName("test");

        // Runs verifyPatch on the calling thread, not on patchExecutor.
        patchManager.verifyPatch(p, patchApi, EventRecorder.newRecorder(p),
                atomicInteger, mCallback);

    }

    /**
     * 注意 多用于测试
     *
     * @param urlPath 下载地址
     * @param sign    补丁签名
     */
    @Deprecated
    public void loadPatch(String urlPath, String sign)
    {

        if (!cobblerSwitch)
        {
            PatchLog.d(Constant.TAG, "loadPatch close");
            return;
        }
        PatchLog.d(Constant.TAG, "loadPatch open");

        // Same rule as in patchConfig, since defaultPatch uses the sign as a folder name under the
        // cache folder.
        if (!isCacheSubDir(sign))
        {
            PatchLog.d(Constant.TAG, "invalid patch sign");
            return;
        }

        AtomicInteger atomicInteger = new AtomicInteger(0);

        Patch p = defaultPatch(urlPath, sign);
        patchManager.verifyPatch(p, patchApi, EventRecorder.newRecorder(p),
                atomicInteger, mCallback);

    }


    /**
     * Mirrors patchConfig's layout, cache/cobbler/<sign>, and creates that folder; the name and
     * info class are fixed.
     */
    private Patch defaultPatch(String urlPath, String sign)
    {
        Patch p = new Patch();
        p.setDownloadUrl(urlPath);
        p.setPatchSign(sign);
        p.buildLocalDir(new File(getDefaultCacheFile(), p.getPatchSign()));
        p.setPatchesInfoImplClassFullName("com.calvalio.cobbler.patch.PatchesInfoImpl");
        p.setPatchName("test");
        return p;
    }

    public void setCobblerSwitch(boolean cobblerSwitch)
    {
        this.cobblerSwitch = cobblerSwitch;
    }
}
