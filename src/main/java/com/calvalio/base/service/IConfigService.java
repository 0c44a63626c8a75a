package com.calvalio.base.service;

import com.base.router.facade.template.IProvider;
import com.calvalio.base.interfaces.InCallback;

/**
 * Config provider at /gsc_config_library/ConfigInterface.
 */
public interface IConfigService extends IProvider {
    /**
     * Fetches the CDN switch config; with onlyIfLocalNull it fetches only when nothing is cached.
     */
    void doGetCDN(boolean onlyIfLocalNull, InCallback callback);
}
