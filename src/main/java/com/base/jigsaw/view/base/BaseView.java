/*
 * Base of every native component. Each subclass wraps one Android view, handles its own attribute
 * keys and passes the rest here, where sizes and margins become pixels and the alignment code is
 * stored. getLinerLayoutParams and getRelativeLayoutParams then turn the stored values into layout
 * params for either kind of parent.
 */
package com.base.jigsaw.view.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.base.jigsaw.Jigsaw;
import com.base.jigsaw.cache.ViewCache;
import com.base.jigsaw.config.ViewConfig;
import com.base.jigsaw.execption.IJException;
import com.calvalio.base.utils.DensityUtil;

/**
 * A native component of a page. ViewManager sets its attributes by key; sizes and margins are dp.
 */
public abstract class BaseView {
    /**
     * Keys not listed in setAttribute's switch, such as ATTR_BG_COLOR and ATTR_BG_DRAWABLE, fall
     * to its default and take effect only in a subclass such as JView.
     */
    public static final int ATTR_WIDTH = 1;
    public static final int ATTR_HEIGHT = 2;
    public static final int ATTR_LEFT = 3;
    public static final int ATTR_TOP = 4;
    public static final int ATTR_BG_COLOR = 5;
    public static final int ATTR_HOR_ALIGNMENT = 6;
    public static final int ATTR_BG_DRAWABLE = 7;
    public static final int ATTR_RIGHT = 9;
    public static final int ATTR_BOTTOM = 16;
    public static final int ATTR_LAYOUT_ALIGNMENT = 17;

    /** Makes a component of one kind. */
    public interface IBuilder {
        BaseView build(ViewConfig config, ViewCache cache, IJException exception);
    }

    protected final Context context;
    protected final IJException exception;
    public int mode;
    public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    public int left, top, right, bottom;
    public int layoutAlignment;

    protected BaseView(IJException exception) {
        // The context is read once, so a component must be built while Jigsaw holds one.
        // JigsawActivity sets it in onCreate and clears it in onDestroy, and every subclass
        // creates its view from this context.
        this.context = Jigsaw.getInstance().getContext();
        this.exception = exception;
    }

    public abstract View getNativeView();

    public void configuration(int mode) {
        this.mode = mode;
    }

    /** Sets a text-valued attribute; unknown keys are left to subclasses. */
    public void setAttribute(int key, String value) {
        switch (key) {
            case ATTR_WIDTH:
                width = size(value);
                break;
            case ATTR_HEIGHT:
                height = size(value);
                break;
            case ATTR_LEFT:
                left = dp(value);
                break;
            case ATTR_TOP:
                top = dp(value);
                break;
            case ATTR_RIGHT:
                right = dp(value);
                break;
            case ATTR_BOTTOM:
                bottom = dp(value);
                break;
            case ATTR_LAYOUT_ALIGNMENT:
                // Stored as given, not converted; only codes 1 to 6 add a rule later.
                layoutAlignment = Integer.parseInt(value);
                break;
            default:
                break;
        }
    }

    /**
     * Int values go through the string path, so width -1 becomes "-1" and then MATCH_PARENT.
     */
    public void setAttribute(int key, int value) {
        setAttribute(key, String.valueOf(value));
    }

    /** Called once all attributes are set. */
    public void onParseView() {
    }

    public LinearLayout.LayoutParams getLinerLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.setMargins(left, top, right, bottom);
        return params;
    }

    /** Alignment: 1 centre, 2 left, 3 right, 4 top, 5 bottom, 6 centre horizontally. */
    public RelativeLayout.LayoutParams getRelativeLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.setMargins(left, top, right, bottom);
        // Index 0 is a placeholder so the code indexes the array directly. For example, 3 adds
        // ALIGN_PARENT_RIGHT, while 0 or anything above 6 adds no rule.
        int[] rules = {0, RelativeLayout.CENTER_IN_PARENT, RelativeLayout.ALIGN_PARENT_LEFT,
                RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_TOP,
                RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_HORIZONTAL};
        if (layoutAlignment > 0 && layoutAlignment < rules.length) {
            params.addRule(rules[layoutAlignment]);
        }
        return params;
    }

    protected int dp(String value) {
        // Parses a float, so "12.5" works here; non-numeric text throws NumberFormatException.
        return DensityUtil.dip2px(context, Float.parseFloat(value));
    }

    /** A negative size means fill the parent. */
    private int size(String value) {
        // Integer.parseInt runs first, so the value must be a whole number. "-1" gives
        // MATCH_PARENT and "48" gives 48 dp in pixels.
        return Integer.parseInt(value) < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : dp(value);
    }
}
