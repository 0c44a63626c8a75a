/*
 * Plain holder of style and behaviour options for a component or page, each returned unchanged by
 * its getter. Unset int fields read 0 and unset string fields read null, so readers must tell "not
 * given" apart only by those defaults.
 */
package com.base.jigsaw.parser;

/**
 * Look and behaviour of a component or page. Colours are ARGB ints except bgColor and btnColor
 * ("#RRGGBB"); drawables are resource names.
 */
public class OptionBean {
    public String layout;
    public int horAlignment;
    public int layoutAlignment;
    /**
     * Kept as text such as "#RRGGBB", whereas fontColor is already an int and needs no parsing.
     */
    public String bgColor;
    public String bgDrawable;
    public String src;
    public String fontContent;
    /**
     * In sp; the text component ignores a font size of 0 or less and keeps its default.
     */
    public int fontSize;
    public int fontColor;
    /**
     * Radius in dp; the text component draws a rounded background only when this is above 0.
     */
    public int corner;
    public int drawableLeft;
    public String btnColor;
    public int eventType;
    public String finishOnTouchOutside;

    public String getLayout() {
        return layout;
    }

    public int getHorAlignment() {
        return horAlignment;
    }

    public int getLayoutAlignment() {
        return layoutAlignment;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getBgDrawable() {
        return bgDrawable;
    }

    public String getSrc() {
        return src;
    }

    public String getFontContent() {
        return fontContent;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getFontColor() {
        return fontColor;
    }

    public int getCorner() {
        return corner;
    }

    public int getDrawableLeft() {
        return drawableLeft;
    }

    public String getBtnColor() {
        return btnColor;
    }

    public int getEventType() {
        return eventType;
    }

    public String getFinishOnTouchOutside() {
        return finishOnTouchOutside;
    }
}
