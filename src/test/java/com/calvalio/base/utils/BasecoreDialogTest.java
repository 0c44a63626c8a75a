/*
 * Checks DialogUtils: createDialog returns a new dialog on each call and keeps the latest in
 * mProgress. closeProgressDialog leaves a dialog that is not showing in place. It dismisses and
 * clears the one createProgress showed. DialogUtil.getProgress(null) returns null.
 */
package com.calvalio.base.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BasecoreDialogTest {

    @Test
    public void progressDialogIsReplacedAndClosedOnlyWhenShowing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUtils utils = DialogUtils.getInstance();

        LoadProgressDialog first = utils.createDialog(activity);
        LoadProgressDialog second = utils.createDialog(activity);
        assertNotSame(first, second);

        // an unshown dialog is kept by closeProgressDialog
        utils.closeProgressDialog();
        // The second dialog replaced the first in mProgress and, not being shown, survives the
        // close.
        assertTrue(utils.mProgress == second);

        utils.createProgress(activity);
        LoadProgressDialog shown = utils.mProgress;
        assertTrue(shown.isShowing());
        utils.closeProgressDialog();
        assertFalse(shown.isShowing());
        // Closing a showing dialog both dismisses it and clears the field.
        assertNull(utils.mProgress);

        assertNull(DialogUtil.getInstance().getProgress(null));
    }
}
