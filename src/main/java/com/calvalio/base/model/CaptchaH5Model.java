/*
 * Carries the captcha page's answer fields between components through a Parcel. All nine fields
 * are written and read as nullable strings, so a field the page did not fill arrives as null, not
 * as an empty string.
 */
package com.calvalio.base.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The captcha page's answer: geetest (challenge, validate, seccode) or image code.
 */
public class CaptchaH5Model implements Parcelable {
    public String captcha_type;
    public String token;
    public String captcha;
    public String code;
    public String challenge;
    public String validate;
    public String seccode;
    public String ctoken;
    public String userid;

    public CaptchaH5Model() {
    }

    protected CaptchaH5Model(Parcel in) {
        // The order must match writeToParcel field for field. Because all nine fields are strings,
        // swapping two lines would not fail; it would silently put, say, the validate value into
        // seccode.
        captcha_type = in.readString();
        token = in.readString();
        captcha = in.readString();
        code = in.readString();
        challenge = in.readString();
        validate = in.readString();
        seccode = in.readString();
        ctoken = in.readString();
        userid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(captcha_type);
        dest.writeString(token);
        dest.writeString(captcha);
        dest.writeString(code);
        dest.writeString(challenge);
        dest.writeString(validate);
        dest.writeString(seccode);
        dest.writeString(ctoken);
        dest.writeString(userid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild the object; newArray only allocates the
     * array.
     */
    public static final Creator<CaptchaH5Model> CREATOR = new Creator<CaptchaH5Model>() {
        @Override
        public CaptchaH5Model createFromParcel(Parcel in) {
            return new CaptchaH5Model(in);
        }

        @Override
        public CaptchaH5Model[] newArray(int size) {
            return new CaptchaH5Model[size];
        }
    };
}
