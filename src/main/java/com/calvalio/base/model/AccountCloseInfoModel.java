/*
 * Holds the four strings of an account-close record and carries them across a Parcel.
 * writeToParcel and the Parcel constructor must keep one field order, and Android rebuilds the
 * object through CREATOR.
 */
package com.calvalio.base.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Account close request of a user in its waiting period (times as the server sends them).
 */
public class AccountCloseInfoModel implements Parcelable {
    public String apply_time;
    public String close_time;
    public String server_time;
    public String tips;

    public AccountCloseInfoModel() {
    }

    protected AccountCloseInfoModel(Parcel in) {
        // Reads in the order writeToParcel writes: apply_time, close_time, server_time, tips. All
        // four are strings, so a mismatch would not fail but would put values into the wrong
        // fields. A new field must go at the same place in both methods.
        apply_time = in.readString();
        close_time = in.readString();
        server_time = in.readString();
        tips = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(apply_time);
        dest.writeString(close_time);
        dest.writeString(server_time);
        dest.writeString(tips);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AccountCloseInfoModel> CREATOR = new Creator<AccountCloseInfoModel>() {
        @Override
        public AccountCloseInfoModel createFromParcel(Parcel in) {
            return new AccountCloseInfoModel(in);
        }

        @Override
        public AccountCloseInfoModel[] newArray(int size) {
            return new AccountCloseInfoModel[size];
        }
    };
}
