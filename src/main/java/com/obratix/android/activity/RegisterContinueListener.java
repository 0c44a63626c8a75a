/*
 * Handles the continue button after registration. When real-name auth is required, it shows the
 * auth submit view. Otherwise, login mode 0 copies the registered account and password into the
 * login inputs and shows the login page, and any other mode finishes registration.
 */
package com.obratix.android.activity;

import android.view.View;

import com.calvalio.base.SdkConfig;

public class RegisterContinueListener implements View.OnClickListener {
    public Login_RegActivity activity;

    @Override
    public void onClick(View view) {
        if (!SdkConfig.getInstance().needRealNameAuth()) {
            if (Login_RegActivity.getLoginMode(this.activity) == 0) {
                Login_RegActivity.getAccountInput(this.activity).setText(Login_RegActivity.getAccount(this.activity));
                Login_RegActivity.getPasswordInput(this.activity).setText(Login_RegActivity.getPassword(this.activity));
                Login_RegActivity.showLoginPage(this.activity);
            } else {
                Login_RegActivity.finishRegister(this.activity);
            }
        } else {
            this.activity.showAuthSubmit();
        }

    }
}
