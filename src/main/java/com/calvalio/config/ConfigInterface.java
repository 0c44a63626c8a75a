/*
 * Config provider whose init is empty and whose doGetCDN hands the CDN load to ConfigPresenter.
 */
package com.calvalio.config;

import android.content.Context;
import android.text.TextUtils;

import com.calvalio.base.db.AppleConfigCache;
import com.calvalio.base.interfaces.InCallback;
import com.calvalio.base.service.IConfigService;
import com.calvalio.config.interfaces.ConfigPresenter;

/**
 * Config provider at /gsc_config_library/ConfigInterface.
 */
public class ConfigInterface implements IConfigService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void doGetCDN(boolean onlyIfLocalNull, InCallback callback) {
        boolean cached = !TextUtils.isEmpty(AppleConfigCache.getInstance().getValue("cdn_s"));
        // The first argument is false only when onlyIfLocalNull is true and cdn_s is non-empty:
        // (true, cached) gives false, while (true, empty) and (false, any) give true.
        ConfigPresenter.loadCdnConfig(!(onlyIfLocalNull && cached), callback);
    }
}
