/*
 * A GridView that measures itself tall enough for its rows, so an outer scrolling container does
 * the scrolling instead of the grid.
 */
package com.calvalio.cashier_native.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;

/**
 * 不可滚动的GridView, 按全部内容的高度测量.
 */
public class NoScrollGridView extends GridView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override // android.widget.GridView, android.widget.AbsListView, android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 5746, new Class[]{int.class, int.class}, void.class).isSupported) {
            return;
        }
        // The parent's height spec is replaced with AT_MOST, since Integer.MIN_VALUE has the same
        // bits as MeasureSpec.AT_MOST. The size is Integer.MAX_VALUE >> 2, the largest that fits a
        // spec's 30 size bits, so the grid takes the height its rows need rather than the parent's
        // limit. The width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, Integer.MIN_VALUE));
    }
}
