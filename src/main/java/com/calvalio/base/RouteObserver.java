package com.calvalio.base;

import android.os.Bundle;

import java.util.Observable;
import java.util.Observer;

/**
 * Hears how a route step ended: onFinish with its bundle, onInterrupt or onCancel. A step is a
 * provider the router creates once, so the observer leaves it at its end: a later run of the
 * same step reaches only the observers subscribed to that run.
 */
public abstract class RouteObserver implements Observer {

    @Override
    public void update(Observable observable, Object status) {
        if (!(status instanceof Bundle)) {
            return;
        }
        Bundle bundle = (Bundle) status;
        observable.deleteObserver(this);
        switch (bundle.getInt(GSRoute.KEY_STATUS, 0)) {
            case 1:
                Bundle data = bundle.getBundle(GSRoute.KEY_DATA);
                onFinish(data != null ? data : new Bundle());
                break;
            case 2:
                onCancel();
                break;
            default:
                onInterrupt();
                break;
        }
    }

    public abstract void onFinish(Bundle bundle);

    public abstract void onInterrupt();

    public abstract void onCancel();
}
