package com.calvalio.base.model;

/**
 * React Native container switches from the CDN config.
 */
public class RnConfig {
    public int androidRnOpen;
    public AndroidSwitch androidSwitch;

    public static class AndroidSwitch {
        public int preload;
    }
}
