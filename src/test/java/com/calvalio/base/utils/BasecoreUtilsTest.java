/*
 * Checks ResourceUtil's lookup of resource ids by name, which gives 0 for an unknown name. It
 * checks CommonParamUtils.generateSign after UpDataModel.init, and that the common body map
 * carries the ids given to init. It also checks that the initial agreement tag decides whether the
 * agreement must be shown.
 */
package com.calvalio.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.calvalio.base.model.UpDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BasecoreUtilsTest {

    @Test
    public void resourceIdsAreFoundByName() {
        Context context = RuntimeEnvironment.getApplication();
        int layout = ResourceUtil.getLayoutId(context, "gsc_layout_loadprogress");
        assertNotEquals(0, layout);
        // The id found by name maps back to the same entry name.
        assertEquals("gsc_layout_loadprogress", context.getResources().getResourceEntryName(layout));
        assertNotEquals(0, ResourceUtil.getStringId(context, "gsc_string_paid_tip"));
        // An unknown name yields 0 instead of throwing.
        assertEquals(0, ResourceUtil.getId(context, "no_such_view"));
    }

    @Test
    public void signJoinsSortedValuesWithoutSignFields() {
        // The activity is only created, not set up, before it is handed to init.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        UpDataModel.init(activity, "m1", "g1", "s1", "key");
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        // "Sign" and "token" are added so the expected digest proves they are left out of the
        // signed text.
        params.put("Sign", "x");
        params.put("token", "y");
        // "1" + "2" signed with the app key
        assertEquals("3efd339ffe54f9214e2a9c0bd7f2126e", CommonParamUtils.generateSign(params));
        // An empty map gives an empty string, not a digest.
        assertEquals("", CommonParamUtils.generateSign(new HashMap<String, String>()));

        // the common body holds the ids given at init, not the static key
        Map<String, String> body = CommonTools.params2BodyMap(new UpDataModel());
        assertEquals("g1", body.get("game_id"));
        assertEquals("m1", body.get("merchant_id"));
        assertFalse(body.containsKey("appKey"));
    }

    @Test
    public void initialAgreementTagDecidesWhetherToShowIt() {
        CommonUtils.setApplication(RuntimeEnvironment.getApplication());
        // Removes the tag first so the test starts from the same state whatever ran before.
        TagUtils.removeInitialAgreementTag();
        assertTrue(CommonTools.isAgreementNeedToShow());
        TagUtils.putInitialAgreementTag();
        // With the tag stored the agreement is not shown again, and removing it brings the prompt
        // back.
        assertFalse(CommonTools.isAgreementNeedToShow());
        TagUtils.removeInitialAgreementTag();
        assertTrue(CommonTools.isAgreementNeedToShow());
    }
}
