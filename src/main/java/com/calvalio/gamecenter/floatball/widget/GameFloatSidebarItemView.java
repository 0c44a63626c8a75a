/*
 * Sidebar entry view that inflates its own layout into itself and drives three child views: an
 * icon, a text label and a point marker. Constructors chain to init, which finds the children
 * once; setText, setIcon, showPoint, hidePoint and setItemSelected then change them in place.
 * Selection is kept in the selected field, which also backs isSelected. Each method except
 * isSelected first consults PatchProxy and returns early when the result reports isSupported.
 */
package com.calvalio.gamecenter.floatball.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.imageloader.ImageLoader;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

/**
 * 普通的浮动侧边栏item
 */
public class GameFloatSidebarItemView extends FrameLayout implements FloatSidebarItem {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set by init and used by the setters without null checks, so the layout must contain all
     * three ids.
     */
    public ImageView iconView;
    public TextView textView;
    public View pointView;

    public GameFloatSidebarItemView(Context context) {
        this(context,null);
    }

    public GameFloatSidebarItemView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public GameFloatSidebarItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }
    /**
     * Backs isSelected; starts false and changes only through setItemSelected.
     */
    public boolean selected = false;

    public final void init(Context context, AttributeSet attrs) {
        if (PatchProxy.proxy(new Object[]{context,attrs }, this, changeQuickRedirect, false, 6515,
                new Class[]{Context.class,AttributeSet.class}, Void.TYPE).isSupported) {
            return;
        }

        // attachToRoot true makes the inflated views children of this layout, which is why
        // findViewById on this finds them.
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context,"gsc_game_floating_sidebar_item_view"),this,true);
        iconView = findViewById(ResourceUtil.getId(context,"gsc_game_icon_view"));
        textView = findViewById(ResourceUtil.getId(context,"gsc_game_text_view"));
        pointView = findViewById(ResourceUtil.getId(context,"gsc_game_view_point"));
        // Clears any color filter on the icon view before first use.
        iconView.clearColorFilter();

    }


    /**
     * Shows a local drawable at once, without the loader or a placeholder.
     */
    public void setIcon(int res){
        if (PatchProxy.proxy(new Object[] { Integer.valueOf(res) }, this, changeQuickRedirect, false, 6516, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        iconView.setImageResource(res);
    }

    /**
     * A null or empty URL returns early and keeps the current image; otherwise ImageLoader shows
     * the gsc_default_head drawable as a placeholder while it loads the URL into the icon.
     */
    @Override
    public void setIcon(String url){
        if (PatchProxy.proxy(new Object[] { url }, this, changeQuickRedirect, false, 6517, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if(TextUtils.isEmpty(url)){
            return;
        }
        ImageLoader.with(getContext())
                .load(url)
                .placeholder(ResourceUtil.getDrawableId(getContext(),"gsc_default_head"))
                .into(iconView);
    }

    @Override
    public void setText(String text) {
        if (PatchProxy.proxy(new Object[] { text }, this, changeQuickRedirect, false, 6518, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Null or empty text hides the label without clearing it, so getText afterwards still
        // returns the earlier text.
        if(TextUtils.isEmpty(text)){
            textView.setVisibility(GONE);
            return;
        }
        textView.setVisibility(VISIBLE);
        textView.setText(text);
    }

    @Override
    public void setItemSelected(boolean isSelected) {
        if (PatchProxy.proxy(new Object[] { Byte.valueOf(isSelected ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 6519, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }

        // Selected entries get the gsc_game_corner8_1affffff background; unselected ones get color
        // 0, which is fully transparent and replaces any earlier drawable.
        this.selected = isSelected;
        if(isSelected) {
            setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "gsc_game_corner8_1affffff"));
        }else{
            setBackgroundColor(0);
        }
    }

    /**
     * Overrides View.isSelected to return the field, so View.setSelected does not change what it
     * reports; use setItemSelected instead.
     */
    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void showPoint() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6520,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The marker uses GONE when hidden, so it takes no space until shown again.
        pointView.setVisibility(VISIBLE);
    }

    @Override
    public void hidePoint() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6521,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        pointView.setVisibility(GONE);
    }

    public String getText() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6522,
                new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Reads the label's current contents; TextView.getText does not return null, so toString
        // needs no null check.
        return textView.getText().toString();
    }
}
