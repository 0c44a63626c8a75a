/*
 * Holds the apm_config switches as ints; a field that is never assigned keeps Java's default 0,
 * which the class comment reads as off.
 */
package com.calvalio.base.model;

/**
 * Performance monitoring switches from the CDN config (1 on, 0 off).
 */
public class ApmConfig {
    public int enable;
    public int crash_enable;
    public int trace_enable;
    public int anr_enable;
    public int evil_msg_enable;
    public int net_enable;
    public int net_success_enable;
    public int net_fail_enable;
    public int net_success_aggregation;
    public int env_enable;
    public int env_percent;
    public int env_interval;
    public int cpu_enable;
    public int disk_enable;
    public int mem_enable;
    public int net_state_enable;
}
