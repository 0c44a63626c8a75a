/*
 * A bottom hint pill built in code: a padded, centred TextView with a rounded background and text
 * from a string resource looked up by name; show and hide switch it between VISIBLE and GONE.
 */
package com.calvalio.floatball.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvalio.base.utils.DensityUtil;
import com.calvalio.base.utils.ResourceUtil;

/**
 * The delete area at the bottom, shown while the ball is dragged; dropping the ball on it hides
 * the ball.
 */
public class FloatDeleteLayout extends FrameLayout {

    public FloatDeleteLayout(Context context, FrameLayout.LayoutParams params) {
        super(context);
        // Position and size come entirely from the caller's params.
        setLayoutParams(params);
        TextView hint = new TextView(context);
        hint.setText(context.getString(ResourceUtil.getStringId(context, "fb_delete_hint")));
        hint.setTextColor(Color.WHITE);
        hint.setGravity(Gravity.CENTER);
        int padding = DensityUtil.dip2px(context, 12);
        hint.setPadding(padding, padding, padding, padding);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(DensityUtil.dip2px(context, 25));
        shape.setColor(Color.parseColor("#CC18191C"));
        hint.setBackground(shape);
        addView(hint);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        // GONE rather than INVISIBLE, so the hidden area takes no layout space and gets no
        // touches.
        setVisibility(GONE);
    }
}
