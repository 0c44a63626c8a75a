/*
 * Contract for hosting the ball: create builds it, the attach and detach pairs move it between an
 * activity, a Window or a given root FrameLayout, and getFloatBallView exposes the ball.
 */
package com.calvalio.floatball.api;

import android.app.Activity;
import android.view.Window;
import android.widget.FrameLayout;

import com.calvalio.floatball.FloatingManager;
import com.calvalio.floatball.widget.FloatBallLayout;

/**
 * Where the ball lives: created once, then moved from activity to activity (or window).
 */
public interface IManagerLifeCycle {
    FloatingManager create(Activity activity);

    FloatingManager attachActivity(Activity activity);

    FloatingManager detachActivity(Activity activity);

    FloatingManager attachToWindow(Window window);

    FloatingManager detachToWindow();

    FloatingManager attachToWindowRoot(FrameLayout windowRoot);

    FloatingManager detachToWindowRoot(FrameLayout windowRoot);

    /**
     * FloatingServiceImpl takes a null result to mean the ball is not created yet.
     */
    FloatBallLayout getFloatBallView();
}
