package com.calvalio.floatball.api;

import android.app.Activity;
import android.app.Application;

import com.base.router.facade.template.IProvider;

/**
 * The float ball plug-in's entry (route /gsc_float_ball_library/FloatingInterface): puts the ball
 * on the game's activity and takes it off.
 */
public interface IFloatingService extends IProvider {

    /** The plug-in's application, which the ball's views are made in. */
    void setApplication(Application application);

    void attach(Activity activity);

    void detach(Activity activity);

    /** The activity the ball is on, or null. */
    Activity currentActivity();
}
