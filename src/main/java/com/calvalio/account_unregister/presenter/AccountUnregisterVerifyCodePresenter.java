/*
 * Builds the request parameters for the two verify-step calls of account closure, sending a
 * one-time code and submitting the closure, and turns their raw replies into typed result models.
 * Each public method fills a fresh HashMap with a new random request_id plus its arguments under
 * snake_case keys, wraps the caller's callback, and hands both to
 * AccountUnregisterVerifyCodeModel. The wrappers parse with Gson and treat the string code "0" as
 * success. Any other code is converted with Integer.parseInt, falling back to -2 when that throws,
 * and a null parse is reported as -1. The wrappers' onComplete is empty, so the caller's
 * onComplete is never called through these paths.
 */
package com.calvalio.account_unregister.presenter;

import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.account_unregister.model.AccountUnregisterApplyResModel;
import com.calvalio.account_unregister.model.AccountUnregisterCodeResModel;
import com.calvalio.account_unregister.model.AccountUnregisterVerifyCodeModel;
import com.calvalio.base.mvp.ResultCallback;
import com.calvalio.cobbler.patch.PatchProxy;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.UUID;

public class AccountUnregisterVerifyCodePresenter {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The only model both methods send through; the presenter holds no other state.
     */
    public AccountUnregisterVerifyCodeModel model = new AccountUnregisterVerifyCodeModel();

