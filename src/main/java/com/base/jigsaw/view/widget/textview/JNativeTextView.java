/*
 * Text component: a centred TextView whose keys set content, size, colour, a rounded background
 * and a left drawable, each numeric value parsed from text. Unknown keys fall to BaseView for
 * size, margins and alignment. Subclasses change how content is shown by overriding setText, or
 * add keys they test before this switch.
 */
package com.base.jigsaw.view.widget.textview;

import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.base.jigsaw.cache.ViewCache;
import com.base.jigsaw.config.ViewConfig;
import com.base.jigsaw.execption.IJException;
import com.base.jigsaw.view.base.BaseView;

/**
 * A text: content, size (sp), colour (ARGB int, 0 keeps the default), corner radius (dp) and a
 * left drawable (resource id, 0 for none).
 */
public class JNativeTextView extends BaseView {
    public static final int ATTR_FONT_SIZE = 259;
    public static final int ATTR_FONT_COLOR = 260;
    public static final int ATTR_CORNER = 262;
    public static final int ATTR_DRAWABLE_LEFT = 263;
    public static final int ATTR_TEXT = 4097;

    /**
     * Protected so JButton and JGSTextView style this same view.
     */
    protected final TextView textView;

    public JNativeTextView(IJException exception) {
        super(exception);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
    }

    @Override
    public View getNativeView() {
        return textView;
    }

    /**
     * JGSTextView overrides this, and ATTR_TEXT always goes through it.
     */
    protected void setText(String text) {
        textView.setText(text);
    }

    @Override
    public void setAttribute(int key, String value) {
        switch (key) {
            case ATTR_TEXT:
                setText(value);
                break;
            case ATTR_FONT_SIZE:
                // A value of 0 or less keeps the default size; "14" sets 14 sp.
                if (Integer.parseInt(value) > 0) textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(value));
                break;
            case ATTR_FONT_COLOR:
                // The decimal text of an ARGB int, such as "-16777216" for opaque black. 0 is
                // skipped, so it keeps the default colour.
                if (Integer.parseInt(value) != 0) textView.setTextColor(Integer.parseInt(value));
                break;
            case ATTR_CORNER:
                // The shape gets only a radius, no fill colour. JButton also sets a background, so
                // whichever of the two keys comes last wins.
                if (Integer.parseInt(value) > 0) {
                    GradientDrawable shape = new GradientDrawable();
                    shape.setCornerRadius(dp(value));
                    textView.setBackground(shape);
                }
                break;
            case ATTR_DRAWABLE_LEFT:
                // A resource id, not a name as for images; the drawable is shown at its intrinsic
                // size on the left.
                if (Integer.parseInt(value) != 0) textView.setCompoundDrawablesWithIntrinsicBounds(Integer.parseInt(value), 0, 0, 0);
                break;
            default:
                super.setAttribute(key, value);
                break;
        }
    }

    public static class Builder implements IBuilder {
        @Override
        public BaseView build(ViewConfig config, ViewCache cache, IJException exception) {
            return new JNativeTextView(exception);
        }
    }
}
