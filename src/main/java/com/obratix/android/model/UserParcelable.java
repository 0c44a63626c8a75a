/*
 * Holds an account's id, names, token, avatars and times, and flattens them into a Parcel and back
 * through the Parcelable contract; since a Parcel is read by position, writeToParcel and the
 * Parcel constructor must list the same fields in the same order and types.
 */
package com.obratix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A signed-in account as the account screens and the cross-process query see it.
 */
public class UserParcelable implements Parcelable {
    public long uid_long;
    public String username;
    public String nickname;
    public String access_token;
    public String avatar;
    public String s_avatar;
    public long expire_in;
    public String refresh_token;
    public long last_login_time;

    public UserParcelable() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, so a new field must be added at the same
     * position in both, or every later field shifts.
     */
    protected UserParcelable(Parcel in) {
        uid_long = in.readLong();
        username = in.readString();
        nickname = in.readString();
        access_token = in.readString();
        avatar = in.readString();
        s_avatar = in.readString();
        expire_in = in.readLong();
        refresh_token = in.readString();
        last_login_time = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid_long);
        dest.writeString(username);
        dest.writeString(nickname);
        dest.writeString(access_token);
        dest.writeString(avatar);
        dest.writeString(s_avatar);
        dest.writeLong(expire_in);
        dest.writeString(refresh_token);
        dest.writeLong(last_login_time);
    }

    @Override
    public int describeContents() {
        // Nothing here writes file descriptors, so no content flags are reported.
        return 0;
    }

    /**
     * This creator always builds a UserParcelable, so a subclass instance sent through a Parcel
     * comes back as the base type.
     */
    public static final Creator<UserParcelable> CREATOR = new Creator<UserParcelable>() {
        @Override
        public UserParcelable createFromParcel(Parcel in) {
            return new UserParcelable(in);
        }

        @Override
        public UserParcelable[] newArray(int size) {
            return new UserParcelable[size];
        }
    };
}
