/*
 * Hideable FrameLayout that holds an inflated delete layout and switches the background of its
 * inner gsc_game_parent view between two rounded drawables. The constructor runs setup, which
 * stores and applies the given params, then inflates the layout and adds it as the child. show and
 * hide switch between VISIBLE and GONE. Each method first consults PatchProxy and returns early
 * when the result reports isSupported.
 */
package com.calvalio.gamecenter.floatball.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

public class GameFloatDeleteLayout extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Same params object that setup applied to this view.
     */
    public LayoutParams layoutParams;
    public View rootView;
    public View parentView;

    public GameFloatDeleteLayout(Context context, LayoutParams layoutParams) {
        super(context, null);
        setup(context, layoutParams);
    }

    public final void setup(Context context, LayoutParams layoutParams) {
        if (PatchProxy.proxy(new Object[]{context, layoutParams}, this, changeQuickRedirect, false, 6509,
                new Class[]{Context.class, LayoutParams.class}, Void.TYPE).isSupported) {
            return;
        }
        this.layoutParams = layoutParams;
        setLayoutParams(layoutParams);
        View view = inflateLayout(context);
        addView(view);
    }

    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6513,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        setVisibility(VISIBLE);
    }

    public View inflateLayout(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 6511,
                new Class[]{Context.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // Inflated against this view without attaching, so the XML root attributes become
        // FrameLayout params, which addView in setup keeps.
        rootView = LayoutInflater.from(context).inflate(
                ResourceUtil.getLayoutId(context, "gsc_game_floating_delete_layout"), this,false);
        // Kept for setCornerBackground, which needs the layout to contain this id; otherwise the
        // field stays null.
        parentView = rootView.findViewById(ResourceUtil.getId(context,"gsc_game_parent"));
        return rootView;
    }

    public void hide(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6512,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // GONE also frees the view's space in the parent's layout, unlike INVISIBLE.
        setVisibility(GONE);
    }

    public void setCornerBackground(boolean isRounded){
        if (PatchProxy.proxy(new Object[] { Byte.valueOf(isRounded ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 6514, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }

        // Only the background drawable differs between the two cases, and the resource id is
        // looked up again on every call.
        if(isRounded) {
            parentView.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "gsc_game_corner8_80000000"));
        }else{
            parentView.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "gsc_game_corner8_4d000000"));
        }

    }
}
