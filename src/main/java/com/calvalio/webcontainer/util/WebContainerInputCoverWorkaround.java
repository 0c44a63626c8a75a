/*
 * Resizes the first child of an activity's content frame to the visible part of the window on
 * every global layout pass, so the on-screen keyboard does not cover it. assistActivity creates
 * one instance per call, and that instance registers a listener on the child. Each pass compares
 * the bottom of the visible frame with the last value handled. Only when it moved does the pass
 * set the child's height and request a new layout.
 */
package com.calvalio.webcontainer.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Keeps an activity's content above the keyboard where adjustResize does not work (full-screen
 * windows): the content's height follows the visible part of the window.
 */
public class WebContainerInputCoverWorkaround {
    public View childOfContent;
    /**
     * Bottom of the visible frame at the last resize; it starts at 0, so the first layout pass
     * with a non-zero bottom always resizes.
     */
    public int usableHeightPrevious;
    public FrameLayout.LayoutParams frameLayoutParams;

    /**
     * Each call registers another listener, so calling it twice for one activity makes two
     * instances resize the same child. The instance is kept alive only by its listener
     * registration.
     */
    public static void assistActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        FrameLayout content = activity.findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        new WebContainerInputCoverWorkaround(content.getChildAt(0));
    }

    private WebContainerInputCoverWorkaround(View child) {
        childOfContent = child;
        // The child's layout params must be FrameLayout.LayoutParams, or this cast throws
        // ClassCastException; null params skip every resize.
        frameLayoutParams = (FrameLayout.LayoutParams) childOfContent.getLayoutParams();
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        // The frame's bottom edge in window coordinates, not its height, so a status bar above the
        // content does not reduce it.
        int usableHeightNow = r.bottom;
        if (usableHeightNow != usableHeightPrevious && frameLayoutParams != null) {
            int usableHeightSansKeyboard = childOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // The keyboard counts as shown when it hides more than a quarter of the root view.
            // With root 2000 and bottom 1200, the difference is 800, over 500, so the height
            // becomes 1200. With bottom 1800, the difference is 200, so the height goes back to
            // MATCH_PARENT.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                frameLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            childOfContent.requestLayout();
            // Stored only after a resize, so later passes with the same bottom do nothing; this
            // keeps requestLayout from retriggering itself endlessly.
            usableHeightPrevious = usableHeightNow;
        }
    }
}
