/*
 * Lets the user pick one voucher for an order and confirm it. setupList copies the injected
 * voucherItems into displayItems and marks as selected the item whose coupon number equals
 * originalCouponNo. Taps change only that local selection and the summary. On confirm, an
 * unchanged choice simply finishes. Otherwise the screen requests a quote from CashierNativeModel
 * and, on code "0", returns the server's coupon number, coupon_amt and pay_money with RESULT_OK.
 * Any other outcome rolls the selection back to the original. The dialog size and the adapter's
 * row style follow the current orientation.
 */
package com.calvalio.cashier_native;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.facade.annotation.Autowired;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.ErrorMessageResolver;
import com.calvalio.base.mvp.ResultCallback;
import com.calvalio.base.utils.DensityUtil;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.base.utils.UserInfoUtils;
import com.calvalio.cashier_native.constant.PayTracker;
import com.calvalio.cashier_native.model.VoucherQuoteModel;
import com.calvalio.cashier_native.mvp.CashierNativeModel;
import com.calvalio.cashier_native.utils.ModelJsonUtils;
import com.calvalio.cashier_native.widget.GSMultiStyleTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 优惠券选择页面。
 */
public class VoucherSelectActivity extends BaseActivity implements android.widget.AdapterView.OnItemClickListener {

    /**
     * Holds copies of the injected items, so toggling selected here never changes voucherItems.
     */
    private final List<VoucherItem> displayItems = new ArrayList<>();

    @Autowired(name = "gsc_extra_order_no")
    String orderNo;
    @Autowired(name = "gsc_extra_order_token")
    String orderToken;
    @Autowired(name = "gsc_extra_selected_coupon_no")
    String originalCouponNo = "";
    @Autowired(name = "gsc_extra_voucher_items")
    ArrayList<VoucherItem> voucherItems;

    private final CashierNativeModel model = new CashierNativeModel();
    private ViewGroup selectLayout;
    private View backButton;
    private TextView titleView;
    private ListView listView;
    private GSMultiStyleTextView totalAmountView;
    private TextView selectedDescView;
    private TextView confirmView;
    private VoucherAdapter adapter;
    /**
     * Coupon number of the current choice, where "" means none. confirmSelection compares it with
     * originalCouponNo to decide whether a request is needed.
     */
    private String currentCouponNo = "";

    @Override
    public int initLayout() {
        return ResourceUtil.getLayoutId(mContext, "gsc_activity_voucher_select");
    }

    @Override
    public boolean isStatusT() {
        return true;
    }

    @Override
    public void initTitle() {
    }

    @Override
    public void initView() {
        selectLayout = (ViewGroup) findViewById(ResourceUtil.getId(this, "gsc_voucher_select_layout"));
        backButton = findViewById(ResourceUtil.getId(this, "gsc_voucher_back_tv"));
        titleView = (TextView) findViewById(ResourceUtil.getId(this, "gsc_voucher_title_tv"));
        listView = (ListView) findViewById(ResourceUtil.getId(this, "gsc_voucher_list_view"));
        totalAmountView = (GSMultiStyleTextView) findViewById(ResourceUtil.getId(this, "gsc_voucher_total_amount_tv"));
        selectedDescView = (TextView) findViewById(ResourceUtil.getId(this, "gsc_voucher_selected_desc_tv"));
        confirmView = (TextView) findViewById(ResourceUtil.getId(this, "gsc_voucher_confirm_tv"));

        backButton.setOnClickListener(clickListener);
        confirmView.setOnClickListener(clickListener);
        titleView.setText(getString(ResourceUtil.getStringId(this, "gsc_voucher_select_title")));
        // Must run before applyOrientation so that the adapter exists and receives setStyle on the
        // first layout pass.
        setupList();
        applyOrientation(getResources().getConfiguration());
        selectLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void initEvent() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resizes the dialog and restyles the rows for the new orientation without rebuilding the
        // list.
        applyOrientation(newConfig);
    }

    @Override
    public void onCustomClicks(View v) {
        int id = v.getId();
        if (id == ResourceUtil.getId(this, "gsc_voucher_back_tv")) {
            finish();
        } else if (id == ResourceUtil.getId(this, "gsc_voucher_confirm_tv")) {
            confirmSelection();
        }
    }

