/*
 * Immutable switches built through Builder: each Builder flag starts true, setters chain, and
 * build copies the flags into final fields, so later Builder changes do not reach a built config.
 */
package com.base.commonlib.device;

/**
 * Which device information the game allows DeviceUtil to read; everything is on by default.
 */
public class DeviceConfig {

    /**
     * enableIMEI and enableMAC gate DeviceUtil's imei and mac codes, which also need the privacy
     * agreement.
     */
    public final boolean enableIMEI;
    public final boolean enableMAC;
    public final boolean enableSensorInfo;
    public final boolean enableSN;
    public final boolean enableCameraInfo;

    /**
     * Private so instances come only from Builder.build.
     */
    private DeviceConfig(Builder builder) {
        enableIMEI = builder.enableIMEI;
        enableMAC = builder.enableMAC;
        enableSensorInfo = builder.enableSensorInfo;
        enableSN = builder.enableSN;
        enableCameraInfo = builder.enableCameraInfo;
    }

    /**
     * A Builder can be reused; each build snapshots its current flags.
     */
    public static class Builder {
        private boolean enableIMEI = true;
        private boolean enableMAC = true;
        private boolean enableSensorInfo = true;
        private boolean enableSN = true;
        private boolean enableCameraInfo = true;

        public Builder enableIMEI(boolean enable) {
            enableIMEI = enable;
            return this;
        }

        public Builder enableMAC(boolean enable) {
            enableMAC = enable;
            return this;
        }

        public Builder enableSensorInfo(boolean enable) {
            enableSensorInfo = enable;
            return this;
        }

        public Builder enableSN(boolean enable) {
            enableSN = enable;
            return this;
        }

        public Builder enableCameraInfo(boolean enable) {
            enableCameraInfo = enable;
            return this;
        }

        public DeviceConfig build() {
            return new DeviceConfig(this);
        }
    }
}
