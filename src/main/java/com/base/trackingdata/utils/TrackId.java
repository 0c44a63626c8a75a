package com.base.trackingdata.utils;

import com.base.trackingdata.Track;

import java.util.UUID;

public class TrackId {

    /**
     * One trace id per Track instance; every stored event carries it.
     */
    public static void buildTrackId() {
        Track.track_id = UUID.randomUUID().toString().replace("-", "");
    }
}
