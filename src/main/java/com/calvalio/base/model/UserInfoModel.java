/*
 * Holds the login answer's player fields on top of BaseResModel's response fields, and carries all
 * of them across a Parcel, including the nested account-close record. cloneModel gives an
 * independent copy by writing the object to JSON and reading it back.
 */
package com.calvalio.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * The signed-in player as the login answer gives it and the local user store keeps it.
 */
public class UserInfoModel extends BaseResModel implements Parcelable {
    /**
     * UpDataModel.getUid reads this field and turns null into an empty string.
     */
    public String uid;
    public String uname;
    public String username;
    /**
     * UpDataModel.getAccess_key reads this field and turns null into an empty string.
     */
    public String access_key;
    public String expires;
    public String renewal_expires;
    public String h5_paid_download;
    public String h5_paid_download_sign;
    public String face;
    public String s_face;
    public String sex;
    public String sign;
    public String tel_status;
    public String answer_status;
    public String realname_verified;
    public String auth_name;
    public String last_login;
    public String login_time;
    public String login_type;
    public String backup_server;
    public String friendly_reminder;
    /**
     * A nested Parcelable that may be null; writeParcelable and readParcelable carry null as null.
     */
    public AccountCloseInfoModel account_close_info;

    public UserInfoModel() {
    }

    protected UserInfoModel(Parcel in) {
        // The five inherited BaseResModel fields come first, then this class's own fields, in the
        // order writeToParcel writes them.
        code = in.readString();
        message = in.readString();
        server_message = in.readString();
        custom_message = in.readString();
        timestamp = in.readString();
        uid = in.readString();
        uname = in.readString();
        username = in.readString();
        access_key = in.readString();
        expires = in.readString();
        renewal_expires = in.readString();
        h5_paid_download = in.readString();
        h5_paid_download_sign = in.readString();
        face = in.readString();
        s_face = in.readString();
        sex = in.readString();
        sign = in.readString();
        tel_status = in.readString();
        answer_status = in.readString();
        realname_verified = in.readString();
        auth_name = in.readString();
        last_login = in.readString();
        login_time = in.readString();
        login_type = in.readString();
        backup_server = in.readString();
        friendly_reminder = in.readString();
        // AccountCloseInfoModel's class loader lets the Parcel find that class's CREATOR when it
        // rebuilds the nested record.
        account_close_info = in.readParcelable(AccountCloseInfoModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor: inherited fields first, own strings next,
        // the nested record last.
        dest.writeString(code);
        dest.writeString(message);
        dest.writeString(server_message);
        dest.writeString(custom_message);
        dest.writeString(timestamp);
        dest.writeString(uid);
        dest.writeString(uname);
        dest.writeString(username);
        dest.writeString(access_key);
        dest.writeString(expires);
        dest.writeString(renewal_expires);
        dest.writeString(h5_paid_download);
        dest.writeString(h5_paid_download_sign);
        dest.writeString(face);
        dest.writeString(s_face);
        dest.writeString(sex);
        dest.writeString(sign);
        dest.writeString(tel_status);
        dest.writeString(answer_status);
        dest.writeString(realname_verified);
        dest.writeString(auth_name);
        dest.writeString(last_login);
        dest.writeString(login_time);
        dest.writeString(login_type);
        dest.writeString(backup_server);
        dest.writeString(friendly_reminder);
        dest.writeParcelable(account_close_info, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserInfoModel> CREATOR = new Creator<UserInfoModel>() {
        @Override
        public UserInfoModel createFromParcel(Parcel in) {
            return new UserInfoModel(in);
        }

        @Override
        public UserInfoModel[] newArray(int size) {
            return new UserInfoModel[size];
        }
    };

    /**
     * A deep copy (through JSON), so the store can change its copy without touching this one.
     */
    public UserInfoModel cloneModel() {
        Gson json = new Gson();
        // A new Gson is built on each call. Every serialized field, nested record included, comes
        // back as a new object. Null fields are left out of the JSON by Gson's default and come
        // back null, and the static CREATOR is not serialized.
        return json.fromJson(json.toJson(this), UserInfoModel.class);
    }
}
