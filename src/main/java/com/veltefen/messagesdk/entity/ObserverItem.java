/*
 * Pairs a file name with the ConfigType reported when that file changes; FileObserverManager
 * matches the name exactly against the name FileObserver gives, which is relative to the watched
 * directory.
 */
package com.veltefen.messagesdk.entity;

/**
 * One watched file name and the config kind it holds.
 */
public class ObserverItem {
    private ConfigType configType;
    private String configFile;

    public ConfigType getConfigType() {
        return configType;
    }

    public void setConfigType(ConfigType configType) {
        this.configType = configType;
    }

    public String getConfigFile() {
        return configFile;
    }

    public void setConfigFile(String configFile) {
        this.configFile = configFile;
    }

    @Override
    public String toString() {
        return configType + ":" + configFile;
    }
}