    /**
     * All four strings are put into the map unchanged, nulls included; there is no check that otp
     * or accessKey is set before sending.
     */
    public void accountUnregisterApply(String accessKey, String otp, String otpChannelCategory, String captchaKey, final ResultCallback<AccountUnregisterApplyResModel> resultCallback) {
        if (!PatchProxy.proxy(new Object[]{accessKey, otp, otpChannelCategory, captchaKey, resultCallback}, this, changeQuickRedirect, false, 3662, new Class[]{String.class, String.class, String.class, String.class, ResultCallback.class}, Void.TYPE).isSupported) {
            HashMap hashMap = new HashMap();
            // A new UUID on each call, so a repeated submission carries a different request_id.
            hashMap.put("request_id", UUID.randomUUID().toString());
            hashMap.put("access_key", accessKey);
            hashMap.put("otp", otp);
            hashMap.put("otp_channel_category", otpChannelCategory);
            hashMap.put("captcha_key", captchaKey);
            ResultCallback applyCallback = new ResultCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                // Left empty: the model's onComplete, which follows every onFailure or onSuccess,
                // is not passed on to the caller.
                @Override
                public void onComplete() {
                }

                @Override
                public void onFailure(String message, int code) {
                    if (!PatchProxy.proxy(new Object[]{message, new Integer(code)}, this, changeQuickRedirect, false, 3667, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
                        ResultCallback listener = resultCallback;
                        if (listener != null) {
                            listener.onFailure(message, code);
                        }
                    }
                }

                @Override
                public void onSuccess(Object obj) {
                    if (!PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 3668, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        // The model delivers the raw reply as a String; any other type would make
                        // this cast throw ClassCastException.
                        onSuccess((String) obj);
                    }
                }

                public void onSuccess(String response) {
                    if (!PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 3666, new Class[]{String.class}, Void.TYPE).isSupported) {
                        ResultCallback<AccountUnregisterApplyResModel> listener = resultCallback;
                        if (listener != null) {
                            // Empty input makes Gson return null, which the next check reports as
                            // -1; malformed JSON throws from fromJson and is not caught here.
                            AccountUnregisterApplyResModel accountUnregisterApplyResModel = new Gson().fromJson(response, AccountUnregisterApplyResModel.class);
                            if (accountUnregisterApplyResModel == null) {
                                listener.onFailure("AccountUnregisterApplyResModel is null", -1);
                                return;
                            }
                            // TextUtils.equals accepts null, so a missing code compares unequal to
                            // "0" and ends in the failure branch, where parseInt throws and -2 is
                            // reported.
                            if (TextUtils.equals("0", accountUnregisterApplyResModel.code)) {
                                listener.onSuccess(accountUnregisterApplyResModel);
                                return;
                            }
                            try {
                                // Example: code "2001" is reported as 2001, while a non-numeric
                                // code is reported as -2; an exception thrown by the listener's
                                // onFailure also leads to a second report with -2.
                                listener.onFailure(accountUnregisterApplyResModel.message, Integer.parseInt(accountUnregisterApplyResModel.code));
                            } catch (Exception e) {
                                e.printStackTrace();
                                listener.onFailure(accountUnregisterApplyResModel.message, -2);
                            }
                        }
                    }
                }
            };
            // Sent only after the callback exists; the model calls it back once with the raw reply
            // string or a failure.
            this.model.unregisterApply(hashMap, applyCallback);
        }
    }

    /**
     * The captcha-related arguments are carried as they come: the method neither checks which ones
     * are set for the given captchaType nor combines them, leaving that to the server.
     */
    public void getCode(String accessKey, String captchaType, String otpChannelCategory, String challenge, String validate, String seccode, String ctoken, String imgCode, final ResultCallback<AccountUnregisterCodeResModel> resultCallback) {
        if (!PatchProxy.proxy(new Object[]{accessKey, captchaType, otpChannelCategory, challenge, validate, seccode, ctoken, imgCode, resultCallback}, this, changeQuickRedirect, false, 3661, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, ResultCallback.class}, Void.TYPE).isSupported) {
            HashMap hashMap = new HashMap();
            // A fresh request_id per call, independent of any earlier getCode or apply request.
            hashMap.put("request_id", UUID.randomUUID().toString());
            hashMap.put("access_key", accessKey);
            hashMap.put("captcha_type", captchaType);
            hashMap.put("otp_channel_category", otpChannelCategory);
            hashMap.put("ctoken", ctoken);
            hashMap.put("challenge", challenge);
            hashMap.put("validate", validate);
            hashMap.put("seccode", seccode);
            hashMap.put("img_code", imgCode);
            ResultCallback codeCallback = new ResultCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                // Empty on purpose of this wrapper's shape: the caller gets no onComplete from a
                // code request, only onSuccess or onFailure.
                @Override
                public void onComplete() {
                }

                @Override
                public void onFailure(String message, int code) {
                    if (!PatchProxy.proxy(new Object[]{message, new Integer(code)}, this, changeQuickRedirect, false, 3664, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
                        ResultCallback listener = resultCallback;
                        if (listener != null) {
                            listener.onFailure(message, code);
                        }
                    }
                }

                @Override
                public void onSuccess(Object obj) {
                    if (!PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 3665, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        onSuccess((String) obj);
                    }
                }

                public void onSuccess(String response) {
                    if (!PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 3663, new Class[]{String.class}, Void.TYPE).isSupported) {
                        ResultCallback<AccountUnregisterCodeResModel> listener = resultCallback;
                        if (listener != null) {
                            // Same parsing rules as the apply reply: a null result means empty
                            // input, and malformed JSON throws from fromJson.
                            AccountUnregisterCodeResModel accountUnregisterCodeResModel = new Gson().fromJson(response, AccountUnregisterCodeResModel.class);
                            if (accountUnregisterCodeResModel == null) {
                                listener.onFailure("AccountUnregisterCodeResModel is null", -1);
                                return;
                            }
                            // Only the exact string "0" counts as success; "00", " 0" or null all
                            // take the failure branch.
                            if (TextUtils.equals("0", accountUnregisterCodeResModel.code)) {
                                listener.onSuccess(accountUnregisterCodeResModel);
                                return;
                            }
                            try {
                                // A numeric code such as "3003" is passed through as 3003;
                                // anything parseInt rejects, or an exception from the listener
                                // itself, becomes -2.
                                listener.onFailure(accountUnregisterCodeResModel.message, Integer.parseInt(accountUnregisterCodeResModel.code));
                            } catch (Exception e) {
                                e.printStackTrace();
                                listener.onFailure(accountUnregisterCodeResModel.message, -2);
                            }
                        }
                    }
                }
            };
            // Hands the filled map and wrapper to the model's send_otp call; nothing is returned,
            // and all results arrive through the callback.
            this.model.getCode(hashMap, codeCallback);
        }
    }
}
