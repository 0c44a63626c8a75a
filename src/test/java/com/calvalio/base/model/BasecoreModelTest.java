/*
 * Parses a login answer with Gson into UserInfoModel, writes it to a Parcel and reads it back
 * through CREATOR. code, uid and the nested account_close_info tips must survive the round trip.
 * cloneModel must give a copy whose nested object is a separate instance and whose uid can change
 * without touching the original.
 */
package com.calvalio.base.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BasecoreModelTest {

    @Test
    public void loginAnswerSurvivesParcelAndClone() {
        UserInfoModel user = new Gson().fromJson("{\"code\":\"0\",\"uid\":\"42\",\"access_key\":\"ak\","
                + "\"account_close_info\":{\"tips\":\"wait\"}}", UserInfoModel.class);

        Parcel parcel = Parcel.obtain();
        user.writeToParcel(parcel, 0);
        // Rewinds to the start before reading; otherwise reading would begin after the written
        // data.
        parcel.setDataPosition(0);
        UserInfoModel back = UserInfoModel.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("0", back.code);
        assertEquals("42", back.uid);
        assertEquals("wait", back.account_close_info.tips);

        UserInfoModel copy = user.cloneModel();
        // A different nested instance shows the clone copies account_close_info rather than
        // sharing it.
        assertNotSame(user.account_close_info, copy.account_close_info);
        copy.uid = "43";
        assertEquals("42", user.uid);
        assertEquals("ak", copy.access_key);
    }
}
