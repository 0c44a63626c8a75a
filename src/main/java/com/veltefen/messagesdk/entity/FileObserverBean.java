/*
 * Describes one directory for FileObserverManager: the path to watch, the FileObserver event bits
 * to react to, and the file names whose events are passed on.
 */
package com.veltefen.messagesdk.entity;

import java.util.List;

/**
 * A watched directory, the FileObserver event mask and the files in it that matter.
 */
public class FileObserverBean {
    private String path;
    private int mask;
    private List<ObserverItem> filters;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getMask() {
        return mask;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public List<ObserverItem> getFilters() {
        return filters;
    }

    public void setFilters(List<ObserverItem> filters) {
        this.filters = filters;
    }

    @Override
    public String toString() {
        // Prints the path and then the filter list, with each item shown as type:file.
        return path + " " + filters;
    }
}
