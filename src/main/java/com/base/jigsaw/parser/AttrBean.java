/*
 * Plain holder of six public int fields, each returned unchanged by its getter. All default to
 * zero, so an unset size or margin reads as 0.
 */
package com.base.jigsaw.parser;

/**
 * Size (dp) and margins of a component or page.
 */
public class AttrBean {
    public int width;
    public int height;
    public int left;
    public int top;
    public int right;
    public int bottom;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }
}
