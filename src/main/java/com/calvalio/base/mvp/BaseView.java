package com.calvalio.base.mvp;

import android.content.Context;

/**
 * What a presenter may ask of every screen: the loading dialog and a context.
 */
public interface BaseView {

    void showDialog();

    void hideDialog();

    Context getContext();
}
