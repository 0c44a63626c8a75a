/*
 * A draggable ball positioned through its FrameLayout margins. onTouchEvent records the down point
 * and starting margins, and turns moves past the touch slop into a drag that updates the margins
 * through moveTo. On release it reports and then snaps to an edge through snapToSide. Bounds come
 * from the root size when set, else the screen size, and the top can be kept below the status bar.
 * Each status goes to the IFloatBallView listener with the ball's current rect.
 */
package com.calvalio.floatball.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvalio.base.utils.DensityUtil;
import com.calvalio.floatball.api.IFloatBallView;

/**
 * The ball: a tap reports a click (3), a drag moves it and reports each step (1), the release
 * reports (4) where it was let go and then snaps it to the nearer side.
 */
public class FloatBallLayout extends FrameLayout {
    public static final int STATUS_DRAG = 1;
    public static final int STATUS_CLICK = 3;
    public static final int STATUS_RELEASE = 4;

    public IFloatBallView listener;
    /**
     * Mutated in place on each move and reapplied; firstInitAnim replaces it.
     */
    public FrameLayout.LayoutParams params;
    public int screenWidth, screenHeight;
    /**
     * Zero means not set, and the bounds then fall back to screenWidth and screenHeight.
     */
    public int rootWidth, rootHeight;
    public boolean hasNotch, useStatusBarHeight;
    public int statusBarHeight;
    public Rect notchRect;
    /**
     * A finger that moves no further than this many pixels from the down point counts as a tap,
     * not a drag.
     */
    private final int touchSlop;
    private float downX, downY;
    /**
     * Margins at touch-down. Drag offsets are added to these rather than summed move by move, so
     * int rounding does not drift.
     */
    private int startLeft, startTop;
    private boolean dragging;

    public FloatBallLayout(Context context, FrameLayout.LayoutParams params, int screenWidth, int screenHeight) {
        super(context);
        this.params = params;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int size = DensityUtil.dip2px(context, 48);
        TextView ball = new TextView(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.parseColor("#CC18191C"));
        circle.setStroke(DensityUtil.dip2px(context, 2), Color.parseColor("#FF23ADE5"));
        ball.setBackground(circle);
        ball.setGravity(Gravity.CENTER);
        ball.setTextColor(Color.WHITE);
        ball.setText("G");
        addView(ball, new FrameLayout.LayoutParams(size, size));
        // The caller's params hold the margins that place the ball in its parent.
        setLayoutParams(params);
    }

    public void setViewListener(IFloatBallView listener) {
        this.listener = listener;
    }

    public void setScreenWH(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public void setRootViewWH(int width, int height) {
        rootWidth = width;
        rootHeight = height;
    }

    public void setNotchParams(boolean hasNotch, boolean useStatusBarHeight, int statusBarHeight, Rect notchRect) {
        this.hasNotch = hasNotch;
        this.useStatusBarHeight = useStatusBarHeight;
        this.statusBarHeight = statusBarHeight;
        this.notchRect = notchRect;
    }

    /** Puts the ball at the given spot, fully opaque. */
    public void firstInitAnim(Context context, FrameLayout.LayoutParams params) {
        // Later drags mutate this new params object.
        this.params = params;
        setLayoutParams(params);
        setAlpha(1f);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-based, so moving the view under the finger does not
                // shift the reference point.
                downX = event.getRawX();
                downY = event.getRawY();
                startLeft = params.leftMargin;
                startTop = params.topMargin;
                dragging = false;
                // Returning true claims the gesture, so move and up events arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                // Example: touchSlop 16 and a move of dx=10, dy=10 gives hypot about 14.1, still a
                // tap; dx=12, dy=12 gives about 17 and starts the drag. Once started it lasts
                // until up or cancel.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Example: down at margins (100, 300) and the finger moved (+40, -20) puts the
                    // ball at (140, 280) before clamping.
                    moveTo(startLeft + (int) dx, startTop + (int) dy);
                    report(STATUS_DRAG);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    // A cancelled tap reports nothing; only a real up counts as a click.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        report(STATUS_CLICK);
                    }
                } else {
                    // Released is reported at the drop point before the snap, so the listener sees
                    // where the ball was let go.
                    report(STATUS_RELEASE);
                    snapToSide();
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int maxLeft() {
        // Example: root width 1080 and ball width 144 give a max left of 936; a ball wider than
        // the area clamps to 0.
        return Math.max(0, (rootWidth > 0 ? rootWidth : screenWidth) - getWidth());
    }

    private int maxTop() {
        return Math.max(0, (rootHeight > 0 ? rootHeight : screenHeight) - getHeight());
    }

    private void moveTo(int left, int top) {
        params.leftMargin = Math.max(0, Math.min(left, maxLeft()));
        // The floor is the status bar height when useStatusBarHeight is set. If maxTop is below
        // that floor, the outer max wins and the floor is kept.
        params.topMargin = Math.max(useStatusBarHeight ? statusBarHeight : 0, Math.min(top, maxTop()));
        setLayoutParams(params);
    }

    private void snapToSide() {
        // Example: width 1080, ball 144 at left 400 gives center 472 < 540, so it snaps to 0; at
        // left 500 the center is 572 and it goes to 936.
        int center = params.leftMargin + getWidth() / 2;
        int width = rootWidth > 0 ? rootWidth : screenWidth;
        // The top margin is passed back through moveTo, so it is clamped again.
        moveTo(center < width / 2 ? 0 : maxLeft(), params.topMargin);
    }

    private void report(int status) {
        // With no listener the ball still moves and snaps, just silently.
        if (listener != null) {
            int left = params.leftMargin, top = params.topMargin;
            // Bounds are in the parent's coordinates: the margins plus the laid-out size.
            listener.setFloatStatus(status, left, top, left + getWidth(), top + getHeight());
        }
    }
}
