package com.gs.base.mvp;

/**
 * Presenter of a cloud-storage page; getView() is null while no view is attached.
 */
public class BasePresenter<V extends IView> {

    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public V getView() {
        return view;
    }
}
