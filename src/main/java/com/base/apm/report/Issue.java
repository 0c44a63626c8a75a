package com.base.apm.report;

import java.util.Map;

/**
 * One finding of a plugin. Types: 1 Java crash, 2 slow activity launch, 3 slow service start,
 * 4 runtime sample, 5 failed request, 6 batch of successful requests.
 */
public class Issue {
    private int type;
    private String tag;
    private Map<String, String> extensions;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Map<String, String> getExtensions() {
        return extensions;
    }

    public void setExtensions(Map<String, String> extensions) {
        this.extensions = extensions;
    }
}
