/*
 * Holds one captcha answer as plain public fields, set once by the constructor and Serializable,
 * so the whole answer can be written and read back with Java serialization.
 */
package com.obratix.android.model;

import java.io.Serializable;

/**
 * The captcha page's answer: geetest fields for type "1", token and key for the image type "2".
 */
public class CaptchModel implements Serializable {
    public String type;
    public String captchKey;
    public String token;
    public String challenge;
    public String validate;
    public String seccode;
    public String userid;
    public String resultValue;

    /**
     * Arguments go to the fields in declaration order, and none is checked, so null or empty
     * values are kept as given.
     */
    public CaptchModel(String type, String captchKey, String token, String challenge, String validate, String seccode, String userid, String resultValue) {
        this.type = type;
        this.captchKey = captchKey;
        this.token = token;
        this.challenge = challenge;
        this.validate = validate;
        this.seccode = seccode;
        this.userid = userid;
        this.resultValue = resultValue;
    }
}
