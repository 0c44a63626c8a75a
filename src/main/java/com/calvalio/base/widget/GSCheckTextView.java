package com.calvalio.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

/**
 * A text (the terms line) that a tap checks and unchecks; the click listener sees the new state.
 */
public class GSCheckTextView extends CheckedTextView {

    public GSCheckTextView(Context context) {
        super(context);
    }

    public GSCheckTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }
}
