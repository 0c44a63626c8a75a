package com.base.trackingdata.constants;

/**
 * Log levels as stored in the logLevel column; each is gated by its own Track switch.
 */
public enum LogLevel {
    dispensable("1"),
    normal("2"),
    important("3"),
    full("4");

    private final String level;

    LogLevel(String level) {
        this.level = level;
    }

    public String getLevel() {
        return level;
    }
}
