/*
 * Button component: a clickable text view whose own key paints a rounded, colour-filled
 * background. Every other key goes to the text handling, so content, font and margins work as for
 * plain text.
 */
package com.base.jigsaw.view.widget.button;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.base.jigsaw.cache.ViewCache;
import com.base.jigsaw.config.ViewConfig;
import com.base.jigsaw.execption.IJException;
import com.base.jigsaw.view.base.BaseView;
import com.base.jigsaw.view.widget.textview.JNativeTextView;

/**
 * A button: a text with a filled background colour ("#RRGGBB").
 */
public class JButton extends JNativeTextView {
    public static final int ATTR_BTN_COLOR = 769;

    public JButton(IJException exception) {
        super(exception);
        textView.setClickable(true);
    }

    @Override
    public void setAttribute(int key, String value) {
        if (key == ATTR_BTN_COLOR) {
            GradientDrawable shape = new GradientDrawable();
            // Color.parseColor throws IllegalArgumentException on text it cannot read. The radius
            // is fixed at 4 dp, and this drawable replaces any background an earlier corner
            // attribute set.
            shape.setColor(Color.parseColor(value));
            shape.setCornerRadius(dp("4"));
            textView.setBackground(shape);
        } else {
            super.setAttribute(key, value);
        }
    }

    public static class Builder implements IBuilder {
        @Override
        public BaseView build(ViewConfig config, ViewCache cache, IJException exception) {
            return new JButton(exception);
        }
    }
}
