/*
 * Holds a parsed feature-flag reply: a status code, a message, and data whose map pairs flag names
 * with string values. It has getters only.
 */
package com.base.featureflag;

import java.util.Map;

/**
 * Feature-flag answer: {"code":0,"message":"","data":{"dataMap":{"flag":"value"}}}.
 */
public class FeatureResponse {
    private int code;
    private String message;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private Map<String, String> dataMap;

        public Map<String, String> getDataMap() {
            return dataMap;
        }
    }
}
