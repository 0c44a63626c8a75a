package com.calvalio.base.mvp;

import java.lang.ref.WeakReference;

/**
 * Presenter holding its view weakly, so a finished screen is not kept alive by a request.
 */
public class BasePresenter2<V> extends BasePresenter {

    private WeakReference<V> viewRef;

    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    public boolean isViewAttached() {
        return getView() != null;
    }

    public boolean isViewDetached() {
        return !isViewAttached();
    }

    @Override
    public void destroy() {
        detachView();
    }
}
