package com.calvalio.base.mvp;

/**
 * View of the BasePresenter2 screens.
 */
public interface BaseView2 extends BaseView {
}
