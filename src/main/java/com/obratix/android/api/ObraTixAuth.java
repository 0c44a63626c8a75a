/*
 * Carries a signed-in account's uid, access key and two paid-download flags between components as
 * a Parcelable. The Parcel constructor reads the four strings in exactly the order writeToParcel
 * writes them. Adding or reordering a field therefore needs both changed together.
 */
package com.obratix.android.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Token of a signed-in account as the account tasks hand it to the screens.
 */
public class ObraTixAuth implements Parcelable {
    public String mMid;
    public String mAccessKey;
    public String h5_paid_download;
    public String h5_paid_download_sameSign;

    public ObraTixAuth() {
    }

    protected ObraTixAuth(Parcel in) {
        mMid = in.readString();
        mAccessKey = in.readString();
        h5_paid_download = in.readString();
        h5_paid_download_sameSign = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMid);
        dest.writeString(mAccessKey);
        dest.writeString(h5_paid_download);
        dest.writeString(h5_paid_download_sameSign);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Bundle.getParcelable rebuilds instances through this CREATOR.
     */
    public static final Creator<ObraTixAuth> CREATOR = new Creator<ObraTixAuth>() {
        @Override
        public ObraTixAuth createFromParcel(Parcel in) {
            return new ObraTixAuth(in);
        }

        @Override
        public ObraTixAuth[] newArray(int size) {
            return new ObraTixAuth[size];
        }
    };
}
