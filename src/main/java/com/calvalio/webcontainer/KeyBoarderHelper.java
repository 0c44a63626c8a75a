package com.calvalio.webcontainer;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * For the full-screen container: pads the root view's bottom by the keyboard's height while the
 * keyboard shows, so the page's input stays visible.
 */
public class KeyBoarderHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    public View rootView;
    public int lastPadding = -1;

    public KeyBoarderHelper(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = rootView.getRootView().getHeight();
        int covered = screenHeight - visible.bottom;
        // Less than a quarter of the screen covered is taken as no keyboard (navigation bar).
        int padding = covered > screenHeight / 4 ? covered : 0;
        if (padding != lastPadding) {
            lastPadding = padding;
            rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop(), rootView.getPaddingRight(), padding);
        }
    }
}
