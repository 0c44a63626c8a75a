package com.calvalio.floatball.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Full-window layer over the game holding the ball, the delete area and custom views; touches
 * outside them go through to the game.
 */
public class FloatDefaultLayout extends FrameLayout {

    public FloatDefaultLayout(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
