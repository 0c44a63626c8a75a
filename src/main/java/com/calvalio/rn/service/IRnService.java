package com.calvalio.rn.service;

import android.app.Application;

import com.base.router.facade.template.IProvider;

/**
 * The React Native runtime at /rn/GscRnServiceImpl, served by the RN bundle plug-in.
 */
public interface IRnService extends IProvider {
    void initRn(Application application);

    void checkUpdate(String host, String productId, String gameId, String sdkVersion, String uid, String deviceId, String channelId);

    void preloadContainer();

    /**
     * Opens the business page of that name; false when there is none.
     */
    boolean launchBiz(String bizName);
}
