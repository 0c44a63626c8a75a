/*
 * A vertical, centred LinearLayout built in code with a 28dp icon above a white label; both views
 * are kept as final fields so callers can change them later.
 */
package com.calvalio.floatball.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvalio.base.utils.DensityUtil;

/**
 * One menu item: its icon over its label.
 */
public class FloatItemLayout extends LinearLayout {
    public final ImageView icon;
    public final TextView label;

    public FloatItemLayout(Context context, LinearLayout.LayoutParams params, int imgId, String text) {
        super(context);
        setLayoutParams(params);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        // An id of 0 means no icon, but the ImageView is still added, so the 28dp slot remains and
        // labels line up.
        if (imgId != 0) icon.setImageResource(imgId);
        int size = DensityUtil.dip2px(context, 28);
        addView(icon, new LinearLayout.LayoutParams(size, size));
        label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label);
    }
}
