package com.base.socializelib.config;

/**
 * Share targets. The names are the ones the share panel lists (SharePanel.mPlatform).
 */
public enum SharePlatform {
    DYNAMIC,
    WEIXIN,
    WEIXIN_CIRCL,
    QQ,
    QZONE,
    SINA
}
