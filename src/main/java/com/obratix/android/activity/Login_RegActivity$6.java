package com.obratix.android.activity;

import android.view.View;

public class Login_RegActivity$6 implements View.OnFocusChangeListener {
    public Login_RegActivity activity;

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            // 8 is View.GONE. Losing focus hides the clear and tip views.
            Login_RegActivity.getClearView(this.activity).setVisibility(8);
            Login_RegActivity.getTipView(this.activity).setVisibility(8);
        } else {
            // Gaining focus scrolls the form to y=200.
            Login_RegActivity.getScrollView(this.activity).smoothScrollTo(0, 200);
        }

    }
}
