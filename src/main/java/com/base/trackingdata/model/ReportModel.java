/*
 * Plain holder of one log entry's level, ids, timestamp and key-value map, with no checks in any
 * setter.
 */
package com.base.trackingdata.model;

import java.util.Map;

/**
 * One log entry of an upload batch.
 */
public class ReportModel {
    private String level;
    private String log_id;
    private String trace_id;
    /**
     * The timestamp is held as text, not as a number.
     */
    private String ts;
    /**
     * Stored by reference, so later changes to the map that was passed in show through here.
     */
    private Map<String, String> kvs;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLog_id() {
        return log_id;
    }

    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }

    public String getTrace_id() {
        return trace_id;
    }

    public void setTrace_id(String trace_id) {
        this.trace_id = trace_id;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public Map<String, String> getKvs() {
        return kvs;
    }

    public void setKvs(Map<String, String> kvs) {
        this.kvs = kvs;
    }
}
