/*
 * FrameLayout that clips itself and its children to a rounded rectangle. init turns on outline
 * clipping, and setRadius stores the corner radius and, when it is positive, installs an outline
 * provider that draws a rounded rectangle over the view's full bounds. Each method first asks
 * PatchProxy and stops when the result reports isSupported.
 */
package com.calvalio.gamecenter.floatball.widget;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;

public class GameRoundRectFrameLayout extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Corner radius in pixels, 0 until setRadius is called; the provider reads it every time the
     * outline is rebuilt.
     */
    public float radius; // 圆角大小

    public GameRoundRectFrameLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public GameRoundRectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public GameRoundRectFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public GameRoundRectFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr);
    }

    public void init(Context context, AttributeSet attrs, int defStyleAttr) {
        if (PatchProxy.proxy(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, 6543,
                new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Rect rectBounds = new Rect();

        // Until a positive radius is set, clipping follows the view's default outline provider.
        setClipToOutline(true);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (PatchProxy.proxy(new Object[]{new Integer(w), new Integer(h), new Integer(oldw), new Integer(oldh)}, this, changeQuickRedirect, false, 6544,
                new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 设置圆角
     */
    public void setRadius(int radius) {
        if (PatchProxy.proxy(new Object[]{new Integer(radius)}, this, changeQuickRedirect, false, 6545,
                new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.radius = radius;

        // Any exception from applyOutline is ignored, so requestLayout still runs.
        try {
            applyOutline();
        } catch (Exception e) {
        }
        requestLayout(); // 请求重新布局
    }

    public final void applyOutline() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6546,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A zero or negative radius installs nothing and leaves any earlier provider in place.
        if (radius > 0) {
            setOutlineProvider(new ViewOutlineProvider() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void getOutline(View view, Outline outline) {
                    if (PatchProxy.proxy(new Object[]{view, outline}, this, changeQuickRedirect, false, 6547,
                            new Class[]{View.class, Outline.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // Uses the current width and height each time, so the rounded rect follows
                    // size changes; a 200 by 100 view with radius 16 clips to (0, 0, 200, 100)
                    // with 16 px corners.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
        }
    }


}
