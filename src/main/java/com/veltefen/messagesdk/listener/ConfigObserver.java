package com.veltefen.messagesdk.listener;

import com.veltefen.messagesdk.entity.ConfigType;

/**
 * Told when a watched config file has been written.
 */
public interface ConfigObserver {
    void notify(ConfigType configType);
}
