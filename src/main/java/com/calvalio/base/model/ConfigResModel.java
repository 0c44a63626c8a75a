package com.calvalio.base.model;

/**
 * Domain config: whether to use HTTPS and the HTTP / HTTPS host lists.
 */
public class ConfigResModel {
    public String code;
    public String config_https;
    public String http_list;
    public String http_lists;
}
