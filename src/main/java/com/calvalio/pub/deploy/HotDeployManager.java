package com.calvalio.pub.deploy;

import android.app.Application;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import plugin.cache.HttpManager;

/**
 * Talks to the hot-deploy backend, which lists the plugins this SDK build is to run.
 */
public class HotDeployManager {
    public static final String HOST = "https://api.game.example/sdk-hot-deploy";
    public static final String PATH_PLUGIN_CONFIG = "/plugin/client/config";

    private static final HotDeployManager instance = new HotDeployManager();

    public Application application;

    public static HotDeployManager getInstance() {
        return instance;
    }

    public void init(Application app) {
        this.application = app;
    }

    /**
     * The plugin list as the backend answers it (JSON), fetched on the calling thread; null when
     * the request fails.
     */
    public String fetchPluginConfig(String hostVersion) {
        Request request = new Request.Builder()
                .url(HOST + PATH_PLUGIN_CONFIG + "?hostVersion=" + hostVersion)
                .get()
                .build();
        try (Response response = HttpManager.getInstance().getClient().newCall(request).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
