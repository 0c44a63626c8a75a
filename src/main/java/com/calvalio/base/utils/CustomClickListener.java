/*
 * Click listener that drops rapid repeats: onClick forwards to the subclass's onCustomClick only
 * when more than 1000 ms have passed since the last forwarded click.
 */
package com.calvalio.base.utils;

import android.view.View;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

public abstract class CustomClickListener implements View.OnClickListener {

    /**
     * Starts at 0, so the first click always passes; it is updated only when a click is forwarded.
     */
    public long mLastClickTime = 0;
    public static ChangeQuickRedirect changeQuickRedirect;

    public abstract void onCustomClick(View view);

    @Override
    public void onClick(View view) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4802, new Class[]{View.class}, void.class);
        if (proxyResult.isSupported) {
            return;
        }


        long currentTimeMillis = System.currentTimeMillis();
        // Example: clicks at t, t+600 and t+1001 ms forward the first and third; the second is
        // dropped and does not reset the window.
        if (currentTimeMillis - mLastClickTime > 1000) {
            onCustomClick(view);
            mLastClickTime = currentTimeMillis;
        }
    }

}
