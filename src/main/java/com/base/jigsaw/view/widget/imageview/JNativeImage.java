/*
 * Image component: an ImageView scaled to fit and centred. Its source key resolves a drawable name
 * to a resource id, and every other key goes to BaseView for size, margins and alignment.
 */
package com.base.jigsaw.view.widget.imageview;

import android.view.View;
import android.widget.ImageView;

import com.base.jigsaw.cache.ViewCache;
import com.base.jigsaw.config.ViewConfig;
import com.base.jigsaw.execption.IJException;
import com.base.jigsaw.execption.JExceptionConstant;
import com.base.jigsaw.view.base.BaseView;
import com.calvalio.base.utils.ResourceUtil;

/**
 * An image from a drawable resource name; an unknown name is reported as a component error.
 */
public class JNativeImage extends BaseView {
    public static final int ATTR_SRC = 513;
    private final ImageView imageView;

    public JNativeImage(IJException exception) {
        super(exception);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public View getNativeView() {
        return imageView;
    }

    @Override
    public void setAttribute(int key, String value) {
        if (key != ATTR_SRC) {
            super.setAttribute(key, value);
            return;
        }
        // An id of 0 means the name did not resolve. The image then stays empty, and a listener,
        // if one is set, gets the name JExceptionConstant gives for code 2. Without a listener the
        // miss passes silently.
        int id = ResourceUtil.getDrawableId(context, value);
        if (id != 0) {
            imageView.setImageResource(id);
        } else if (exception != null) {
            exception.onError(JExceptionConstant.getName(2));
        }
    }

    public static class Builder implements IBuilder {
        @Override
        public BaseView build(ViewConfig config, ViewCache cache, IJException exception) {
            return new JNativeImage(exception);
        }
    }
}
