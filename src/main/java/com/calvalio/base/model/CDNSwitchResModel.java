/*
 * Holds the sdk_switch switches and timeouts, using field initializers as fallbacks: a field that
 * is never assigned keeps the value written here. For example, android_so_timeout stays 5000 ms
 * while android_http_retry_switch stays 0, off. Fields without an initializer default to 0, false
 * or null.
 */
package com.calvalio.base.model;

/**
 * Switches and timeouts of the CDN config (times in milliseconds, switches 1 on / 0 off).
 */
public class CDNSwitchResModel {
    public int auto_login_use_cache = 1;
    public int config_init_timeout = 5000;
    public int config_init_switch_times = -1;
    public int config_login_timeout;
    public int config_activate_interval_time = 180000;
    public int config_login_switch_times;
    public int android_head_connect_timeout;
    public int android_head_so_timeout = 1500;
    public int android_connect_timeout = 5000;
    public int android_so_timeout = 5000;
    public int android_http_retry_switch;
    public int userinfo_switch_count;
    public int login_switch_nocache_count;
    public int login_switch_cache_count;
    public int guest_update_realname_verified = 1;
    public int useNewSSOLogin = 1;
    public int oaid_switch_new = 1;
    public int enable_login_route_config;
    public int enable_init_route_config;
    public int fingerprint_switch;
    /**
     * The only boolean switch, so when unassigned it is false rather than 0.
     */
    public boolean android_https_error_intercept_switch;
    public int queryOrderDelayMillis = 2000;
    public int oaid2ActivateDelayMillis;
    public int retryCount = 2;
    public int delayMillis = 5000;
    public String licenceUrl;
    public String privacyUrl;
    public String serviceUrl;
    public String anti_addiction_guard;
    public String realNameUrl;
    public String captchaUrl;
    public String sdkYHXYJointUrl;
    public int cobbler = 1;
    public int cobblerPriority;
    public int cobblerTimeout;
    public int bgc_plugin;
    public int oaidTimeout = 2000;
    /**
     * Paths the SDK refuses to send; it has no initializer, so it is null when unassigned.
     */
    public String[] android_limit_request;
}
