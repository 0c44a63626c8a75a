package com.base.jigsaw.config;

/**
 * Whether native pages are shown (opened by the dynamic strategy of the SDK config).
 */
public class ViewConfig {
    private boolean open;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
