/*
 * Router provider that fetches force-update data and hands the result to an In2Callback.
 */
package com.calvalio.base.service;

import com.base.router.facade.template.IProvider;
import com.calvalio.base.interfaces.In2Callback;

/**
 * Force-update provider at /gsc_force_update_library/ForceUpdateInterface.
 */
public interface IFroceService extends IProvider {
    void getForceUpData(In2Callback callback);
}
