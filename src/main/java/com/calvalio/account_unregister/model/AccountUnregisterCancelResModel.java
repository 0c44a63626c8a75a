package com.calvalio.account_unregister.model;

/**
 * Answer to withdrawing a deletion: code 0 and data.success when withdrawn.
 */
public class AccountUnregisterCancelResModel {
    public int code;
    public String message;
    public CancelData data;

    public static class CancelData {
        public boolean success;
    }
}
