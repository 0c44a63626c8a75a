package com.calvalio.base.service;

import android.os.Bundle;

import com.base.router.facade.template.IProvider;
import com.calvalio.base.RouteObserver;

import java.util.Observable;

/**
 * One route step: subscribe runs process(), and the step ends with finish, interrupt or cancel.
 */
public interface RouteProcessService extends IProvider {
    RouteProcessService withParams(Bundle params);

    Observable subscribe(RouteObserver observer);

    void unSubscribe(RouteObserver observer);

    void process();

    void notifyFinish();

    void notifyFinish(Bundle param);

    void notifyInterrupt();

    void notifyCancel();
}
