/*
 * Carries the host's fixed settings, which the constructor takes once and the getters read back,
 * plus hooks a subclass may override. The defaults are a new DefaultPatchApiImp on each
 * patchRequest call, null for reporter and getCallback, and false for debuggable.
 */
package com.calvalio.cobbler;

import android.app.Application;

import com.calvalio.cobbler.api.DefaultPatchApiImp;
import com.calvalio.cobbler.api.PatchApi;
import com.calvalio.cobbler.callback.CobblerCallback;
import com.calvalio.cobbler.data.ICobbler;

/**
 * What the host gives Cobbler.init: where the config is, which game and versions ask, and
 * (by overriding) its own API, event sink and end callback.
 */
public class ConfigProvider {
    private final Application application;
    private final String configUrl;
    private final String gameId;
    private final String appVer;
    private final String sdkVer;

    public ConfigProvider(Application application, String configUrl, String gameId, String appVer, String sdkVer) {
        this.application = application;
        this.configUrl = configUrl;
        this.gameId = gameId;
        this.appVer = appVer;
        this.sdkVer = sdkVer;
    }

    public Application getApplication() {
        return application;
    }

    public String configUrl() {
        return configUrl;
    }

    public String gameId() {
        return gameId;
    }

    public String appVer() {
        return appVer;
    }

    public String sdkVer() {
        return sdkVer;
    }

    public PatchApi patchRequest() {
        return new DefaultPatchApiImp();
    }

    /**
     * Override to receive Cobbler's events; the default null gives no sink.
     */
    public ICobbler reporter() {
        return null;
    }

    public boolean debuggable() {
        return false;
    }

    /**
     * Null by default; PatchManager.end checks for null before calling onAllHighPriorityPatchEnd.
     */
    public CobblerCallback getCallback() {
        return null;
    }
}
