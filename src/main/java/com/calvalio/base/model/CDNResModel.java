package com.calvalio.base.model;

import com.google.gson.JsonElement;

/**
 * The SDK config served from the CDN.
 */
public class CDNResModel {
    public CDNSwitchResModel sdk_switch;
    public JsonElement channelConfig;
    public String[] relative_apps;
    public String[] disable_exit_gameid_android;
    public JsonElement error_code;
    public String[] web_url_white_list;
    public ApmConfig apm_config;
    public RnConfig rnSwitch;
    /** The native pages' strategy: {dynamicState, androidPercent, strategy}. */
    public JsonElement dynamic;
}
