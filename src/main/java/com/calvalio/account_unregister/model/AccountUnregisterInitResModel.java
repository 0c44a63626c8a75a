package com.calvalio.account_unregister.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * Answer to the deletion start: the account's contact (mobile or email) the code goes to. Code
 * "0" is success. It travels between the steps as a Parcelable, written as its JSON.
 */
public class AccountUnregisterInitResModel implements Parcelable {
    public String code;
    public String message;
    public InitData data;

    public static class InitData {
        public UserInfo user_info;
    }

    public static class UserInfo {
        public String mobile;
        public String email;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AccountUnregisterInitResModel> CREATOR = new Creator<AccountUnregisterInitResModel>() {
        @Override
        public AccountUnregisterInitResModel createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), AccountUnregisterInitResModel.class);
        }

        @Override
        public AccountUnregisterInitResModel[] newArray(int size) {
            return new AccountUnregisterInitResModel[size];
        }
    };
}
