/*
 * Shows text built from segments that each carry their own pixel size, color and vertical
 * alignment. Every append stores a Segment and rebuilds the whole text. computeLineMetrics merges
 * the font metrics of all segment sizes into one VerticalMetrics, and each segment's text is
 * wrapped in a StyledSpan that shares that object. getSize reports the merged metrics so the line
 * is tall enough for the largest segment, and draw shifts each segment's baseline by its
 * alignment. segments is public, so changes made to it directly show only after rebuildText runs.
 */
package com.calvalio.cashier_native.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class GSMultiStyleTextView extends TextView {
    // Vertical alignment of a segment relative to the combined line metrics
    private static final int ALIGN_TOP = 0;
    private static final int ALIGN_CENTER = 1;
    private static final int ALIGN_BASELINE = 2;

    public final List<Segment> segments = new ArrayList<>();

    public GSMultiStyleTextView(Context context) {
        super(context);
    }

    public GSMultiStyleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GSMultiStyleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GSMultiStyleTextView clear() {
        segments.clear();
        setText("");
        return this;
    }

    public GSMultiStyleTextView appendText(CharSequence text, float sp, int color) {
        return appendStyledText(text, sp, color, ALIGN_BASELINE);
    }

    public GSMultiStyleTextView appendStyledText(CharSequence text, float sp, int color, int align) {
        // A null text is stored as an empty segment. The size is converted from sp to pixels here,
        // using the display metrics at append time.
        segments.add(new Segment(text == null ? "" : text, spToPx(sp), color, align));
        rebuildText();
        return this;
    }

    public final float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    /**
     * Rebuilds the spans from scratch on every call, so every span always sees metrics that
     * include every current segment.
     */
    public final void rebuildText() {
        if (segments.isEmpty()) {
            setText("");
            return;
        }
        // Computed once before the loop because every StyledSpan keeps a reference to this same
        // object.
        VerticalMetrics metrics = computeLineMetrics();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (Segment segment : segments) {
            int start = builder.length();
            builder.append(segment.text);
            int end = builder.length();
            builder.setSpan(new StyledSpan(segment, metrics), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(builder);
    }

    public final VerticalMetrics computeLineMetrics() {
        // Works on a copy, so changing the text size per segment leaves the view's own paint
        // untouched.
        TextPaint paint = new TextPaint(getPaint());
        VerticalMetrics metrics = null;
        for (Segment segment : segments) {
            paint.setTextSize(segment.textSize);
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            VerticalMetrics currentMetrics = new VerticalMetrics(fm.top, fm.ascent, fm.descent, fm.bottom);
            if (metrics == null) {
                metrics = currentMetrics;
            } else {
                // Top and ascent are negative offsets above the baseline, so min keeps the tallest
                // extent. For example, ascents of -20 and -30 merge to -30, and descents of 5 and
                // 8 merge to 8.
                metrics.top = Math.min(metrics.top, currentMetrics.top);
                metrics.ascent = Math.min(metrics.ascent, currentMetrics.ascent);
                metrics.descent = Math.max(metrics.descent, currentMetrics.descent);
                metrics.bottom = Math.max(metrics.bottom, currentMetrics.bottom);
            }
        }
        // Reached only with no segments. rebuildText returns before calling this in that case, but
        // the method is public.
        if (metrics == null) {
            metrics = new VerticalMetrics(0, 0, 0, 0);
        }
        return metrics;
    }

    public static final class Segment {
        public final CharSequence text;
        public final float textSize;
        public final int color;
        public final int align;

        public Segment(CharSequence text, float textSize, int color, int align) {
            this.text = text;
            this.textSize = textSize;
            this.color = color;
            this.align = align;
        }
    }

    public static final class VerticalMetrics {
        public int top;
        public int ascent;
        public int descent;
        public int bottom;

        public VerticalMetrics(int top, int ascent, int descent, int bottom) {
            this.top = top;
            this.ascent = ascent;
            this.descent = descent;
            this.bottom = bottom;
        }
    }

    public static final class StyledSpan extends ReplacementSpan {
        public final Segment segment;
        public final VerticalMetrics metrics;

        public StyledSpan(Segment segment, VerticalMetrics metrics) {
            this.segment = segment;
            this.metrics = metrics;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            TextPaint spanPaint = new TextPaint(paint);
            spanPaint.setTextSize(segment.textSize);
            // fm is null when the layout asks only for width. Writing the merged values makes
            // every span report the same line height.
            if (fm != null) {
                fm.top = metrics.top;
                fm.ascent = metrics.ascent;
                fm.descent = metrics.descent;
                fm.bottom = metrics.bottom;
            }
            // The width is measured at the segment's own size, not the view's size, and rounded to
            // whole pixels.
            return Math.round(spanPaint.measureText(text, start, end));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            TextPaint spanPaint = new TextPaint(paint);
            spanPaint.setTextSize(segment.textSize);
            spanPaint.setColor(segment.color);
            spanPaint.setAntiAlias(true);
            Paint.FontMetricsInt fm = spanPaint.getFontMetricsInt();
            // y is the shared line baseline. The segment is drawn at that baseline shifted by its
            // alignment.
            int baseline = adjustBaseline(y, fm, segment.align);
            canvas.drawText(text, start, end, x, baseline, spanPaint);
        }

        /**
         * For ALIGN_CENTER with a segment top of -20 and bottom of 6, the segment center is -7.
         * With a line top of -40 and bottom of 10, the line center is -15, so the baseline moves
         * by -8, that is 8 px up. Integer division truncates toward zero.
         */
        public final int adjustBaseline(int lineBaseline, Paint.FontMetricsInt fm, int align) {
            switch (align) {
                case ALIGN_CENTER:
                    int segmentCenter = (fm.top + fm.bottom) / 2;
                    int lineCenter = (metrics.top + metrics.bottom) / 2;
                    return lineBaseline + (lineCenter - segmentCenter);
                case ALIGN_TOP:
                    // Moves the segment so that its top meets the line's top. With a line top of
                    // -40 and a segment top of -20, the baseline shifts by -20.
                    return lineBaseline + (metrics.top - fm.top);
                case ALIGN_BASELINE:
                default:
                    return lineBaseline;
            }
        }
    }
}
