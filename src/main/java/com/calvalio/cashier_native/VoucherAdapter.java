/*
 * Backs a list of voucher rows in which at most one voucher can be selected at a time. getView
 * binds each row from the caller's list: bindAmount draws either a discount rate or a currency
 * amount plus the use threshold, bindDetails fills the title, expiry and remark, and the check box
 * mirrors the item's selected flag. selectItem and setStyle change shared state and then call
 * notifyDataSetChanged so the list redraws. Every method other than the constructor and getItemId
 * first hands its arguments to PatchProxy.proxy, and when the result reports isSupported it
 * returns that result instead of running its own body.
 */
package com.calvalio.cashier_native;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.cashier_native.utils.PriceFormatter;
import com.calvalio.cashier_native.widget.GSMultiStyleTextView;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.math.BigDecimal;
import java.util.List;

public class VoucherAdapter extends BaseAdapter {

    /**
     * Static value handed to each PatchProxy.proxy call in this class, together with a number that
     * differs per method.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The list reference is stored without copying, and selectItem writes the selected flag of its
     * elements, so anyone else holding the list sees those changes.
     */
    public final List<VoucherItem> items;
    /**
     * Used to inflate rows, resolve resource ids by name and convert dp to pixels.
     */
    public final Activity context;
    /**
     * Style 1 shrinks the check box to 16dp; any other value gives 22dp.
     */
    public int style;

    public VoucherAdapter(Activity context, List<VoucherItem> vouchers, int style) {
        this.context = context;
        this.items = vouchers;
        this.style = style;
    }

