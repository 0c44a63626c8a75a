/*
 * Immutable choice of what AppRuntimePlugin samples and how often, filled through the nested
 * Build. The collection flags default to false, so nothing is gathered unless it is enabled, and
 * the interval defaults to 60 seconds.
 */
package com.base.apm.runtime;

public class RuntimeConfig {
    public final boolean collectCpuInfo;
    public final boolean collectDiskInfo;
    public final boolean collectMemInfo;
    public final boolean collectNetInfo;
    /** Seconds between samples. */
    public final int interval;

    /**
     * Values are copied from the builder, so changing the builder afterwards does not alter a
     * config already built.
     */
    private RuntimeConfig(Build build) {
        this.collectCpuInfo = build.collectCpuInfo;
        this.collectDiskInfo = build.collectDiskInfo;
        this.collectMemInfo = build.collectMemInfo;
        this.collectNetInfo = build.collectNetInfo;
        this.interval = build.interval;
    }

    public static class Build {
        private boolean collectCpuInfo;
        private boolean collectDiskInfo;
        private boolean collectMemInfo;
        private boolean collectNetInfo;
        private int interval = 60;

        public Build isCollectCpuInfo(boolean collect) {
            this.collectCpuInfo = collect;
            return this;
        }

        public Build isCollectDiskInfo(boolean collect) {
            this.collectDiskInfo = collect;
            return this;
        }

        public Build isCollectMemInfo(boolean collect) {
            this.collectMemInfo = collect;
            return this;
        }

        public Build isCollectNetInfo(boolean collect) {
            this.collectNetInfo = collect;
            return this;
        }

        /**
         * Zero or a negative value is ignored and the previous value kept, e.g. interval(0) leaves
         * 60.
         */
        public Build interval(int seconds) {
            if (seconds > 0) {
                this.interval = seconds;
            }
            return this;
        }

        public RuntimeConfig build() {
            return new RuntimeConfig(this);
        }
    }
}
