/*
 * Makes a clickable TextView with a rounded background and colors that depend on the pressed
 * state, all built in code. The constructor loads named colors through ResourceUtil and sets a 24
 * dp corner radius. Nothing is applied until onSizeChanged, which chooses the enabled or disabled
 * fill pair from isEnabled() and sets the text colors. setCorner and setStroke only store values,
 * so they take effect at the next size change. onDraw centers the left drawable and the text
 * together by translating the canvas.
 */
package com.calvalio.cashier_native.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calvalio.base.utils.DensityUtil;
import com.calvalio.base.utils.ResourceUtil;

public class GSPayTextView extends TextView {
    public int fillColor;

    public int pressedFillColor;

    public int disabledFillColor;

    public int disabledPressedFillColor;

    public int strokeColor;

    public int textColor;

    public int defaultStrokeColor;

    public int strokeWidth;

    public float cornerRadius;

    public GSPayTextView(Context context) {
        this(context, null);
    }

    public GSPayTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GSPayTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        enableClickable();

        fillColor = getResources().getColor(ResourceUtil.getColorId(context, "gsc_brand_pink"));
        defaultStrokeColor = getResources().getColor(ResourceUtil.getColorId(context, "gsc_text_white"));
        textColor = defaultStrokeColor;
        strokeColor = defaultStrokeColor;
        pressedFillColor = getResources().getColor(ResourceUtil.getColorId(context, "gsc_brand_pink_click"));

        // Both disabled colors are equal, so applyBackground sets a single drawable with no
        // pressed state when the view is disabled.
        disabledFillColor = disabledPressedFillColor = getResources().getColor(ResourceUtil.getColorId(context, "gsc_brand_pink_invalid"));
        cornerRadius = DensityUtil.dip2px(context, 24.0F);
    }

    public final void enableClickable() {
        setClickable(true);
    }

    /**
     * Sets the enabled flag and then picks the matching fill pair. Here it is called only from
     * onSizeChanged.
     */
    private void setClickEnable(boolean enable) {
        setEnabled(enable);
        if (enable) {
            applyBackground(fillColor, pressedFillColor, cornerRadius, strokeWidth);
        } else {
            applyBackground(disabledFillColor, disabledPressedFillColor, cornerRadius, strokeWidth);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable[] drawable = getCompoundDrawables();
        // getCompoundDrawables returns four entries, and index 0 is the left drawable.
        if (drawable.length > 0) {
            Drawable left = drawable[0];
            if (left != null) {
                float textWidth2 = getPaint().measureText(getText().toString());
                float padding = (float) getCompoundDrawablePadding();
                float drawableWidth = (float) left.getIntrinsicWidth();
                // For example, a 300 px view with 100 px of text, a 24 px drawable and 8 px of
                // padding gives a body of 132 and a shift of 84.
                float bodyWidth = textWidth2 + drawableWidth + padding;
                canvas.translate((this.getWidth() - bodyWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        setClickEnable(isEnabled());
        // strokeColor is passed as the normal text color and textColor as the pressed one. Both
        // start as the same value, so by default one plain color is set.
        applyTextColor(strokeColor, textColor);
    }

    public final void applyBackground(int fillColor, int pressColor, float cornerRadius, int strokeWidth) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        GradientDrawable gradientDrawablePress = new GradientDrawable();
        gradientDrawable.setCornerRadius(cornerRadius);
        // A strokeColor of 0 falls back to defaultStrokeColor. The pressed drawable instead uses
        // pressColor for its stroke.
        gradientDrawable.setStroke(strokeWidth, strokeColor != 0 ? strokeColor : defaultStrokeColor);
        gradientDrawable.setColor(fillColor);
        // When the fill colors are equal, no state list is needed.
        if (fillColor == pressColor) {
            setBackgroundDrawable(gradientDrawable);
        } else {
            gradientDrawablePress.setCornerRadius(cornerRadius);
            gradientDrawablePress.setStroke(strokeWidth, pressColor);
            gradientDrawablePress.setColor(pressColor);
            StateListDrawable stateListDrawable = new StateListDrawable();
            int[] stateSet = new int[]{android.R.attr.state_pressed};
            // The pressed entry must come before the empty state set, because StateListDrawable
            // uses the first entry that matches and the empty set matches every state.
            stateListDrawable.addState(stateSet, gradientDrawablePress);
            stateListDrawable.addState(new int[0], gradientDrawable);
            setBackgroundDrawable(stateListDrawable);
        }
    }

    public final void applyTextColor(int textColor, int textPressColor) {
        if (textColor == textPressColor) {
            setTextColor(textColor);
        } else {
            // The order follows the same first-match rule: the pressed color first, then the
            // catch-all empty state.
            int[] colors = new int[]{textPressColor, textColor};
            int[][] states = new int[][]{{android.R.attr.state_pressed}, {}};
            setTextColor(new ColorStateList(states, colors));
        }
    }

    public void setCorner(float cornerRadius) {
        // Only stored. It takes effect when onSizeChanged next rebuilds the background.
        this.cornerRadius = cornerRadius;
    }

    public void setStroke(int strokeWidth) {
        // Only stored, like the corner radius. The default of 0 draws no visible stroke.
        this.strokeWidth = strokeWidth;
    }


}
