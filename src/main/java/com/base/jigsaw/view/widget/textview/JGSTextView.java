/*
 * Text component whose content is parsed as HTML. Only setText differs, so every other key behaves
 * as in JNativeTextView.
 */
package com.base.jigsaw.view.widget.textview;

import android.text.Html;

import com.base.jigsaw.cache.ViewCache;
import com.base.jigsaw.config.ViewConfig;
import com.base.jigsaw.execption.IJException;
import com.base.jigsaw.view.base.BaseView;

/**
 * A styled text: its content is HTML.
 */
public class JGSTextView extends JNativeTextView {

    public JGSTextView(IJException exception) {
        super(exception);
    }

    @Override
    protected void setText(String text) {
        // FROM_HTML_MODE_LEGACY needs API 24 or later; the parsed tags become styled spans on the
        // same TextView.
        textView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
    }

    public static class Builder implements IBuilder {
        @Override
        public BaseView build(ViewConfig config, ViewCache cache, IJException exception) {
            return new JGSTextView(exception);
        }
    }
}
