/*
 * Checks how StrategyInfo.needInit compares the given SDK version with the version in its second
 * string.
 */
package com.base.baseconnnect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackingStrategyInfoTest {

    @Test
    public void sdkVersionKeyMatchesOnlyTheNamedVersion() {
        // With the fourth field of the first string set to 1, only the version in the fourth field
        // of the second string (5.0.0) inits; when that field is 0, any version inits.
        StrategyInfo onlyThisSdk = new StrategyInfo("0,0,0,1,0,0,0", "0,0,0,5.0.0,b,m,0");
        assertTrue(onlyThisSdk.needInit("5.0.0"));
        assertFalse(onlyThisSdk.needInit("4.9.0"));

        StrategyInfo anySdk = new StrategyInfo("0,0,0,0,0,0,0", "0,0,0,5.0.0,b,m,0");
        assertTrue(anySdk.needInit("4.9.0"));
    }
}
