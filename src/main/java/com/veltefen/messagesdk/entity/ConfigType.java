package com.veltefen.messagesdk.entity;

/**
 * Kinds of config file the message SDK watches.
 */
public enum ConfigType {
    CONFIG_INFO,
    PAY_INFO
}
