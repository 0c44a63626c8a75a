package com.calvalio.config.interfaces;

import com.calvalio.base.interfaces.CommonInterface;
import com.calvalio.base.mvp.ResultCallback;

import java.util.Map;

/**
 * Requests the SDK switch config from the CDN (sdkHotConfig_v2.json).
 */
public class CDNModel {

    public void execute(Map<String, Object> params, ResultCallback callback) {
        CommonInterface.requestGet(CommonInterface.CDN_HOST, CommonInterface.SDK_HOT_CONFIG_V2, new ConfigModel.JsonCallback(callback));
    }
}
