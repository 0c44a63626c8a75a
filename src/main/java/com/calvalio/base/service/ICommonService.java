package com.calvalio.base.service;

import com.base.router.facade.template.IProvider;

/**
 * Common provider at /gsc_common_interface_library/CommonInterface.
 */
public interface ICommonService extends IProvider {
    /**
     * Sends the device activation request.
     */
    void activate();
}
