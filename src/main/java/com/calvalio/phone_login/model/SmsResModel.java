package com.calvalio.phone_login.model;

import com.calvalio.base.model.BaseResModel;

/**
 * Answer to the SMS code request; captcha_key goes back with the code at login.
 */
public class SmsResModel extends BaseResModel {
    public String captcha_key;
}
