/*
 * Fixed set of redirect failure reasons. Each pairs a numeric code string with an English message,
 * set once at creation and returned unchanged by the getters.
 */
package com.base.redirect;

/**
 * Why a redirect failed, as the code and message handed to RedirectCallback.redirectFailure.
 */
public enum RedirectException {
    PARAM_ERROR("1001", "redirect params error"),
    URL_ERROR("1002", "no app can open the url"),
    INSIDE_ERROR("1003", "route not found"),
    REDIRECT_TPE_ERROR("1004", "redirect type error");

    private final String code;
    private final String message;

    RedirectException(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
