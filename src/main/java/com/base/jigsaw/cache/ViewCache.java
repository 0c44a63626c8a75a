/*
 * A single shared instance keeps page descriptions by page id. Both methods lock that instance, so
 * threads can share it. Putting an id again replaces its page, and an unknown id reads null.
 */
package com.base.jigsaw.cache;

import com.base.jigsaw.parser.PageBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Page descriptions by page id, as fetched.
 */
public class ViewCache {
    private static final ViewCache INSTANCE = new ViewCache();
    private final Map<String, PageBean> pages = new HashMap<>();

    public static ViewCache getInstance() {
        return INSTANCE;
    }

    public synchronized PageBean getViews(String id) {
        return pages.get(id);
    }

    public synchronized void putViews(String id, PageBean page) {
        pages.put(id, page);
    }
}
