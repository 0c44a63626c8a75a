package com.calvalio.webcontainer;

import java.util.Map;

/**
 * How a web container opens; callers override what differs from these defaults.
 */
public abstract class WebContainerConfig {

    /**
     * Window size mode 1 to 6 (1 is full screen).
     */
    public int sizeModel() {
        return 3;
    }

    /**
     * Container width and height in dp, used by size mode 4.
     */
    public int containerWidth() {
        return 300;
    }

    public int containerHeight() {
        return 300;
    }

    public boolean enableClose() {
        return false;
    }

    public boolean showToolbar() {
        return false;
    }

    /**
     * Whether extraParams are carried on the page's URL.
     */
    public boolean autoCarryExtraParams() {
        return false;
    }

    public Map<String, String> extraParams() {
        return null;
    }

    public boolean matchingWhiteUrlList() {
        return false;
    }

    /**
     * Whether the keyboard workaround keeps inputs above the keyboard.
     */
    public boolean inputMethodBugFix() {
        return true;
    }

    public BusinessInfo businessInfo() {
        return null;
    }
}
