package com.calvalio.cobbler;

import android.app.Application;

import com.calvalio.cobbler.api.DefaultPatchApiImp;
import com.calvalio.cobbler.api.PatchApi;
import com.calvalio.cobbler.callback.CobblerCallback;
import com.calvalio.cobbler.data.ICobbler;

/**
 * What the host gives Cobbler.init: where the config is, which game and versions ask, and
 * optionally its own API, event sink and end callback.
 */
public abstract class ConfigProvider {

    public abstract Application getApplication();

    public abstract String configUrl();

    public abstract String gameId();

    public abstract String appVer();

    public abstract String sdkVer();

    public PatchApi patchRequest() {
        return new DefaultPatchApiImp();
    }

    public ICobbler reporter() {
        return null;
    }

    public boolean debuggable() {
        return false;
    }

    public CobblerCallback getCallback() {
        return null;
    }
}
