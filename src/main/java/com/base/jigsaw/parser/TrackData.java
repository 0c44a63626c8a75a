package com.base.jigsaw.parser;

import java.util.Map;

/**
 * What a page or component reports: an event id and its extra fields.
 */
public class TrackData {
    public String eventId;
    public Map<String, String> extra;

    public String getEventId() {
        return eventId;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
