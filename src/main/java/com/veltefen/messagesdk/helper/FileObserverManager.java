/*
 * Builds one FileObserver per FileObserverBean. On each event it looks up the event's file name in
 * that bean's filters and tells the ConfigObserver the matching config type. Nothing is watched
 * until start, and stop ends every observer. Events arrive on FileObserver's own thread, not the
 * main thread.
 */
package com.veltefen.messagesdk.helper;

import android.os.FileObserver;

import com.veltefen.messagesdk.entity.FileObserverBean;
import com.veltefen.messagesdk.entity.ObserverItem;
import com.veltefen.messagesdk.listener.ConfigObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Watches each bean's directory and tells the observer when one of its files is written.
 */
public class FileObserverManager {
    private final List<FileObserver> observers = new ArrayList<>();

    public FileObserverManager(List<FileObserverBean> beans, final ConfigObserver configObserver) {
        for (final FileObserverBean bean : beans) {
            // This FileObserver constructor, which takes a File, exists only from API level 29.
            observers.add(new FileObserver(new File(bean.getPath()), bean.getMask()) {
                @Override
                public void onEvent(int event, String path) {
                    // Events on the watched directory itself come with a null path; a bean without
                    // filters reports nothing.
                    if (path == null || bean.getFilters() == null) {
                        return;
                    }
                    for (ObserverItem item : bean.getFilters()) {
                        // Every matching item is notified, so two items naming the same file give
                        // two notifications.
                        if (path.equals(item.getConfigFile()) && configObserver != null) {
                            configObserver.notify(item.getConfigType());
                        }
                    }
                }
            });
        }
    }

    public void start() {
        for (FileObserver observer : observers) {
            observer.startWatching();
        }
    }

    public void stop() {
        for (FileObserver observer : observers) {
            observer.stopWatching();
        }
    }
}
