/*
 * Operations every sidebar entry exposes: text, selection, point marker and URL icon.
 */
package com.calvalio.gamecenter.floatball.widget;

public interface FloatSidebarItem {
    void setText(String text);
    void setItemSelected(boolean isSelected);
    void showPoint();
    void hidePoint();
    void setIcon(String url);
}
