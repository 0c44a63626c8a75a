package com.obratix.android.model;

/**
 * The request that asked for a captcha; its value goes back with the captcha answer.
 */
public class CaptchResultModel {
    public String resultValue;

    public CaptchResultModel(String resultValue) {
        this.resultValue = resultValue;
    }

    public String getResultValue() {
        return resultValue;
    }
}
