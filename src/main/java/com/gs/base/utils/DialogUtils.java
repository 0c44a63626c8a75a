package com.gs.base.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.calvalio.base.utils.LoadProgressDialog;

/**
 * Loading and prompt dialogs of the cloud-storage and floating-menu screens.
 */
public class DialogUtils {

    public interface PromptDialogClickListener {

        void onPositiveClicked(Dialog dialog);

        void onNegativeClicked(Dialog dialog);
    }

    /**
     * A loading dialog the user can't cancel; returned unshown.
     */
    public static Dialog createLoadingDialog(Context context) {
        LoadProgressDialog dialog = new LoadProgressDialog(context, false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * A two-button prompt, returned unshown. Empty button texts fall back to OK / Cancel;
     * a neutral button is added only when its text is given, and dismisses the dialog.
     */
    public static Dialog createPromptDialog(Context context, String title, String message, String negativeText,
                                            String positiveText, String neutralText, final PromptDialogClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        final AlertDialog[] holder = new AlertDialog[1];
        builder.setPositiveButton(TextUtils.isEmpty(positiveText) ? context.getString(android.R.string.ok) : positiveText,
                (d, which) -> {
                    if (listener != null) {
                        listener.onPositiveClicked(holder[0]);
                    } else {
                        d.dismiss();
                    }
                });
        builder.setNegativeButton(TextUtils.isEmpty(negativeText) ? context.getString(android.R.string.cancel) : negativeText,
                (d, which) -> {
                    if (listener != null) {
                        listener.onNegativeClicked(holder[0]);
                    } else {
                        d.dismiss();
                    }
                });
        if (!TextUtils.isEmpty(neutralText)) {
            builder.setNeutralButton(neutralText, (d, which) -> d.dismiss());
        }
        holder[0] = builder.create();
        return holder[0];
    }
}
