package com.veltefen.messagesdk.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the message SDK's statistics events (event id and its data) and logs each one.
 */
public class StatisticsReporter {
    private static final StatisticsReporter INSTANCE = new StatisticsReporter();

    private final List<String> events = new ArrayList<>();

    public static StatisticsReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void report(String eventId, Map<String, Object> data) {
        String event = eventId + " " + RequestSerializer.toJson(data);
        events.add(event);
        LogUtils2.logInfo("report " + event);
    }

    public synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }
}
