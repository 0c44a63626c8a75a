/*
 * Clips the canvas to a rounded rectangle the size of the view just before ImageView paints, so
 * the image loses its corners; the background, drawn before onDraw, is not clipped. setRadius
 * stores the radius and asks for a redraw.
 */
package com.calvalio.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image drawn with rounded corners of the radius set in pixels.
 */
public class GSOvalImageView extends ImageView {

    /**
     * Kept and reset on each draw rather than made anew inside onDraw.
     */
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float radius;

    public GSOvalImageView(Context context) {
        super(context);
    }

    public GSOvalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of zero or less skips the clip, so the view draws as a plain ImageView.
        if (radius > 0) {
            clipPath.reset();
            bounds.set(0, 0, getWidth(), getHeight());
            clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }
}
