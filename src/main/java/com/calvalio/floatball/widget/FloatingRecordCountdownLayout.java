/*
 * A countdown TextView. start shows COUNT, calls onStart and posts tick, which runs once a second
 * on a main-looper Handler, decrementing and redrawing until zero, when it calls onEnd. A click
 * removes the pending tick and calls onCancel.
 */
package com.calvalio.floatball.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The 3-2-1 shown before screen recording starts; a tap cancels it.
 */
public class FloatingRecordCountdownLayout extends TextView {
    public static final int COUNT = 3;

    public interface OnCountDownListener {
        void onStart(View view);

        void onCancel(View view);

        void onEnd(View view);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnCountDownListener listener;
    /**
     * Seconds left; shared between start and tick.
     */
    private int left;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            left--;
            // Example with COUNT 3: start shows 3; after 1 s tick shows 2, after 2 s shows 1,
            // after 3 s left reaches 0 and onEnd fires without 0 ever being shown.
            if (left <= 0) {
                if (listener != null) listener.onEnd(FloatingRecordCountdownLayout.this);
                return;
            }
            setText(String.valueOf(left));
            handler.postDelayed(this, 1000);
        }
    };

    public FloatingRecordCountdownLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(40);
        shape.setColor(Color.parseColor("#CC18191C"));
        setBackground(shape);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the pending tick is removed; left keeps its value until start resets it.
                handler.removeCallbacks(tick);
                if (listener != null) listener.onCancel(FloatingRecordCountdownLayout.this);
            }
        });
    }

    public void setOnCountDownListener(OnCountDownListener listener) {
        this.listener = listener;
    }

    public void start() {
        left = COUNT;
        setText(String.valueOf(left));
        // onStart fires before the first tick is posted.
        if (listener != null) listener.onStart(this);
        handler.postDelayed(tick, 1000);
    }
}
