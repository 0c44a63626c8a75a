package com.veltefen.messagesdk.helper;

import com.google.gson.Gson;

/**
 * Turns request and info objects into JSON text.
 */
public class RequestSerializer {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
