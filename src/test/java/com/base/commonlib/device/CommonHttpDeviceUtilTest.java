/*
 * Checks DeviceUtil's package lookup and its privacy gate on device identifiers, using
 * Robolectric's application and its secure settings.
 */
package com.base.commonlib.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonHttpDeviceUtilTest {

    @Test
    public void packageNameIsLookedUpAsGiven() {
        Application app = RuntimeEnvironment.getApplication();
        // The shared instance needs init before isPackageInstalled can look up packages.
        DeviceUtil.getInstance().init(app);
        assertTrue(DeviceUtil.getInstance().isPackageInstalled(app.getPackageName()));
        // An encoded name is not decoded, so it names no package.
        assertFalse(DeviceUtil.getInstance().isPackageInstalled("dHYuZGFubWFrdS5iaWxp"));
    }

    @Test
    public void identifiersWaitForThePrivacyAgreement() {
        Application app = RuntimeEnvironment.getApplication();
        // Writes an ANDROID_ID into Robolectric's secure settings, so the value DeviceUtil reads
        // is known in advance.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        // A new instance is used, so the privacy agreement flag starts unset.
        DeviceUtil util = new DeviceUtil();
        util.init(app);
        // Before agreement the identifier is answered as an empty string, not as the stored value.
        assertEquals("", util.getValueByCode(AttriMapTable.ANDROID_ID));
        util.setAgreePrivacyPolicy();
        assertEquals("a1b2", util.getValueByCode(AttriMapTable.ANDROID_ID));
    }
}
