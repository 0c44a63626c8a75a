package com.calvalio.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

/**
 * A dialog showing one of the SDK's dialog layouts; the views given to setViewListener report
 * their clicks with their id.
 */
public class CommonDialog extends Dialog {

    public interface OnCloseListener {
        void onClick(Dialog dialog, int viewId);
    }

    public CommonDialog(Context context, int layoutId) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Creates the dialog of layoutId and shows it.
     */
    public static CommonDialog showDialog(Context context, int layoutId) {
        CommonDialog dialog = new CommonDialog(context, layoutId);
        dialog.show();
        return dialog;
    }

    public CommonDialog setOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    public CommonDialog setViewListener(final OnCloseListener listener, int... viewIds) {
        for (final int id : viewIds) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(v -> listener.onClick(CommonDialog.this, id));
            }
        }
        return this;
    }
}
