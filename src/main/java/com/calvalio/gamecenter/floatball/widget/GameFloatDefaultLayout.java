/*
 * Wraps one inflated default floating layout in a full-size, centered FrameLayout built from the
 * application context. The constructor calls inflateLayout, which inflates and measures the
 * layout, keeps it in layoutView and returns it to be added as the only child.
 */
package com.calvalio.gamecenter.floatball.widget;

import android.app.Application;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

public class GameFloatDefaultLayout extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;

    public View layoutView;

    public GameFloatDefaultLayout(Application context) {
        super(context, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);
        View view = inflateLayout(context);
        addView(view);
    }

    public View inflateLayout(Context context) {
        // When the proxy result reports isSupported, its result is returned instead of inflating,
        // and layoutView is then left unset.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 6508,
                new Class[]{Context.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // Inflated with no parent, so the root's XML layout attributes are not turned into params,
        // and addView gives it FrameLayout's default MATCH_PARENT params.
        layoutView = LayoutInflater.from(context).inflate(
                ResourceUtil.getLayoutId(context, "gsc_game_floating_default_layout"), null);
        // Measuring with size 0 in UNSPECIFIED mode lets the view take its natural size, readable
        // from getMeasuredWidth and getMeasuredHeight before it is attached.
        layoutView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return layoutView;
    }


}
