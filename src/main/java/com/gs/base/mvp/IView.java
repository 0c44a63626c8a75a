package com.gs.base.mvp;

import android.app.Activity;

/**
 * What a presenter may ask of a cloud-storage page.
 */
public interface IView {

    Activity getActivity();

    void showToastMessage(String msg);

    @Deprecated
    void showDialog();

    @Deprecated
    void hideDialog();

    void showLoadingDialog();

    void hideLoadingDialog();
}
