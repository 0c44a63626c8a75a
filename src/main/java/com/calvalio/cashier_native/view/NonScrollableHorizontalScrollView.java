/*
 * A HorizontalScrollView that ignores touch input, so users cannot drag it; its scroll position
 * can still be set from code.
 */
package com.calvalio.cashier_native.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.base.autopathbase.ChangeQuickRedirect;

/**
 * 自身禁止滑动事件滑动.
 */
public class NonScrollableHorizontalScrollView extends HorizontalScrollView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public NonScrollableHorizontalScrollView(Context context) {
        super(context);
    }

    public NonScrollableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollableHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override // android.widget.HorizontalScrollView, android.view.ViewGroup
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Never intercepts, so child views receive touches as they would in a plain container.
        return false;
    }

    @Override // android.widget.HorizontalScrollView, android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Touches that reach this view are not consumed; they pass up to the parent instead of
        // scrolling.
        return false;
    }
}
