/*
 * Becomes Parcelable by writing the whole object as one Gson JSON string and reading it back
 * through Gson, so ApplyData needs no parcel code of its own. Every field is carried as Gson
 * serializes it, and the ending step receives it under account_unregister_apply_model.
 */
package com.calvalio.account_unregister.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * Answer to the deletion application: when the account will be closed (seconds) and the tips the
 * ending screen shows. Code "0" is success.
 */
public class AccountUnregisterApplyResModel implements Parcelable {
    public String code;
    public String message;
    public ApplyData data;

    public static class ApplyData {
        public String apply_time;
        public String close_time;
        public String tips;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The single string holds the whole model, nested data included; createFromParcel must
        // read exactly this one string back.
        dest.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds only a string and no file descriptors.
        return 0;
    }

    public static final Creator<AccountUnregisterApplyResModel> CREATOR = new Creator<AccountUnregisterApplyResModel>() {
        @Override
        public AccountUnregisterApplyResModel createFromParcel(Parcel in) {
            // Gson rebuilds the object and its ApplyData from the JSON written above.
            return new Gson().fromJson(in.readString(), AccountUnregisterApplyResModel.class);
        }

        @Override
        public AccountUnregisterApplyResModel[] newArray(int size) {
            return new AccountUnregisterApplyResModel[size];
        }
    };
}
