package com.base.jigsaw.parser;

import java.util.List;

/**
 * One component of a page description: "view", "text", "image", "button", "gsText" or "layout"
 * (whose children are laid out in it).
 */
public class ComponentBean {
    public String id;
    public String componentName;
    public AttrBean attr = new AttrBean();
    public OptionBean option = new OptionBean();
    public MethodBean method;
    public TrackData trackData;
    public List<ComponentBean> children;

    public String getId() {
        return id;
    }

    public String getComponentName() {
        return componentName;
    }

    public AttrBean getAttr() {
        return attr;
    }

    public OptionBean getOption() {
        return option;
    }

    public MethodBean getMethod() {
        return method;
    }

    public TrackData getTrackData() {
        return trackData;
    }

    public List<ComponentBean> getChildren() {
        return children;
    }
}
