package com.calvalio.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * The SDK's loading dialog: a spinner on a see-through window (layout gsc_layout_loadprogress).
 */
public class LoadProgressDialog extends Dialog {

    /**
     * touchClose lets the back key and a touch outside close the dialog.
     */
    public LoadProgressDialog(Context context, boolean touchClose) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(context, "gsc_layout_loadprogress"));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(touchClose);
        setCanceledOnTouchOutside(touchClose);
    }
}
