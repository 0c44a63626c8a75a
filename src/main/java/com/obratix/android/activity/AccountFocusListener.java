/*
 * Reacts to focus changes on an account field of Login_RegActivity: losing focus hides the clear
 * and tip views, and gaining focus smoothly scrolls the form's scroll view to offset 200.
 */
package com.obratix.android.activity;

import android.view.View;

public class AccountFocusListener implements View.OnFocusChangeListener {
    public Login_RegActivity activity;

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            // Losing focus hides the clear and tip views.
            Login_RegActivity.getClearView(this.activity).setVisibility(View.GONE);
            Login_RegActivity.getTipView(this.activity).setVisibility(View.GONE);
        } else {
            Login_RegActivity.getScrollView(this.activity).smoothScrollTo(0, 200);
        }

    }
}
