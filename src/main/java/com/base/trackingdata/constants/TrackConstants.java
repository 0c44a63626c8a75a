package com.base.trackingdata.constants;

public class TrackConstants {
    /**
     * Log app and topic ids; Track.init overwrites them with the delegate's.
     */
    public static String APPID = "";
    public static String TOPICID = "";
    public static String TOPIC_ID_PROBE_NETWORK = "probe_network";

    /**
     * Page name of the network probe events, which go to their own topic.
     */
    public static final String PROBE_NETWORK_EVENT_ID = "probe_network";
}
