package com.calvalio.base.mvp;

/**
 * Presenter of a BaseActivity; the activity calls destroy() when it goes.
 */
public class BasePresenter {

    public void destroy() {
    }
}