    /**
     * 选中和取消
     */
    public void selectItem(int position) {
        if (PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 5518, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // An in-range position toggles that item under single selection. For example, with A
        // selected, selectItem(0) leaves nothing selected and selectItem(1) leaves only B
        // selected.
        boolean isSelect = false;
        if (position >= 0 && position < items.size()) {
            isSelect = !items.get(position).selected;
        } else {
            // An out-of-range position sets isSelect to true, but the range check below then
            // fails, so the call only deselects every item.
            isSelect = true;
        }
        // Clearing every flag first is what keeps at most one item selected.
        for (VoucherItem item : items) {
            item.selected = false;
        }
        if (isSelect && position >= 0 && position < items.size()) {
            items.get(position).selected = true;
        }
        notifyDataSetChanged();
    }

    public void setStyle(int style) {
        if (PatchProxy.proxy(new Object[]{style}, this, changeQuickRedirect, false, 5517, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The list must redraw because getView reads style when it sizes the check box.
        this.style = style;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5519, new Class[0], Integer.TYPE);
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : items.size();
    }

    @Override
    public Object getItem(int position) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(position)}, this, changeQuickRedirect, false, 5520, new Class[]{Integer.TYPE}, Object.class);
        return proxy.isSupported ? proxy.result : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(position), convertView, parent}, this, changeQuickRedirect, false, 5521, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        // Child views are looked up only when a new row is inflated; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "gsc_item_voucher_select"), parent, false);
            holder.amountView = (GSMultiStyleTextView) convertView.findViewById(ResourceUtil.getId(context, "gsc_voucher_amount_tv"));
            holder.conditionView = (TextView) convertView.findViewById(ResourceUtil.getId(context, "gsc_voucher_use_condition_tv"));
            holder.titleView = (TextView) convertView.findViewById(ResourceUtil.getId(context, "gsc_voucher_title_tv"));
            holder.expireView = (TextView) convertView.findViewById(ResourceUtil.getId(context, "gsc_voucher_expire_time_tv"));
            holder.remarkView = (TextView) convertView.findViewById(ResourceUtil.getId(context, "gsc_voucher_remark_tv"));
            holder.selectBox = (CheckBox) convertView.findViewById(ResourceUtil.getId(context, "gsc_voucher_select_tv"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is bound again on each call, because a recycled row still shows the previous
        // item's values.
        VoucherItem voucher = items.get(position);
        bindAmount(holder, voucher);
        bindDetails(holder, voucher);
        holder.selectBox.setChecked(voucher.selected);

        // The cast requires the check box's layout params to be LinearLayout.LayoutParams.
        LinearLayout.LayoutParams cbParams = (LinearLayout.LayoutParams) holder.selectBox.getLayoutParams();
        if (style == 1) {
            // dpToPx rounds, so at density 2.75, 16dp gives 44px and 22dp gives 61px.
            cbParams.width = dpToPx(context, 16);
            cbParams.height = dpToPx(context, 16);
        } else {
            cbParams.width = dpToPx(context, 22);
            cbParams.height = dpToPx(context, 22);
        }
        holder.selectBox.setLayoutParams(cbParams);
        return convertView;
    }

    public final void bindAmount(ViewHolder holder, VoucherItem item) {
        if (PatchProxy.proxy(new Object[]{holder, item}, this, changeQuickRedirect, false, 5522, new Class[]{ViewHolder.class, VoucherItem.class}, Void.TYPE).isSupported) {
            return;
        }
        // The base text size is reset on every bind, since the view may come from a recycled row.
        holder.amountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        holder.conditionView.setVisibility(View.VISIBLE);
        holder.conditionView.setText(formatThreshold(item));
        // A rate coupon with percent 15 shows "8.5" at size 24 followed by 折. A single-character
        // value such as "8" (percent 20) is drawn at 32.
        if (item.isRateCoupon()) {
            String formatDiscount = formatDiscount(item.discount_percent);
            holder.amountView.clear()
                    .appendText(formatDiscount, formatDiscount.length() > 1 ? 24 : 32, Color.WHITE)
                    .appendText("折", 12, Color.WHITE);
        } else {
            // Other vouchers show a ￥ sign and then the PriceFormatter text, at size 24 when it is
            // longer than one character and 32 otherwise.
            String amountText = PriceFormatter.formatCentsAsYuan(item.amount);
            holder.amountView.clear()
                    .appendText("￥", 12, Color.WHITE)
                    .appendText(amountText, amountText.length() > 1 ? 24 : 32, Color.WHITE);
        }
    }

    public final void bindDetails(ViewHolder holder, VoucherItem item) {
        if (PatchProxy.proxy(new Object[]{holder, item}, this, changeQuickRedirect, false, 5523, new Class[]{ViewHolder.class, VoucherItem.class}, Void.TYPE).isSupported) {
            return;
        }
        holder.titleView.setText(item.name);

        // A null or empty expiry hides the row. Otherwise expire_time is passed as the argument to
        // the gsc_voucher_expire_time_format string.
        if (TextUtils.isEmpty(item.expire_time)) {
            holder.expireView.setVisibility(View.GONE);
        } else {
            holder.expireView.setVisibility(View.VISIBLE);
            holder.expireView.setText(context.getString(ResourceUtil.getStringId(context, "gsc_voucher_expire_time_format"), item.expire_time));
        }

        String remarkStr = item.getReMark();
        // The text is set even when the view is hidden, so a recycled row never keeps an earlier
        // remark.
        holder.remarkView.setVisibility(TextUtils.isEmpty(remarkStr) ? View.GONE : View.VISIBLE);
        holder.remarkView.setText(remarkStr);
    }

    public final String formatThreshold(VoucherItem item) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 5524, new Class[]{VoucherItem.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // A null, zero or negative threshold shows the no-threshold string.
        if (item.threshold == null || item.threshold.compareTo(BigDecimal.ZERO) <= 0) {
            return context.getString(ResourceUtil.getStringId(context, "gsc_voucher_no_threshold"));
        } else {
            // The threshold is divided by 100, trailing zeros are stripped and the result is
            // printed in plain form: 5000 gives "50" rather than "5E+1", and 1050 gives "10.5".
            // Division by 100 always terminates, so divide without a rounding mode cannot throw
            // here.
            return context.getString(ResourceUtil.getStringId(context, "gsc_voucher_threshold_format"),
                    item.threshold.divide(BigDecimal.valueOf(100)).stripTrailingZeros().toPlainString());
        }
    }

    public final String formatDiscount(int percent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(percent)}, this, changeQuickRedirect, false, 5525, new Class[]{Integer.TYPE}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Any percent at or beyond 0 or 100 shows "0".
        if (percent <= 0 || percent >= 100) {
            return "0";
        }
        // The complement is shown in tenths: percent 30 gives 7.0, printed as "7", and percent 25
        // gives 7.5, printed as "7.5".
        float value = (100 - percent) / 10f;
        int intValue = (int) value;
        return value == intValue ? String.valueOf(intValue) : String.valueOf(value);
    }

    public int dpToPx(Context context, float dpValue) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, Float.valueOf(dpValue)}, this, changeQuickRedirect, false, 5526, new Class[]{Context.class, Float.TYPE}, Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // Scales by display density and adds 0.5 before truncating, which rounds to the nearest
        // pixel: 22dp at density 2.75 is 60.5 + 0.5, giving 61.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Caches a row's child views in the row's tag, so findViewById runs only when the row is
     * inflated.
     */
    public static class ViewHolder {
        public GSMultiStyleTextView amountView;
        public TextView conditionView;
        public TextView titleView;
        public TextView expireView;
        public TextView remarkView;
        public CheckBox selectBox;

        public ViewHolder() {
        }
    }
}
