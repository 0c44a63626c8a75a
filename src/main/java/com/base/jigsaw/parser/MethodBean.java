package com.base.jigsaw.parser;

import java.util.Map;

/**
 * A component's action: the EventPool name and its parameters.
 */
public class MethodBean {
    public String name;
    public Map<String, Object> parameters;

    public String getName() {
        return name;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }
}
