package com.obratix.android.utils;

import android.text.TextUtils;
import android.view.View;

/**
 * Helpers of the account screens.
 */
public class CommonUtils {

    public interface OnDialogClickListener {
        void click(View view);
    }

    /**
     * A paid-download game blocks an account whose signature does not match: the flag is "1" and
     * the same-sign flag is not "1".
     */
    public static boolean checkPaidDownload(String paidDownload, String sameSign) {
        return TextUtils.equals("1", paidDownload) && !TextUtils.equals("1", sameSign);
    }
}
