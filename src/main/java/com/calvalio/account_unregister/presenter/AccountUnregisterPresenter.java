/*
 * Adapts AccountUnregisterModel's two calls, cancelling a pending closure and loading the initial
 * closure state, into typed results for a caller. Each method wraps the caller's ResultCallback in
 * an anonymous one that forwards onComplete and onFailure unchanged. The wrapper's
 * onSuccess(Object) casts the reply to String and parses it with Gson into a response model, and a
 * null parse fails with -1. The two parsers read the status code differently: the cancel reply
 * carries an int compared with 0, while the init reply carries a string compared with "0" and
 * converted with Integer.parseInt on failure.
 */
package com.calvalio.account_unregister.presenter;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.account_unregister.model.AccountUnregisterCancelResModel;
import com.calvalio.account_unregister.model.AccountUnregisterInitResModel;
import com.calvalio.account_unregister.model.AccountUnregisterModel;
import com.calvalio.base.mvp.ResultCallback;
import com.calvalio.cobbler.patch.PatchProxy;

import com.google.gson.Gson;

public class AccountUnregisterPresenter {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Both calls go through this single model instance; the presenter keeps no other state between
     * calls.
     */
    public AccountUnregisterModel model = new AccountUnregisterModel();

    /**
     * accessKey is handed straight to the model; on server code 0 the listener receives
     * data.success as its Boolean result.
     */
    public void accountUnregisterCancel(String accessKey, final ResultCallback<Boolean> resultCallback) {
        if (!PatchProxy.proxy(new Object[]{accessKey, resultCallback}, this, changeQuickRedirect, false, 3652, new Class[]{String.class, ResultCallback.class}, Void.TYPE).isSupported) {
            this.model.executeCancelUnregister(accessKey, new ResultCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onComplete() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3659, new Class[0], Void.TYPE).isSupported) {
                        ResultCallback listener = resultCallback;
                        // Forwarded as is, so the caller's onComplete fires whenever the model
                        // sends it, after success or failure alike.
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }
                }

                @Override
                public void onFailure(String message, int code) {
                    if (!PatchProxy.proxy(new Object[]{message, new Integer(code)}, this, changeQuickRedirect, false, 3658, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
                        ResultCallback listener = resultCallback;
                        if (listener != null) {
                            listener.onFailure(message, code);
                        }
                    }
                }

                @Override
                public void onSuccess(Object obj) {
                    if (!PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 3660, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        // The model delivers a raw String through the untyped interface; anything
                        // else would make this cast throw ClassCastException.
                        onSuccess((String) obj);
                    }
                }

                public void onSuccess(String response) {
                    if (!PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 3657, new Class[]{String.class}, Void.TYPE).isSupported) {
                        ResultCallback<Boolean> listener = resultCallback;
                        if (listener != null) {
                            // Gson returns null for empty input, which the next check reports as
                            // -1; malformed JSON makes fromJson throw, and that exception is not
                            // caught in this method.
                            AccountUnregisterCancelResModel accountUnregisterCancelResModel = new Gson().fromJson(response, AccountUnregisterCancelResModel.class);
                            if (accountUnregisterCancelResModel == null) {
                                listener.onFailure("AccountUnregisterCancelResModel is null", -1);
                                return;
                            }
                            int code = accountUnregisterCancelResModel.code;
                            // Any non-zero int code counts as a server-side failure and is passed
                            // to the caller unchanged, for example 1005 stays 1005.
                            if (code != 0) {
                                // The try guards only the listener's own onFailure: if that
                                // throws, the same failure is reported a second time with code -2.
                                try {
                                    listener.onFailure(accountUnregisterCancelResModel.message, code);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    listener.onFailure(accountUnregisterCancelResModel.message, -2);
                                }
                            } else if (accountUnregisterCancelResModel.data != null) {
                                listener.onSuccess(accountUnregisterCancelResModel.data.success);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * The listener is untyped here and receives the whole parsed AccountUnregisterInitResModel
     * rather than a single field.
     */
    public void accountUnregisterInit(final ResultCallback resultCallback) {
        if (!PatchProxy.proxy(new Object[]{resultCallback}, this, changeQuickRedirect, false, 3651, new Class[]{ResultCallback.class}, Void.TYPE).isSupported) {
            this.model.executeInit(new ResultCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onComplete() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3655, new Class[0], Void.TYPE).isSupported) {
                        ResultCallback listener = resultCallback;
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }
                }

                @Override
                public void onFailure(String message, int code) {
                    if (!PatchProxy.proxy(new Object[]{message, new Integer(code)}, this, changeQuickRedirect, false, 3654, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
                        ResultCallback listener = resultCallback;
                        if (listener != null) {
                            listener.onFailure(message, code);
                        }
                    }
                }

                @Override
                public void onSuccess(Object obj) {
                    if (!PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 3656, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        onSuccess((String) obj);
                    }
                }

                public void onSuccess(String response) {
                    if (!PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 3653, new Class[]{String.class}, Void.TYPE).isSupported) {
                        ResultCallback listener = resultCallback;
                        if (listener != null) {
                            AccountUnregisterInitResModel accountUnregisterInitResModel = new Gson().fromJson(response, AccountUnregisterInitResModel.class);
                            if (accountUnregisterInitResModel == null) {
                                listener.onFailure("AccountUnregisterInitResModel is null", -1);
                                return;
                            }
                            // A null code compares false and falls through to the failure branch.
                            if ("0".equals(accountUnregisterInitResModel.code)) {
                                listener.onSuccess(accountUnregisterInitResModel);
                                return;
                            }
                            // Example: code "1002" is reported as 1002, while "abc" or null makes
                            // parseInt throw, so -2 is reported instead; an exception thrown by
                            // the listener's onFailure also lands in this catch.
                            try {
                                listener.onFailure(accountUnregisterInitResModel.message, Integer.parseInt(accountUnregisterInitResModel.code));
                            } catch (Exception e) {
                                e.printStackTrace();
                                listener.onFailure(accountUnregisterInitResModel.message, -2);
                            }
                        }
                    }
                }
            });
        }
    }
}
