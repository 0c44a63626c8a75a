/*
 * Plain block component: an empty View whose background comes from a "#RRGGBB" colour or a named
 * drawable. Other keys go to BaseView.
 */
package com.base.jigsaw.view.widget.view;

import android.graphics.Color;
import android.view.View;

import com.base.jigsaw.cache.ViewCache;
import com.base.jigsaw.config.ViewConfig;
import com.base.jigsaw.execption.IJException;
import com.base.jigsaw.view.base.BaseView;
import com.calvalio.base.utils.ResourceUtil;

/**
 * A plain block: background colour ("#RRGGBB") or drawable (resource name).
 */
public class JView extends BaseView {
    private final View view;

    public JView(IJException exception) {
        super(exception);
        view = new View(context);
    }

    @Override
    public View getNativeView() {
        return view;
    }

    @Override
    public void setAttribute(int key, String value) {
        if (key == ATTR_BG_COLOR) {
            // Both keys set the background, so the one that arrives last wins. Color.parseColor
            // throws IllegalArgumentException on text it cannot read.
            view.setBackgroundColor(Color.parseColor(value));
        } else if (key == ATTR_BG_DRAWABLE) {
            // An unresolved name gives id 0, which setBackgroundResource treats as removing the
            // background.
            view.setBackgroundResource(ResourceUtil.getDrawableId(context, value));
        } else {
            super.setAttribute(key, value);
        }
    }

    public static class Builder implements IBuilder {
        @Override
        public BaseView build(ViewConfig config, ViewCache cache, IJException exception) {
            return new JView(exception);
        }
    }
}
