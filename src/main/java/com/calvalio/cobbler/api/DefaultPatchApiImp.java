/*
 * Implements PatchApi with HttpClientUtils and EditorDownloader. getPatchConfig requests the
 * config with the Cobbler params as headers and caches a response that carries a cobblerSwitch
 * boolean; otherwise it falls back to the cached config. parseConfig picks the patches whose ids
 * are named by a strategy matching this device. downloadPatch maps downloader events onto
 * PatchDownloadCallback. Parse problems go to configParseError, which logs and records them.
 */
package com.calvalio.cobbler.api;

import android.os.Build;
import android.text.TextUtils;

import com.calvalio.cobbler.Cobbler;
import com.calvalio.cobbler.bean.Patch;
import com.calvalio.cobbler.bean.Strategy;
import com.calvalio.cobbler.constant.Constant;
import com.calvalio.cobbler.data.ConfigCache;
import com.calvalio.cobbler.data.EventRecorder;
import com.http.lib.download.DownloadRequest;
import com.http.lib.download.EditorDownloader;
import com.calvalio.cobbler.download.SimpleDownloadObserver;
import com.http.lib.HttpClientUtils;
import com.calvalio.cobbler.utils.PatchLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求热更policy配置 处理
 */

public class DefaultPatchApiImp implements PatchApi
{

    public String gameId;
    public String appVer;
    public String sdkVer;

    public DefaultPatchApiImp()
    {
        // HttpClientUtils is initialized at construction, ahead of any requestConfig call.
        HttpClientUtils.getInstance().init();
    }

    @Override public void downloadPatch(String url, final File targetFile,
            final PatchDownloadCallback callback)
    {

        // The downloader takes a folder and a file name, so the target is split; targetFile must
        // have a parent folder, or getParentFile returns null here.
        String filename = targetFile.getName();
        String filePath = targetFile.getParentFile().getAbsolutePath();

        DownloadRequest request = new DownloadRequest.Builder()
                                          .url(url)
                                          .fileName(filename)
                                          .filePath(filePath)
                                          .build();

        EditorDownloader.addTask(request, new SimpleDownloadObserver()
        {

            @Override
            public void onError(long id, String errorMsg, long currentLength, long totalLength)
            {
                callback.onError(new Exception(errorMsg));
            }

            @Override public void onFinish(long id, String path, String filename)
            {
                // Reports the requested targetFile, not the path and name the downloader passes.
                callback.onFinish(targetFile);
            }

            @Override
            public void onLoading(long id, float speed, long currentLength, long totalLength,
                    int progress)
            {
                callback.onLoading(currentLength, totalLength, progress);
            }
        });
        // The observer is registered first, and the task is then started by the id the built
        // request carries.
        EditorDownloader.startTask(request.taskId);

    }

    @Override public void configParseError(Exception exception)
    {
        PatchLog.printStackTrace(exception);
        EventRecorder.defaultRecorder().configError(exception);
    }

    /***
     * 根据网络情况 获取数据
     * 1.请求http 补丁配置
     * 2.解析配置信息
     * @return patches[] 可直接加载的补丁
     */
    @Override public List<Patch> getPatchConfig(String sdkVer, String gameId, String appVer)
    {
        // Stored in fields because parseConfig reads sdkVer, gameId and appVer from them, on the
        // fallback path too.
        this.sdkVer = sdkVer;
        this.gameId = gameId;
        this.appVer = appVer;
        String response;
        try
        {

            response = requestConfig();

            // Recorded as soon as the request returns, before the body is checked.
            EventRecorder.defaultRecorder().configNetSuccess();

            if (!TextUtils.isEmpty(response))
            {
                // A non-empty response that reads as config JSON is cached before parsing, so a
                // later failed request can fall back to it.
                try
                {
                    // Only checks that cobblerSwitch exists and reads as a boolean. A response
                    // failing this is neither cached nor parsed, and the cached config is used
                    // instead.
                    new JSONObject(response).getBoolean("cobblerSwitch");
                } catch (JSONException e)
                {
                    return getConfigError(e);
                }
                putCache(response);
                return parseConfig(response);
            } else
            {
                return getConfigError(new Exception("response is empty"));
            }
        } catch (IOException e)
        {

            // A failed request answers the patches of the cached config.
            return getConfigError(e);
        }
    }

    @Override public String getCache()
    {
        return ConfigCache.getConfigCache();
    }

    @Override public void putCache(String config)
    {
        ConfigCache.putConfigCache(config);
    }

    /**
     * Records the error and answers the cached config's patches; when the cache holds no text,
     * parseConfig returns null.
     */
    @Override public List<Patch> getConfigError(Exception e)
    {
        EventRecorder.defaultRecorder().configError(e);
        return parseConfig(getCache());
    }

    /**
     * The URL comes from the provider through Cobbler, and the headers are gameId, appVer and
     * sdkVer.
     */
    public String requestConfig() throws IOException
    {
        return HttpClientUtils.doRequest(Cobbler.getInstance().configUrl())
                       .setHeaders(Cobbler.getInstance().getPatchConfigParams()).execute();
    }

    /**
     * Expects {"cobblerSwitch": bool, "<sdkVer>": {"strategy": [...], "patches": [...]}}. Returns
     * null for missing text, a false switch or no section for sdkVer. Cobbler treats null and an
     * empty list alike.
     */
    public List<Patch> parseConfig(String response)
    {
        if (TextUtils.isEmpty(response))
        {
            PatchLog.d(Constant.TAG, "parseConfig onError");
            return null;
        }
        List<Patch> patchList = new ArrayList<>();
        JSONArray patchesArray;
        try
        {
            JSONObject config = new JSONObject(response);
            if (!config.getBoolean("cobblerSwitch"))
            {
                return null;
            }
            JSONObject sdkConfig = config.optJSONObject(sdkVer);
            if (null == sdkConfig)
            {
                return null;
            }
            List<String> patchIds = new ArrayList<>();
            JSONArray strategyArray = sdkConfig.getJSONArray("strategy");
            // Each strategy is parsed in its own try, so a bad entry is reported and skipped while
            // the rest still count; each matched id is kept once.
            for (int j = 0; j < strategyArray.length(); j++)
            {
                try
                {

                    JSONObject strategyObject = strategyArray.getJSONObject(j);
                    Strategy strategy = new Strategy();
                    strategy.parse(strategyObject);
                    if (strategy.matchPatchIds(gameId, appVer, Build.VERSION.SDK_INT,
                            Build.BRAND, Build.MODEL))
                    {
                        if (!patchIds.contains(strategy.patchId))
                        {
                            patchIds.add(strategy.patchId);
                        }
                    }
                } catch (Exception exception)
                {
                    exception.printStackTrace();
                    configParseError(exception);
                }
            }

            // Example: strategies naming p1 twice give ids [p1]; patches p1 and p2 then yield only
            // p1. With no matching strategy, the patches array is never read.
            if (!patchIds.isEmpty())
            {
                patchesArray = sdkConfig.getJSONArray("patches");
                for (int i = 0; i < patchesArray.length(); i++)
                {
                    try
                    {
                        Patch patch = new Patch();
                        JSONObject object = patchesArray.getJSONObject(i);
                        patch.parse(object);
                        if (patchIds.contains(patch.getPatchId()))
                            patchList.add(patch);
                    } catch (Exception exception)
                    {
                        configParseError(exception);
                    }
                }
            }
        } catch (Exception exception)
        {
            // A missing strategy or patches array, or a switch that does not read as a boolean,
            // lands here, and the list built so far is returned, often empty.
            configParseError(exception);
        }
        return patchList;
    }

}
