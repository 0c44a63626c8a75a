/*
 * Binds a list of PayMode objects to rows that show an icon, a name, a recommend badge and a tip
 * line. Selection state lives on the PayMode objects: selected_status, paypal_ui_selected and each
 * currency tag's selected_status. The adapter and its owner therefore share the same list, and
 * every click changes it and then calls notifyDataSetChanged so getView redraws from that state.
 * Labels passed to setConsultTips, keyed by pay_mode_id, take priority over each mode's title in
 * the tip line. Rows whose isPaypal() is true can switch between their normal layout and an inline
 * currency chooser built from currency_list.
 */
package com.calvalio.cashier_native;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.imageloader.ImageLoader;
import com.calvalio.base.utils.CustomClickListener;
import com.calvalio.base.utils.DensityUtil;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.base.utils.background.drawable.DrawableCreator;
import com.calvalio.cashier_native.model.ChannelConsultModel;
import com.calvalio.cashier_native.model.PayOrderModel.PayMode;
import com.calvalio.cashier_native.model.PayOrderModel.PayModeTag;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayModeAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so selectPosition and the click handlers write straight into
     * the owner's PayMode objects.
     */
    private final List<PayMode> payModes;
    private final Activity activity;
    /**
     * Starts empty, so lookups in getView return null until setConsultTips is called.
     */
    private Map<String, ChannelConsultModel.ConsultItem> consultTips = new HashMap<>();

    public PayModeAdapter(List<PayMode> payModes, Activity activity) {
        this.payModes = payModes;
        this.activity = activity;
    }

    /**
     * Copies the entries into the adapter's own map, so later changes to the caller's map are not
     * seen until it is passed in again.
     */
    public void setConsultTips(Map<String, ChannelConsultModel.ConsultItem> consultTips) {
        this.consultTips.clear();
        this.consultTips.putAll(consultTips);
        notifyDataSetChanged();
    }

    /**
     * Clears every mode's flag before setting one, so exactly one mode is selected afterwards;
     * position must be within 0..getCount()-1.
     */
    public void selectPosition(int position) {
        for (PayMode payMode : payModes) {
            payMode.selected_status = 0;
        }
        payModes.get(position).selected_status = 1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return payModes.size();
    }

    @Override
    public Object getItem(int position) {
        return payModes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it changes whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        final PayMode payMode = payModes.get(position);
        // Each row is inflated once and its children are cached in the tag. Recycled rows reuse
        // them, so each branch below must reset any visibility or text that another mode may have
        // left on the row.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity,
                            "gsc_pay_item_pay"), parent, false);
            viewHolder.normalLayout = (RelativeLayout) convertView.findViewById(ResourceUtil.getId(activity,
                    "gsc_pay_normal_item_layout"));
            viewHolder.iconView = (ImageView) convertView.findViewById(ResourceUtil.getId(activity,
                    "gsc_item_pay_icon"));
            viewHolder.nameView = (TextView) convertView.findViewById(ResourceUtil.getId(activity,
                    "gsc_item_pay_name"));
            viewHolder.paypalCoinView = (TextView) convertView.findViewById(ResourceUtil.getId(activity,
                    "gsc_pay_paypal_use_coin_tv"));
            viewHolder.recommendView = (TextView) convertView.findViewById(ResourceUtil.getId(activity,
                            "gsc_pay_recommend"));
            viewHolder.paypalLayout = (LinearLayout) convertView.findViewById(ResourceUtil.getId(activity,
                            "gsc_pay_paypal_layout"));
            viewHolder.tipsView = (TextView) convertView.findViewById(ResourceUtil.getId(activity,
                    "gsc_item_pay_tips"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The background has three cases: selected with isPaypal() and paypal_ui_selected uses the
        // "choise" drawable, any other selected row uses the selected drawable, and unselected
        // rows use the plain one.
        if (payMode.isSelected()) {
            if (payMode.isPaypal() && payMode.paypal_ui_selected) {
                convertView.setBackgroundResource(ResourceUtil.getDrawableId(activity,
                        "gsc_drawable_pay_item_selected_choise"));
            } else {
                convertView.setBackgroundResource(ResourceUtil.getDrawableId(activity,
                        "gsc_drawable_pay_item_selected"));
            }
        } else {
            convertView.setBackgroundResource(ResourceUtil.getDrawableId(activity,"gsc_drawable_pay_item"));
        }

        if (payMode.isRecommend()) {
            viewHolder.recommendView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.recommendView.setVisibility(View.GONE);
        }

        // For these rows, paypal_ui_selected decides which child shows: true shows the currency
        // chooser and hides the normal layout, false does the reverse.
        if (payMode.isPaypal()) {
            if (payMode.paypal_ui_selected) {
                viewHolder.paypalLayout.setVisibility(View.VISIBLE);
                viewHolder.normalLayout.setVisibility(View.GONE);
            } else {
                viewHolder.paypalLayout.setVisibility(View.GONE);
                viewHolder.normalLayout.setVisibility(View.VISIBLE);
            }
            
            viewHolder.paypalCoinView.setVisibility(View.VISIBLE);
            // Tapping the currency text opens the chooser. It sets the flag, flips the layouts at
            // once, then redraws, and getView applies the same state from the flag. Each bind
            // replaces the listener, so it always refers to the row's current payMode.
            viewHolder.paypalCoinView.setOnClickListener(new CustomClickListener() {
                @Override
                public void onCustomClick(View v) {
                    payMode.paypal_ui_selected = true;
                    viewHolder.paypalLayout.setVisibility(View.VISIBLE);
                    viewHolder.normalLayout.setVisibility(View.GONE);
                    notifyDataSetChanged();
                }
            });
            // The text is cleared when currency() is empty, so a recycled row does not keep
            // another mode's currency.
            if (!TextUtils.isEmpty(payMode.currency())) {
                viewHolder.paypalCoinView.setText(payMode.currency());
            } else {
                viewHolder.paypalCoinView.setText("");
            }
            final List<PayModeTag> currencyList = payMode.currency_list;
            // The chooser is rebuilt only for a non-empty currency_list, and its old children are
            // removed first so that repeated binds do not stack duplicate chips.
            if (currencyList != null && !currencyList.isEmpty()) {
                viewHolder.paypalLayout.removeAllViews();
                for (final PayModeTag paypalCurrency : currencyList) {
                    View paypalItem = LayoutInflater.from(activity).inflate(
                            ResourceUtil.getLayoutId(activity, "gsc_pay_paypal_select"), viewHolder.paypalLayout, false);
                    viewHolder.paypalLayout.addView(paypalItem);

                    TextView paypalItemTv = (TextView) paypalItem.findViewById(ResourceUtil.getId(activity,
                            "gsc_pay_paypal_item_tv"));
                    // Each chip gets a 6dp rounded background. The selected tag is brand pink with
                    // white text, and the others use the thin graph background with text2 colour.
                    DrawableCreator.Builder backgroundDrawableBuilder = new DrawableCreator.Builder();
                    backgroundDrawableBuilder.setCornersRadius(DensityUtil.dip2px(activity, 6));
                    if (paypalCurrency.isSelected()) {
                        backgroundDrawableBuilder.setSolidColor(activity.getResources().getColor(
                                ResourceUtil.getColorId(activity, "gsc_brand_pink")));
                        paypalItemTv.setTextColor(activity.getResources().getColor(
                                ResourceUtil.getColorId(activity, "gsc_text_white")));
                    } else {
                        backgroundDrawableBuilder.setSolidColor(activity.getResources().getColor(
                                ResourceUtil.getColorId(activity,"gsc_graph_bg_thin")));
                        paypalItemTv.setTextColor(activity.getResources().getColor(
                                ResourceUtil.getColorId(activity,"gsc_text2")));
                    }
                    paypalItem.setBackgroundDrawable(backgroundDrawableBuilder.build());
                    // An empty value leaves the text that the chip layout was inflated with.
                    if (!TextUtils.isEmpty(paypalCurrency.value)) {
                         paypalItemTv.setText(paypalCurrency.value);
                    }
                    // Picking a chip makes it the only selected tag in currency_list, closes the
                    // chooser, then redraws so the chip colours and the row reflect the new
                    // choice.
                    paypalItemTv.setOnClickListener(new CustomClickListener() {
                        @Override
                        public void onCustomClick(View v) {
                            for (PayModeTag item : payMode.currency_list) {
                                item.selected_status = 0;
                            }
                            paypalCurrency.selected_status = 1;
                            payMode.paypal_ui_selected = false;
                            viewHolder.paypalLayout.setVisibility(View.GONE);
                            viewHolder.normalLayout.setVisibility(View.VISIBLE);
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        } else {
            // Rows without isPaypal() drop any chips and currency text left by a recycled row.
            // INVISIBLE keeps the coin text's space in the layout, unlike GONE.
            viewHolder.normalLayout.setVisibility(View.VISIBLE);
            viewHolder.paypalCoinView.setVisibility(View.INVISIBLE);
            viewHolder.paypalLayout.removeAllViews();
            viewHolder.paypalCoinView.setText("");
        }

        // An empty name leaves whatever text the view already holds.
        if (!TextUtils.isEmpty(payMode.name))
            viewHolder.nameView.setText(payMode.name);

        // The tip line has a priority order: a non-empty consult label shown in pink, else a
        // non-empty title in text3 colour, else the line is hidden. For example, a mode with both
        // a consult label and a title shows only the pink label.
        ChannelConsultModel.ConsultItem consultItem = consultTips.get(payMode.pay_mode_id);
        if (consultItem != null && !TextUtils.isEmpty(consultItem.label)) {
            viewHolder.tipsView.setText(consultItem.label);
            viewHolder.tipsView.setVisibility(View.VISIBLE);
            viewHolder.tipsView.setTextColor(ResourceUtil.getColor(activity, "gsc_brand_pink"));
        } else if (!TextUtils.isEmpty(payMode.title)) {
            viewHolder.tipsView.setText(payMode.title);
            viewHolder.tipsView.setVisibility(View.VISIBLE);
            viewHolder.tipsView.setTextColor(ResourceUtil.getColor(activity, "gsc_text3"));
        } else {
            viewHolder.tipsView.setVisibility(View.GONE);
            viewHolder.tipsView.setTextColor(ResourceUtil.getColor(activity, "gsc_text3"));
        }
        
        // The drawable name is built from pay_mode_id, so an id of "12" looks up
        // "gsc_pay_icon_12". Any Throwable from setting it is ignored so that binding continues.
        int resId = ResourceUtil.getDrawableId(activity, "gsc_pay_icon_" + payMode.pay_mode_id);
        try {
            viewHolder.iconView.setBackgroundResource(resId);
        } catch (Throwable e) {
        }
        // With img_url set, the loader draws into the image while the named drawable stays as the
        // background. Otherwise the tag and image are cleared so that a recycled row drops a
        // previous mode's picture.
        if (!TextUtils.isEmpty(payMode.img_url)) {
            ImageLoader.with(activity.getApplicationContext()).load(payMode.img_url)
                    .into(viewHolder.iconView);
        } else {
            viewHolder.iconView.setTag(null);
            viewHolder.iconView.setImageDrawable(null);
        }
        return convertView;
    }

    /**
     * Child views cached per row through setTag, so findViewById runs only when a row is first
     * inflated.
     */
    public static class ViewHolder {
        public RelativeLayout normalLayout;
        public ImageView iconView;
        public TextView nameView;
        public TextView recommendView;
        public TextView paypalCoinView;
        public LinearLayout paypalLayout;
        public TextView tipsView;
    }
}
