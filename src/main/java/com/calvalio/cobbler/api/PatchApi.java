package com.calvalio.cobbler.api;

import com.calvalio.cobbler.bean.Patch;

import java.io.File;
import java.util.List;

/**
 * Fetches the patch config and the patch files.
 */
public interface PatchApi {
    void downloadPatch(String url, File targetFile, PatchDownloadCallback callback);

    void configParseError(Exception exception);

    /**
     * The patches for this SDK version, game and app version; null or empty when none.
     */
    List<Patch> getPatchConfig(String sdkVer, String gameId, String appVer);

    String getCache();

    void putCache(String config);

    /**
     * Reports the failed request and answers the patches of the cached config.
     */
    List<Patch> getConfigError(Exception e);
}
