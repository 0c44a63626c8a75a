package com.calvalio.account_unregister.model;

/**
 * Answer to the code request: captcha_key goes with the code in the application.
 */
public class AccountUnregisterCodeResModel {
    public String code;
    public String message;
    public CodeData data;

    public static class CodeData {
        public String captcha_key;
    }
}
