/*
 * Carries a response's fields across Android Parcel boundaries: writeToParcel flattens the six own
 * string fields followed by the inherited trace, data, code, message and timestamp fields, and the
 * Parcel constructor, reached through CREATOR, reads them back in exactly the same order.
 */
package com.calvalio.free.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvalio.base.model.BaseResPayModel;

public class FreeResModel extends BaseResPayModel<FreeResModel> implements Parcelable {

    /**
     * ip
     */
    public  String ip;

    public  String pip;

    public  String flag;

    public  String product;

    public  String mCode;

    public  String target_url;

    public FreeResModel() {

    }

    /**
     * The write order here is the parcel layout; any field added, removed or moved must be changed
     * identically in the Parcel constructor, or every later field is read into the wrong member.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ip);
        dest.writeString(pip);
        dest.writeString(flag);
        dest.writeString(product);
        dest.writeString(mCode);
        dest.writeString(target_url);
        dest.writeString(trace_id);
        // data is written as a nested Parcelable, so its class name travels with it and must be
        // resolvable when it is read back.
        dest.writeParcelable(data, flags);
        dest.writeString(code);
        dest.writeString(message);
        dest.writeString(server_message);
        dest.writeString(custom_message);
        dest.writeString(timestamp);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    public static final Parcelable.Creator<FreeResModel> CREATOR = new Parcelable.Creator<FreeResModel>() {

        @Override
        public FreeResModel createFromParcel(Parcel source) {
            return new FreeResModel(source);
        }

        @Override
        public FreeResModel[] newArray(int size) {
            return new FreeResModel[size];
        }
    };

    public FreeResModel(Parcel in) {
        ip = in.readString();
        pip = in.readString();
        flag = in.readString();
        product = in.readString();
        mCode = in.readString();
        target_url = in.readString();
        trace_id = in.readString();
        // This class's loader is passed so the nested data object's class can be found while
        // unparcelling.
        data = in.readParcelable(FreeResModel.class.getClassLoader());
        code = in.readString();
        message = in.readString();
        server_message = in.readString();
        custom_message = in.readString();
        timestamp = in.readString();
    }



}
