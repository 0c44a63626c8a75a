/*
 * Top-level page description. attr and option start as empty objects, so they read non-null until
 * replaced. trackData and children stay null unless set.
 */
package com.base.jigsaw.parser;

import java.util.List;

/**
 * A page description: its container (option.layout) and components.
 */
public class PageBean {
    public String id;
    public AttrBean attr = new AttrBean();
    public OptionBean option = new OptionBean();
    public TrackData trackData;
    public List<ComponentBean> children;

    public String getId() {
        return id;
    }

    public AttrBean getAttr() {
        return attr;
    }

    public OptionBean getOption() {
        return option;
    }

    public TrackData getTrackData() {
        return trackData;
    }

    public List<ComponentBean> getChildren() {
        return children;
    }
}