    @Override
    public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        // The choice is read back from the items' selected flags rather than from position, so
        // currentCouponNo follows whatever the adapter marked.
        adapter.selectItem(position);
        VoucherItem item = getSelectedItem();
        currentCouponNo = item == null ? "" : item.couponNoOrEmpty();
        updateSummary();
    }

    private void setupList() {
        displayItems.clear();
        // Normalised so that a null and an empty original compare equal under TextUtils.equals
        // against couponNoOrEmpty().
        originalCouponNo = nullToEmpty(originalCouponNo);
        currentCouponNo = originalCouponNo;
        if (voucherItems != null) {
            for (VoucherItem item : voucherItems) {
                VoucherItem displayItem = item.copy();
                // If several items share the original number, all are flagged, and getSelectedItem
                // reports the first.
                displayItem.selected = TextUtils.equals(originalCouponNo, displayItem.couponNoOrEmpty());
                displayItems.add(displayItem);
            }
        }
        adapter = new VoucherAdapter(this, displayItems, getResources().getConfiguration().orientation);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        updateSummary();
    }

    /**
     * With no selection the amount reads ￥0. Otherwise it shows expected_reduce_amount, with the
     * symbol at size 16 and the digits at 24.
     */
    private void updateSummary() {
        VoucherItem selectedItem = getSelectedItem();
        if (selectedItem == null) {
            totalAmountView.clear()
                    .appendText("￥", 16, ResourceUtil.getColor(this, "gsc_brand_pink"))
                    .appendText("0", 24, ResourceUtil.getColor(this, "gsc_brand_pink"));
            selectedDescView.setText(getString(ResourceUtil.getStringId(this, "gsc_voucher_not_selected")));
            return;
        }
        totalAmountView.clear()
                .appendText("￥", 16, ResourceUtil.getColor(this, "gsc_brand_pink"))
                .appendText(formatAmount(selectedItem.expected_reduce_amount), 24, ResourceUtil.getColor(this, "gsc_brand_pink"));
        selectedDescView.setText(getString(ResourceUtil.getStringId(this, "gsc_voucher_selected_desc"), selectedItem.name));
    }

    /**
     * Returns the first flagged item, or null when none is flagged or the list is empty.
     */
    private VoucherItem getSelectedItem() {
        for (VoucherItem item : displayItems) {
            if (item.selected) {
                return item;
            }
        }
        return null;
    }

    private void confirmSelection() {
        // An unchanged choice needs no quote. The activity finishes without setResult, so the
        // caller receives the default cancelled result.
        if (TextUtils.equals(originalCouponNo, currentCouponNo)) {
            finish();
            return;
        }

        showDialog();
        model.requestVoucherQuote(buildRequestParams(currentCouponNo), new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                String response = (String) result;
                try {
                    VoucherQuoteModel resultModel = ModelJsonUtils.parseModel(response, VoucherQuoteModel.class);
                    // Only code "0" counts as success. The returned coupon number comes from the
                    // server and may differ from currentCouponNo, and that value is both tracked
                    // and returned.
                    if (TextUtils.equals("0", resultModel.code)) {
                        PayTracker.trackCouponChange(
                                originalCouponNo,
                                nullToEmpty(resultModel.selected_coupon_no)
                        );
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("gsc_extra_selected_coupon_no", nullToEmpty(resultModel.selected_coupon_no));
                        resultIntent.putExtra("gsc_extra_coupon_amt", resultModel.coupon_amt);
                        resultIntent.putExtra("gsc_extra_pay_money", resultModel.pay_money);
                        setResult(Activity.RESULT_OK, resultIntent);
                        finish();
                        return;
                    }
                    // For any other code, a display message is resolved from the server fields,
                    // the choice is rolled back and the message is toasted.
                    resultModel.custom_message = ErrorMessageResolver.resolveMessage(
                            resultModel.server_message,
                            resultModel.message,
                            resultModel.code
                    );
                    resetSelection();
                    ToastUtils.showToast(resultModel.custom_message);
                } catch (Throwable e) {
                    UserInfoUtils.logExData("pay", e);
                    resetSelection();
                    ToastUtils.showToast("网络异常，请重试");
                }
            }

            @Override
            public void onFailure(String message, int status) {
                // On a transport failure the choice is also rolled back, so the list always
                // matches what the caller still holds.
                resetSelection();
                ToastUtils.showToast(message);
            }

            @Override
            public void onComplete() {
                // Hides the dialog shown by showDialog before the request.
                hideDialog();
            }
        });
    }

    /**
     * Uses the same matching rule as setupList, so the list, summary and currentCouponNo all
     * return to the state the screen opened with.
     */
    private void resetSelection() {
        currentCouponNo = originalCouponNo;
        for (VoucherItem item : displayItems) {
            item.selected = TextUtils.equals(originalCouponNo, item.couponNoOrEmpty());
        }
        adapter.notifyDataSetChanged();
        updateSummary();
    }

    private void applyOrientation(Configuration configuration) {
        int orientation = configuration.orientation;
        ViewGroup.LayoutParams layoutParams = selectLayout.getLayoutParams();
        // Falls back to wrap-content parameters when the layout has none, so the size can still be
        // set.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Fixed dp sizes: 320×520 in portrait and 456×320 in landscape. Any other orientation
        // value keeps the existing size.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.width = DensityUtil.dip2px(this, 320);
            layoutParams.height = DensityUtil.dip2px(this, 520);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.width = DensityUtil.dip2px(this, 456);
            layoutParams.height = DensityUtil.dip2px(this, 320);
        }
        selectLayout.setLayoutParams(layoutParams);
        // The null check covers calls made before setupList has created the adapter.
        if (adapter != null) {
            adapter.setStyle(orientation);
        }
    }

    private Map<String, Object> buildRequestParams(String couponNo) {
        Map<String, Object> params = new HashMap<>();
        params.put("order_no", orderNo);
        params.put("order_token", orderToken);
        // A fresh random id is generated for each confirm attempt.
        params.put("request_id", UUID.randomUUID().toString());
        // An empty coupon number omits the coupon_no key, which requests a quote with no voucher
        // applied.
        if (!TextUtils.isEmpty(couponNo)) {
            params.put("coupon_no", couponNo);
        }
        return params;
    }

    /**
     * Dividing a whole number by 100 at scale 2 is always exact, so 1999 gives "19.99" and 5 gives
     * "0.05". toPlainString avoids exponent notation.
     */
    private String formatAmount(long amountFen) {
        return BigDecimal.valueOf(amountFen)
                .divide(BigDecimal.valueOf(100L), 2, RoundingMode.DOWN)
                .toPlainString();
    }

    private String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
