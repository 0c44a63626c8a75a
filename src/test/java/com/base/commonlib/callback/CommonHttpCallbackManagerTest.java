/*
 * Checks that CallbackManager keeps one callback for each key, so a later registration under the
 * same key replaces the earlier one, and that firing a key with no callback does not throw.
 */
package com.base.commonlib.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonHttpCallbackManagerTest {

    @Test
    public void firedKeyReachesTheLatestRegisteredCallbackOnly() {
        final Bundle[] first = new Bundle[1];
        final Bundle[] second = new Bundle[1];
        CallbackManager.getInstance().registerCallback("key_init", data -> first[0] = data);
        // This registration under key_init replaces the first one, so first[0] stays null.
        CallbackManager.getInstance().registerCallback("key_init", data -> second[0] = data);
        Bundle bundle = new Bundle();
        bundle.putString("result", "1");

        CallbackManager.getInstance().getCallback().callback("key_init", bundle);
        // No callback is registered for this key; the test passes only if the call returns without
        // an exception.
        CallbackManager.getInstance().getCallback().callback("key_nobody_listens", new Bundle());

        assertNull(first[0]);
        assertEquals("1", second[0].getString("result"));
    }
}
