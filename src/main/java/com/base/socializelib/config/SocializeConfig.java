/*
 * Holds one app id per share provider, filled through the Builder, and maps each SharePlatform to
 * the id it uses: QQ and QZONE share the qq id, and WEIXIN and WEIXIN_CIRCL share the weixin id.
 */
package com.base.socializelib.config;

import android.content.Context;

/**
 * App ids of the share platforms, as the remote share config hands them over.
 */
public class SocializeConfig {
    public Context context;
    public String qqAppId;
    public String weixinAppId;
    public String sinaAppId;

    public String appIdOf(SharePlatform platform) {
        switch (platform) {
            case QQ:
            case QZONE:
                return qqAppId;
            case WEIXIN:
            case WEIXIN_CIRCL:
                return weixinAppId;
            case SINA:
                return sinaAppId;
            // DYNAMIC has no app id and gets null.
            default:
                return null;
        }
    }

    public static class Builder {
        private final SocializeConfig config = new SocializeConfig();

        public Builder(Context context) {
            // Keeps the application context rather than the one passed in; context must not be
            // null.
            config.context = context.getApplicationContext();
        }

        public Builder qq(String appId) {
            config.qqAppId = appId;
            return this;
        }

        public Builder weixin(String appId) {
            config.weixinAppId = appId;
            return this;
        }

        public Builder sina(String appId) {
            config.sinaAppId = appId;
            return this;
        }

        /**
         * Returns the builder's own instance, so setters called after build still change it.
         */
        public SocializeConfig build() {
            return config;
        }
    }
}
