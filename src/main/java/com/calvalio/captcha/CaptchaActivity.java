package com.calvalio.captcha;

import android.os.Bundle;
import android.text.TextUtils;

import com.base.commonlib.callback.CallbackManager;
import com.calvalio.base.model.CaptchaH5Model;
import com.obratix.android.activity.CaptchaWebActivity;
import com.obratix.android.model.CaptchModel;

import com.google.gson.Gson;

/**
 * Captcha screen of the SDK ("key_captcha_type", optional "captcha_url"). The page's answer goes
 * to the caller's callback as a CaptchaH5Model under "cb_captcha" (null when the page gave up):
 * "cb_captcha_account_unregister" for the account close captchas, else "cb_captcha_initiative".
 */
public class CaptchaActivity extends CaptchaWebActivity {

    @Override
    public String bridgeType() {
        return CAPTCHA_PUBLIC;
    }

    public String callbackKey() {
        String type = getIntent().getStringExtra("key_captcha_type");
        if (type != null && type.contains("acc_unregister")) {
            return "cb_captcha_account_unregister";
        }
        return "cb_captcha_initiative";
    }

    @Override
    public void onClick(CaptchModel captchModel, String result) {
        CaptchaH5Model model = null;
        if (captchModel != null && !TextUtils.isEmpty(result)) {
            try {
                model = new Gson().fromJson(result, CaptchaH5Model.class);
            } catch (Throwable ignored) {
            }
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("cb_captcha", model);
        finish();
        CallbackManager.getInstance().getCallback().callback(callbackKey(), bundle);
    }
}
