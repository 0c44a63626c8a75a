/*
 * Holds the server's answer for both real-name calls and can pass between components as a
 * Parcelable. Besides the inherited code and message fields, it carries the reminder text.
 */
package com.calvalio.real_modify.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvalio.base.model.BaseResModel;

/**
 * Answer to the real-name submit and to the friendly reminder query.
 */
public class RealNameResModel extends BaseResModel implements Parcelable {
    /**
     * Anti-addiction reminder for minors; empty for adults.
     */
    public String friendly_reminder;

    public RealNameResModel() {
    }

    /**
     * Reads the five strings in exactly the order writeToParcel writes them. A new field must be
     * added at the same position in both, or every later field is read wrong.
     */
    protected RealNameResModel(Parcel in) {
        code = in.readString();
        message = in.readString();
        custom_message = in.readString();
        server_message = in.readString();
        friendly_reminder = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(message);
        dest.writeString(custom_message);
        dest.writeString(server_message);
        dest.writeString(friendly_reminder);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild the model from a parcel and create typed arrays of it.
     */
    public static final Creator<RealNameResModel> CREATOR = new Creator<RealNameResModel>() {
        @Override
        public RealNameResModel createFromParcel(Parcel in) {
            return new RealNameResModel(in);
        }

        @Override
        public RealNameResModel[] newArray(int size) {
            return new RealNameResModel[size];
        }
    };
}
