package com.base.trackingdata.constants;

/**
 * Protocol type of an event, stored as logType and sent as log_type.
 */
public enum TrackType {
    CLICK, H5CLICK, CUSTOM, SYSTEM, PV, H5PV, EXPOSURE, H5EXPOSURE, BI, PRODUCT, GAME_CENTER,
    FLUTTER_CLICK, FLUTTER_CUSTOM, FLUTTER_SYSTEM, FLUTTER_PV, FLUTTER_EXPOSURE;

    public String getType() {
        return name();
    }
}
