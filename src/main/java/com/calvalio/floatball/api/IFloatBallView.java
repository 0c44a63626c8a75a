package com.calvalio.floatball.api;

import android.view.WindowManager;

/**
 * What the ball tells its manager: its state while dragged, tapped or released (1 drag, 3 click,
 * 4 release) with its bounds, and screen changes.
 */
public interface IFloatBallView {
    WindowManager getWindowManager();

    void onConfigurationChanged();

    void setFloatStatus(int status, int left, int top, int right, int bottom);
}
