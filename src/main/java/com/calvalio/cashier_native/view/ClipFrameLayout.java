/*
 * A FrameLayout that clips its children's drawing to a rounded rectangle with a 12dp radius on
 * every corner. The radii are computed once in the constructor. The clip path is rebuilt on each
 * dispatchDraw from the current scroll offset and the measured size.
 */
package com.calvalio.cashier_native.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;

/**
 * 通过裁剪绘制区域实现圆角的FrameLayout.
 */
public class ClipFrameLayout extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Eight values, an x and a y radius for each of the four corners, as Path.addRoundRect
     * expects. Because the array is public, changes to it apply on the next draw.
     */
    public float[] cornerRadii;

    public ClipFrameLayout(Context context) {
        this(context, null);
    }

    public ClipFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 12dp converted to pixels for the current screen density, e.g. 24px at density 2.0.
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0f, getResources().getDisplayMetrics());
        float[] radii = new float[8];
        this.cornerRadii = radii;
        radii[0] = dp;
        radii[1] = dp;
        radii[2] = dp;
        radii[3] = dp;
        radii[4] = dp;
        radii[5] = dp;
        radii[6] = dp;
        radii[7] = dp;
    }

    @Override // android.view.ViewGroup, android.view.View
    public void dispatchDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 5745, new Class[]{Canvas.class}, void.class).isSupported) {
            return;
        }
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        Path path = new Path();
        // All edges follow the scroll offsets because the canvas is already shifted by the scroll here.
        // This keeps the clip over the visible area.
        path.addRoundRect(new RectF(scrollX, scrollY, scrollX + getMeasuredWidth(), scrollY + getMeasuredHeight()), this.cornerRadii, Path.Direction.CW);
        // Only the children are clipped; the view's own background and onDraw output are drawn
        // before dispatchDraw and keep square corners.
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
    }
}
