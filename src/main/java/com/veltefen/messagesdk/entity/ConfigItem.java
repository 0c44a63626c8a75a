/*
 * Mutable holder of a config's name and text, both null until set; nothing here ties the name to a
 * ConfigType.
 */
package com.veltefen.messagesdk.entity;

/**
 * A changed config, named and with its content.
 */
public class ConfigItem {
    private String configName;
    private String data;

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
