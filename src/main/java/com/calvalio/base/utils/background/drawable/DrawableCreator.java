/*
 * Collects a corner radius and a fill colour through chained setters and turns them into a
 * rectangular GradientDrawable in build; each build call makes a new drawable, so one builder can
 * make several alike.
 */
package com.calvalio.base.utils.background.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Builds shape backgrounds in code.
 */
public class DrawableCreator {

    /**
     * A rectangle of one solid colour with rounded corners (radius in pixels).
     */
    public static class Builder {
        /**
         * Both start at zero: with no setter called, build gives square corners and colour 0,
         * which is fully transparent.
         */
        private float cornersRadius;
        private int solidColor;

        public Builder setCornersRadius(float cornersRadius) {
            this.cornersRadius = cornersRadius;
            return this;
        }

        public Builder setSolidColor(int solidColor) {
            this.solidColor = solidColor;
            return this;
        }

        public Drawable build() {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setCornerRadius(cornersRadius);
            drawable.setColor(solidColor);
            return drawable;
        }
    }
}
