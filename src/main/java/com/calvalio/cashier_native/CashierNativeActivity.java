/*
 * Runs a native payment screen end to end. It loads the last logged-in user, asks the presenter
 * for a pay order, and fills the price, pay-mode grid and voucher views from the reply. The user
 * picks a pay mode, and optionally a voucher through a separate activity that returns on request
 * code 8229. The user then submits through the presenter, and a CashierPayController (payManager)
 * carries out the payment and reports back through onPayResult. Success or unknown results start a
 * silent order query loop driven by retryCount and queryPending. WeChat flows poll through
 * payManager and show a query dialog with a countdown. Closing offers an exit-recovery or cancel
 * dialog, and final outcomes reach the game callbacks and the tracking events.
 */
package com.calvalio.cashier_native;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.base.trackingdata.Track;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.db.UserInfoDao;
import com.calvalio.base.model.CallBackModel;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.ResultCallback;
import com.calvalio.base.service.ICashierService;
import com.calvalio.base.track.TrackParams;
import com.calvalio.base.utils.CommonDialog;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.DensityUtil;
import com.calvalio.base.utils.FeatureFlagWrapper;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.base.utils.WebViewUtils;
import com.calvalio.base.utils.background.drawable.DrawableCreator;
import com.calvalio.base.widget.GSImageView;
import com.calvalio.cashier_native.constant.PayTracker;
import com.calvalio.cashier_native.model.ChannelConsultModel;
import com.calvalio.cashier_native.model.OrderResultModel;
import com.calvalio.cashier_native.model.PayConfigModel;
import com.calvalio.cashier_native.model.PayOrderModel;
import com.calvalio.cashier_native.model.PaySubmitModel;
import com.calvalio.cashier_native.model.QueryOrderResModel;
import com.calvalio.cashier_native.model.VoucherListModel;
import com.calvalio.cashier_native.mvp.CashierNativeModel;
import com.calvalio.cashier_native.mvp.CashierNativePresenter;
import com.calvalio.cashier_native.mvp.CashierNativeView;
import com.calvalio.cashier_native.task.callback.IPayResultCallback;
import com.calvalio.cashier_native.task.callback.StateChangeCallback;
import com.calvalio.cashier_native.utils.ModelJsonUtils;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Acts as the presenter's view, the pay controller's result callback, the grid's item-click
 * listener and the state-change callback. Every method first hands its arguments to PatchProxy.
 * When the proxy reports the call as supported, the method returns at once, returning proxy.result
 * where it has a value, and its own body does not run.
 */
public class CashierNativeActivity extends BaseActivity<CashierNativePresenter>
        implements CashierNativeView, IPayResultCallback, AdapterView.OnItemClickListener, StateChangeCallback {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Holds the vouchers from the latest successful voucher query. Selection is tracked twice: by
     * selectedCouponNo matched against couponNoOrEmpty(), and by each item's selected flag, which
     * markSelectedVoucher sets.
     */
    public final List<VoucherItem> voucherItems = new ArrayList<>();
    /**
     * Used only for the voucher list fetch in queryVoucherList, which goes to this model directly
     * rather than through the presenter.
     */
    public final CashierNativeModel cashierModel = new CashierNativeModel();
    /**
     * Keyed by pay mode id, since the submit click looks up the selected mode's pay_mode_id here.
     * It is filled from the "cashier_page" section of a channel consult reply and handed to the
     * adapter as per-mode tips. LinkedHashMap keeps the server's order.
     */
    public final Map<String, ChannelConsultModel.ConsultItem> cashierPageChannels = new LinkedHashMap<>();
    /**
     * Filled from the "exit_recovery" section. Only the first entry in insertion order is ever
     * offered, by getExitRecoveryChannel. The map is cleared once that offer is used or dismissed,
     * so it shows at most once per consult.
     */
    public final Map<String, ChannelConsultModel.ConsultItem> exitRecoveryChannels = new LinkedHashMap<>();
    /**
     * Holds the remaining silent order-query attempts. startOrderQuery sets it, and each failed or
     * unpaid result in retryQueryOrder decrements it.
     */
    public AtomicInteger retryCount = new AtomicInteger(0);
    // Closes the query loading dialog after a timeout
    public Runnable queryTimeoutTask = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5453, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            dismissQueryLoadingDialog();
        }
    };
    /**
     * Runs on the main looper for the query-dialog timeout and the delayed retry queries.
     * onDestroy drops everything pending on it, so no retry fires after the screen is gone.
     */
    public Handler timerHandler = new Handler(Looper.getMainLooper());
    /**
     * Carries only the one-second countdown ticks of the WeChat query dialog, posted from
     * onStateChanged.
     */
    public Handler delayHandler = new Handler(Looper.getMainLooper());
    /**
     * Lists the modes shown in the grid. The adapter holds this same list instance, so the code
     * clears and refills it in place, then calls notifyDataSetChanged, instead of replacing it. At
     * first it holds only the modes whose isExpanded() is true, and after the expand button it
     * holds all of them.
     */
    public List<PayOrderModel.PayMode> payModes = new ArrayList<>();
    public ViewGroup rootLayout;
    public CommonDialog wechatQueryDialog;
    public CommonDialog queryLoadingDialog;
    public OrderReqModel orderReq;
    public UserInfoModel userInfo;
    public PayOrderModel payOrder;
    public GSImageView closeButton;
    public TextView productNameView;
    public TextView productGoldView;
    public TextView originGoldView;
    public TextView expandButton;
    public GridView payModeGrid;
    public PayModeAdapter payModeAdapter;
    /**
     * Stays null until the first successful pay order. Many paths test it for null, and once
     * isPayDone() is true, results are treated as final.
     */
    public CashierPayController payManager;
    public View voucherLayout;
    public ViewGroup voucherInfoLayout;
    public TextView voucherAmountView;
    public TextView voucherInfoView;
    public TextView voucherDotView;
    public TextView voucherConditionView;
    public TextView voucherActionView;
    public TextView payModeHintView;
    public TextView noVoucherView;
    public LinearLayout voucherConditionLayout;
    public View voucherArrowView;
    /**
     * originalAmount, payMoney and couponAmount are whole hundredths of the displayed unit,
     * because formatYuan divides by 100 with two decimals.
     */
    public long originalAmount;
    public long payMoney;
    public long couponAmount;
    /**
     * The empty string means no voucher is chosen. It is reset to "" on each new order and on
     * voucher reset, and it goes to the server on submit.
     */
    public String selectedCouponNo = "";
    /**
     * Is true only while a silent order-query loop is running. retryQueryOrder does nothing but
     * track when it is false, so endQueryPolling clearing it stops any later retries.
     */
    public final AtomicBoolean queryPending = new AtomicBoolean(false);
    /**
     * Sizes the voucher name so it never pushes the condition text off the row. The work is posted
     * 100 ms later so both layouts have been measured.
     */
    public final void adjustAmountWidth() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5389, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.voucherConditionLayout.postDelayed(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5452, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                try {
                    // The room for the name is the info row's width minus the condition block's
                    // width. For example, 600 px minus 200 px leaves 400 px.
                    int voucherInfoWidth = CashierNativeActivity.this.voucherInfoLayout.getWidth() - CashierNativeActivity.this.voucherConditionLayout.getWidth();
                    float measureText = CashierNativeActivity.this.voucherInfoView.getPaint().measureText(CashierNativeActivity.this.voucherInfoView.getText().toString());
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) CashierNativeActivity.this.voucherInfoView.getLayoutParams();
                    // A name measuring 350 px in that 400 px room gets WRAP_CONTENT (-2). A name
                    // measuring 500 px is clamped to a fixed 400 px. Any exception, such as views
                    // not yet set, is swallowed and the width is left as it was.
                    if (measureText < voucherInfoWidth) {
                        layoutParams.width = -2;
                        CashierNativeActivity.this.voucherInfoView.setLayoutParams(layoutParams);
                    } else {
                        layoutParams.width = voucherInfoWidth;
                        CashierNativeActivity.this.voucherInfoView.setLayoutParams(layoutParams);
                    }
                } catch (Throwable th) {
                }
            }
        }, 100L);
    }

    /**
     * Shows one of three states. With no vouchers the whole block is hidden. With vouchers but
     * none chosen, only the "not selected" text and the arrow show. With a chosen voucher, its
     * amount, name, condition, dot and reduction show.
     */
    public final void refreshVoucherView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5382, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.voucherItems.isEmpty()) {
            this.voucherLayout.setVisibility(View.GONE);
            return;
        }
        this.voucherLayout.setVisibility(View.VISIBLE);
        VoucherItem selectedVoucher = getSelectedVoucher();
        if (selectedVoucher == null) {
            this.voucherAmountView.setVisibility(View.GONE);
            this.voucherConditionView.setVisibility(View.GONE);
            this.voucherDotView.setVisibility(View.GONE);
            this.voucherActionView.setVisibility(View.GONE);
            this.voucherArrowView.setVisibility(View.VISIBLE);
            this.noVoucherView.setVisibility(View.VISIBLE);
            adjustAmountWidth();
            return;
        }
        this.noVoucherView.setVisibility(View.GONE);
        this.voucherAmountView.setVisibility(View.VISIBLE);
        this.voucherConditionView.setVisibility(View.VISIBLE);
        this.voucherAmountView.setText(formatVoucherText(selectedVoucher));
        this.voucherInfoView.setText(selectedVoucher.name);
        TextView textView = this.voucherConditionView;
        // A missing description shows as empty text rather than "null".
        textView.setText(TextUtils.isEmpty(selectedVoucher.desc) ? "" : selectedVoucher.desc);
        this.voucherDotView.setVisibility(View.VISIBLE);
        this.voucherActionView.setVisibility(View.VISIBLE);
        // The reduction shows with a leading minus. For example, expected_reduce_amount 500
        // becomes "-5.00".
        this.voucherActionView.setText("-" + formatYuan(selectedVoucher.expected_reduce_amount));
        this.voucherArrowView.setVisibility(View.VISIBLE);
        adjustAmountWidth();
    }

    @Override
    public void initTitle() {
    }

    /**
     * Starts the loading sequence: user check, then the pay order request.
     */
    @Override
    public void initEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5360, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        initUserAndLoad();
    }

    /**
     * Clears WebView cookies before the layout is inflated, then resolves the layout id by
     * resource name rather than through R.
     */
    @Override
    public int initLayout() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5354, new Class[0], Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        WebViewUtils.clearCookies(this.mContext);
        return ResourceUtil.getLayoutId(this.mContext, "gsc_activity_cashier_native");
    }

    /**
     * The body is empty, so the system back key does nothing here. The user can leave only through
     * the close button and its dialogs.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * orderReq is read in the very first step, so it must already be set when the views are built.
     */
    @Override
    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5355, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        PayTracker.trackCashierShow(this.orderReq.getOut_trade_no(), "0", "1");
        this.rootLayout = (ViewGroup) findViewById(ResourceUtil.getId(this, "gsc_cashier_native_layout"));
        this.closeButton = (GSImageView) findViewById(ResourceUtil.getId(this, "gsc_pay_close_iv"));
        this.productNameView = (TextView) findViewById(ResourceUtil.getId(this, "gsc_pay_product_name"));
        this.productGoldView = (TextView) findViewById(ResourceUtil.getId(this, "gsc_pay_product_gold"));
        this.originGoldView = (TextView) findViewById(ResourceUtil.getId(this, "gsc_pay_product_origin_gold"));
        this.payModeGrid = (GridView) findViewById(ResourceUtil.getId(this, "gsc_pay_list"));
        this.expandButton = (TextView) findViewById(ResourceUtil.getId(this, "gsc_pay_expand_tv"));
        this.payModeHintView = (TextView) findViewById(ResourceUtil.getId(this, "gsc_pay_pay_tv"));
        this.voucherLayout = findViewById(ResourceUtil.getId(this, "gsc_pay_voucher_layout"));
        this.voucherInfoLayout = (ViewGroup) findViewById(ResourceUtil.getId(this, "gsc_pay_voucher_info_layout"));
        this.noVoucherView = (TextView) findViewById(ResourceUtil.getId(this, "gsc_pay_voucher_no_select_tv"));
        this.voucherConditionLayout = (LinearLayout) findViewById(ResourceUtil.getId(this, "gsc_pay_voucher_dot_condition_layout"));
        this.voucherAmountView = (TextView) findViewById(ResourceUtil.getId(this, "gsc_pay_voucher_amount_tv"));
        this.voucherInfoView = (TextView) findViewById(ResourceUtil.getId(this, "gsc_pay_voucher_info_tv"));
        this.voucherDotView = (TextView) findViewById(ResourceUtil.getId(this, "gsc_pay_voucher_dot_tv"));
        this.voucherConditionView = (TextView) findViewById(ResourceUtil.getId(this, "gsc_pay_voucher_condition_tv"));
        this.voucherActionView = (TextView) findViewById(ResourceUtil.getId(this, "gsc_pay_voucher_action_tv"));
        this.voucherArrowView = findViewById(ResourceUtil.getId(this, "gsc_pay_voucher_arrow_iv"));
        // Strike through the original price
        this.originGoldView.getPaint().setFlags(this.originGoldView.getPaintFlags() | 16);
        this.originGoldView.getPaint().setAntiAlias(true);
        this.closeButton.setOnClickListener(this.clickListener);
        this.expandButton.setOnClickListener(this.clickListener);
        this.payModeHintView.setOnClickListener(this.clickListener);
        this.voucherLayout.setOnClickListener(this.clickListener);
        // Hides the voucher block and sets payMoney to originalAmount, which is still 0 here. The
        // voucher views start cleared before any order arrives.
        resetVoucherState();
        // Sets the root size and column count for the current orientation before the adapter is
        // attached. The adapter is then bound to the shared payModes list.
        applyOrientation(getResources().getConfiguration());
        setupPayModeAdapter();
    }

    @Override
    public boolean isStatusT() {
        return true;
    }

    /**
     * Handles the voucher selection result. Request code 8229 is the one openVoucherSelect uses,
     * and -1 is RESULT_OK. Other results, or a null intent, are ignored.
     */
    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        if (PatchProxy.proxy(new Object[]{new Integer(i), new Integer(i2), intent}, this, changeQuickRedirect, false, 5388, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onActivityResult(i, i2, intent);
        // Result of the voucher selection page
        if (i != 8229 || i2 != -1 || intent == null) {
            return;
        }
        this.selectedCouponNo = nullToEmpty(intent.getStringExtra("gsc_extra_selected_coupon_no"));
        // A missing extra keeps the current coupon amount or pay money, because each current value
        // is passed as the default.
        this.couponAmount = intent.getLongExtra("gsc_extra_coupon_amt", this.couponAmount);
        this.payMoney = intent.getLongExtra("gsc_extra_pay_money", this.payMoney);
        // Flags are re-marked before both refreshes, because refreshVoucherView reads the chosen
        // voucher through selectedCouponNo.
        markSelectedVoucher(this.selectedCouponNo);
        refreshPriceViews();
        refreshVoucherView();
    }

    /**
     * The activity handles rotation itself. It re-applies the root size and columns, the grid
     * height used when four or more modes show, and the voucher name width.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        if (PatchProxy.proxy(new Object[]{configuration}, this, changeQuickRedirect, false, 5357, new Class[]{Configuration.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onConfigurationChanged(configuration);
        applyOrientation(configuration);
        updatePayModeGridLayout(configuration.orientation);
        adjustAmountWidth();
    }

    /**
     * Tells the clicked views apart by ids resolved from resource names at each click.
     */
    @Override
    public void onCustomClicks(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 5365, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (view.getId() == ResourceUtil.getId(this.mContext, "gsc_pay_close_iv")) {
            showCancelPayDialog();
            PayTracker.trackCloseClick(this.orderReq.getOut_trade_no(), this.payOrder.order_no, "", "");
        } else if (view.getId() == ResourceUtil.getId(this.mContext, "gsc_pay_pay_tv")) {
            PayOrderModel.PayMode selectedPayMode = getSelectedPayMode();
            // Paying needs both a controller, which exists only after a successful order, and a
            // selected visible mode. Otherwise only a toast is shown.
            if (this.payManager != null && selectedPayMode != null) {
                PayTracker.trackPayClick(this.orderReq.getOut_trade_no(), this.payOrder.order_no, getPayModeCode(selectedPayMode.pay_mode_id), "1");
                // A currency is sent only for PayPal modes and is empty for all others.
                String currency = selectedPayMode.isPaypal() ? selectedPayMode.currency() : "";
                // onFail() shows the base class dialog while the submit is pending. onClose()
                // later hides it.
                onFail();
                // Sends the consult entry for the chosen mode and the current coupon number. The
                // entry is null when no consult tip exists for that mode. The reply comes back
                // through onPaySubmitted or onPaySubmitError.
                this.mPresenter.submitPayWithCoupon(this.payOrder, selectedPayMode.pay_mode_id, currency, this.cashierPageChannels.get(getSelectedPayMode().pay_mode_id), this.selectedCouponNo);
                return;
            }
            ToastUtils.showToast("\u8bf7\u9009\u62e9\u652f\u4ed8\u65b9\u5f0f");
        } else if (view.getId() == ResourceUtil.getId(this.mContext, "gsc_pay_expand_tv")) {
            // Despite its name, this shows every pay mode from the order and hides the expand
            // button.
            collapsePayModes();
        } else if (view.getId() == ResourceUtil.getId(this.mContext, "gsc_pay_voucher_layout")) {
            String out_trade_no = this.orderReq.getOut_trade_no();
            PayOrderModel payOrderModel = this.payOrder;
            // The order number is read null-safely here, because the voucher row can be tapped
            // without a loaded order.
            PayTracker.trackVoucherClick(out_trade_no, payOrderModel != null ? payOrderModel.order_no : "");
            openVoucherSelect();
        }
    }

    /**
     * Destroys the controller, drops all pending runnables on both handlers and closes both query
     * dialogs. It then asks the cashier service to fetch its config again, if the router can
     * supply the service.
     */
    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5414, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        CashierPayController cashierPayController = this.payManager;
        if (cashierPayController != null) {
            cashierPayController.destroy();
        }
        Handler handler = this.timerHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        Handler handler2 = this.delayHandler;
        if (handler2 != null) {
            handler2.removeCallbacksAndMessages(null);
        }
        dismissWechatQueryDialog();
        dismissQueryLoadingDialog();
        ICashierService iCashierService = (ICashierService) Router.getInstance().build("/gsc_cashier_native_library/cashierService").navigation();
        if (iCashierService != null) {
            iCashierService.fetchCashierConfig();
        }
        super.onDestroy();
    }

    /**
     * The position indexes payModes, the list the adapter shows, so it matches what the user
     * tapped.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        if (PatchProxy.proxy(new Object[]{adapterView, view, new Integer(i), new Long(j)}, this, changeQuickRedirect, false, 5423, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        PayOrderModel.PayMode payMode = this.payModes.get(i);
        PayTracker.trackPayModeClick(this.orderReq.getOut_trade_no(), this.payOrder.order_no, getPayModeCode(payMode.pay_mode_id), "1");
        this.payModeAdapter.selectPosition(i);
    }

    /**
     * Stops the WeChat polling timer while the screen is in the background and the payment is not
     * done. onResume restarts polling under the same checks, plus isActive().
     */
    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5413, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onPause();
        try {
            if (this.payManager != null && !this.payManager.isPayDone() && this.payManager.isWechatFlow()) {
                this.payManager.cancelTimer();
            }
        } catch (Throwable th) {
        }
    }

    @Override
    public void onRestart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5412, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onRestart();
    }

    /**
     * Restarts WeChat polling at once, with no first delay, using the configured interval and
     * maximum count. Any exception, such as a missing config, is swallowed.
     */
    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5410, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
        try {
            if (this.payManager != null && !this.payManager.isPayDone() && this.payManager.isWechatFlow() && this.payManager.isActive()) {
                PayConfigModel.CashierConfig config = CashierService.getConfig();
                this.payManager.startPolling(this, 0, config.wx_query_order_delay_ms, config.wx_max_query_times, false);
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Creates the presenter and attaches this activity as its view. Its callbacks are the on*
     * methods below.
     */
    @Override
    public void setPresenter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5364, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.setPresenter();
        this.mPresenter = new CashierNativePresenter();
        this.mPresenter.attachView(this);
    }

    /**
     * Keeps at most one WeChat query dialog: while one is showing, calling again does nothing. The
     * field is nulled on dismiss, so the countdown in onStateChanged can tell that the dialog is
     * gone.
     */
    public final void showWechatQueryDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5373, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        CommonDialog commonDialog = this.wechatQueryDialog;
        if (commonDialog == null || !commonDialog.isShowing()) {
            this.wechatQueryDialog = CommonDialog.showDialog(this.mContext, ResourceUtil.getLayoutId(this.mContext, "gsc_dialog_cashier_native_wechat_query"));
            this.wechatQueryDialog.setOnTouchOutside(false).setViewListener(new CommonDialog.OnCloseListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(Dialog dialog, int i) {
                    if (PatchProxy.proxy(new Object[]{dialog, new Integer(i)}, this, changeQuickRedirect, false, 5448, new Class[]{Dialog.class, Integer.TYPE}, Void.TYPE).isSupported) {
                        return;
                    }
                    // The "un_pay" button stops polling, closes the dialog and runs a silent
                    // query. The retry count comes from a flag and defaults to 1. With false, the
                    // base dialog shows instead of the query loading dialog.
                    if (i == ResourceUtil.getId(CashierNativeActivity.this.mContext, "tv_gs_dialog_un_pay")) {
                        if (CashierNativeActivity.this.payManager != null && !CashierNativeActivity.this.payManager.isPayDone()) {
                            CashierNativeActivity.this.payManager.cancelTimer();
                        }
                        CashierNativeActivity.this.dismissWechatQueryDialog();
                        CashierNativeActivity cashierNativeActivity = CashierNativeActivity.this;
                        cashierNativeActivity.startOrderQuery(FeatureFlagWrapper.getInt("gsc_pay_wc_query_retry_count", 1), false);
                    } else if (i == ResourceUtil.getId(CashierNativeActivity.this.mContext, "tv_gs_dialog_payed")) {
                        // The "payed" button is disabled at once so it cannot start overlapping
                        // polls. The onStateChanged countdown makes it clickable again.
                        TextView textView = (TextView) CashierNativeActivity.this.wechatQueryDialog.findViewById(ResourceUtil.getId(CashierNativeActivity.this.mContext, "tv_gs_dialog_payed"));
                        textView.setClickable(false);
                        ((TextView) CashierNativeActivity.this.wechatQueryDialog.findViewById(ResourceUtil.getId(CashierNativeActivity.this.mContext, "gsc_quit_message_tv"))).setText("\u672a\u67e5\u8be2\u5230\u652f\u4ed8\u6210\u529f");
                        CashierNativeActivity.this.showQueryLoadingDialog();
                        PayConfigModel.CashierConfig config = CashierService.getConfig();
                        int i2 = config.wx_query_order_max_seconds;
                        if (CashierNativeActivity.this.payManager.isActive()) {
                            // Polls for the configured number of seconds. The count is max seconds
                            // times 1000 divided by the interval, using integer division. For
                            // example, 30 s at 2000 ms gives 15 polls, and 10 s at 3000 ms gives
                            // 3.
                            CashierNativeActivity.this.payManager.startPolling(CashierNativeActivity.this, 0, config.wx_query_order_delay_ms, (i2 * 1000) / config.wx_query_order_delay_ms, true);
                        } else {
                            // If the controller is no longer active, the dialog is closed instead
                            // of polling again.
                            CashierNativeActivity.this.dismissWechatQueryDialog();
                        }
                    }
                }
            }, ResourceUtil.getId(this.mContext, "tv_gs_dialog_un_pay"), ResourceUtil.getId(this.mContext, "tv_gs_dialog_payed"));
        }
    }

    /**
     * Finishes all activities before handing the same order request and user to the cashier
     * service's H5 cashier. Any failure, including a null service, is swallowed.
     */
    public void fallbackToH5Cashier() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5415, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            reportPayEvent("toH5Cashier", (Map<String, String>) null);
            finishAll();
            ((ICashierService) Router.getInstance().build("/gsc_cashier_native_library/cashierService").navigation()).toH5Cashier(this.orderReq, this.userInfo);
        } catch (Throwable th) {
        }
    }

    /**
     * Always shows payMoney. The struck-through original price shows only when originalAmount is
     * positive and higher than payMoney. For example, original 1000 and pay 800 show "8.00" plus
     * the formatted "10.00". Equal amounts hide the original.
     */
    public final void refreshPriceViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5384, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        long j = this.payMoney;
        this.productGoldView.setText(formatYuan(j));
        long j2 = this.originalAmount;
        if (j2 > 0 && j < j2) {
            this.originGoldView.setVisibility(View.VISIBLE);
            this.originGoldView.setText(getString(ResourceUtil.getStringId(this, "gsc_voucher_origin_price_format"), formatYuan(this.originalAmount)));
            return;
        }
        this.originGoldView.setVisibility(View.GONE);
    }

    /**
     * Drops both channel maps, so no tips show and no exit-recovery offer appears. The adapter is
     * then given the empty map.
     */
    @Override
    public void onChannelConsultError(ChannelConsultModel channelConsultModel) {
        if (PatchProxy.proxy(new Object[]{channelConsultModel}, this, changeQuickRedirect, false, 5396, new Class[]{ChannelConsultModel.class}, Void.TYPE).isSupported) {
            return;
        }
        this.cashierPageChannels.clear();
        this.exitRecoveryChannels.clear();
        this.payModeAdapter.setConsultTips(this.cashierPageChannels);
    }

    /**
     * A pay_status of "1" closes the payment as code "0" through the controller. Any other status
     * goes through the same retry path as a query error.
     */
    @Override
    public void onSilentQuerySuccess(QueryOrderResModel queryOrderResModel) {
        if (PatchProxy.proxy(new Object[]{queryOrderResModel}, this, changeQuickRedirect, false, 5404, new Class[]{QueryOrderResModel.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!TextUtils.equals(queryOrderResModel.pay_status, "1")) {
            retryQueryOrder(queryOrderResModel);
        } else if (this.payManager != null) {
            this.payManager.notifyClose("0", "");
        }
    }

    /**
     * Selects the first visible mode with a matching id. If the mode is hidden because the grid is
     * not expanded, nothing is selected.
     */
    public final void selectPayModeById(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 5371, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        for (int i = 0; i < this.payModes.size(); i++) {
            if (TextUtils.equals(this.payModes.get(i).pay_mode_id, str)) {
                this.payModeAdapter.selectPosition(i);
                return;
            }
        }
    }

    /**
     * Needs a non-null payOrder, which its only caller checks. A new random request_id is made on
     * each call.
     */
    public final Map<String, Object> buildQueryParams() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5379, new Class[0], Map.class);
        if (proxy.isSupported) {
            return (Map) proxy.result;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("order_no", this.payOrder.order_no);
        hashMap.put("order_token", this.payOrder.order_token);
        hashMap.put("request_id", UUID.randomUUID().toString());
        return hashMap;
    }

    /**
     * Rebuilds the visible list from only the modes flagged isExpanded(). It then updates the grid
     * height, the columns and the expand button for the current orientation.
     */
    public final void refreshPayModes() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5376, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.payModes.clear();
        int i = getResources().getConfiguration().orientation;
        for (PayOrderModel.PayMode payMode : this.payOrder.pay_modes) {
            if (payMode.isExpanded()) {
                this.payModes.add(payMode);
            }
        }
        this.payModeAdapter.notifyDataSetChanged();
        updatePayModeGridLayout(i);
        adjustAmountWidth();
    }

    /**
     * Does nothing unless a coupon is chosen. For a web pay task that has both a query token and a
     * selected mode, it asks the presenter to cancel through requestPayMode and tracks the
     * outcome.
     */
    public final void cancelAliPayIfNeeded() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5402, new Class[0], Void.TYPE).isSupported || TextUtils.isEmpty(this.selectedCouponNo)) {
            return;
        }
        if (this.payManager.isWebPayTask()) {
            PaySubmitModel paySubmitModel = this.payManager.submitModel;
            String str = paySubmitModel != null ? paySubmitModel.query_token : "";
            PayOrderModel.PayMode selectedPayMode2 = getSelectedPayMode();
            String str2 = selectedPayMode2 != null ? selectedPayMode2.pay_mode_id : "";
            if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2)) {
                ((CashierNativePresenter) this.mPresenter).requestPayMode(this.payOrder.order_no, str, str2, new ResultCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void onCancelSuccess(String str3) {
                        if (PatchProxy.proxy(new Object[]{str3}, this, changeQuickRedirect, false, 5439, new Class[]{String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        CashierNativeActivity.this.reportPayEvent("cancelAliPaySuccess", (Map<String, String>) null);
                    }

                    @Override
                    public void onFailure(String str3, int i) {
                        if (PatchProxy.proxy(new Object[]{str3, new Integer(i)}, this, changeQuickRedirect, false, 5440, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
                            return;
                        }
                        CashierNativeActivity.this.reportPayEvent("cancelAliPayFailure", new TrackParams().add("code", String.valueOf(i)).add("message", str3).getParams());
                    }

                    @Override
                    public void onComplete() {
                    }


                    @Override
                    public void onSuccess(Object obj) {
                        if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 5441, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // The success result is cast to String before it is tracked.
                        onCancelSuccess((String) obj);
                    }
                });
            }
        }
        // Closes with "1000" and the flag-driven message unless the payment has already finished.
        // This close happens only on the coupon path, because of the early return above.
        if (!this.payManager.isPayDone()) {
            this.payManager.notifyClose("1000", FeatureFlagWrapper.getString("gsc_cancel_voucher_pay_tips", "\u7528\u6237\u53d6\u6d88\u652f\u4ed8"));
        }
    }

    /**
     * Uses the preset userInfo, or else the last logged-in user from the DAO. Both uid and
     * access_key must be non-empty before an order is requested. Otherwise the no-login dialog
     * ends the flow.
     */
    public final void initUserAndLoad() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5361, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.userInfo == null) {
            this.userInfo = UserInfoDao.getInstance().getLastLoggedInUser();
        }
        UserInfoModel userInfoModel = this.userInfo;
        if (userInfoModel == null || TextUtils.isEmpty(userInfoModel.uid) || TextUtils.isEmpty(this.userInfo.access_key)) {
            showNoLoginDialog();
        } else {
            UpDataModel.setInfo(this.userInfo);
            requestPayOrder();
        }
    }

    /**
     * Dismisses only a showing dialog and keeps the reference. showQueryLoadingDialog replaces it
     * the next time.
     */
    public final void dismissQueryLoadingDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5399, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            if (this.queryLoadingDialog == null || !this.queryLoadingDialog.isShowing()) {
                return;
            }
            this.queryLoadingDialog.dismiss();
        } catch (Throwable th) {
        }
    }

    /**
     * Nulls the field after dismissing, so showWechatQueryDialog builds a fresh dialog. The
     * countdown runnable in onStateChanged also stops when it sees null.
     */
    public final void dismissWechatQueryDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5374, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            if (this.wechatQueryDialog == null || !this.wechatQueryDialog.isShowing()) {
                return;
            }
            this.wechatQueryDialog.dismiss();
            this.wechatQueryDialog = null;
        } catch (Throwable th) {
        }
    }

    public final void collapsePayModes() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5359, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.expandButton.setVisibility(View.GONE);
        this.payModes.clear();
        this.payModes.addAll(this.payOrder.pay_modes);
        this.payModeAdapter.notifyDataSetChanged();
    }

    /**
     * With no controller, this reports a CLOSE with code "1000" and returns null, so callers must
     * handle null.
     */
    @Override
    public CashierPayController getCashierData() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5421, new Class[0], CashierPayController.class);
        if (proxy.isSupported) {
            return (CashierPayController) proxy.result;
        }
        CashierPayController cashierPayController = this.payManager;
        if (cashierPayController == null) {
            onPayResult(IPayResultCallback.PayResult.CLOSE, OrderResultModel.close("1000", "", null, this.orderReq));
            return null;
        }
        return cashierPayController;
    }

    /**
     * Offers only the first entry in insertion order. If that entry has an empty channelKey, this
     * returns null without checking later entries.
     */
    public final ChannelConsultModel.ConsultItem getExitRecoveryChannel() {
        ChannelConsultModel.ConsultItem consultItem;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5368, new Class[0], ChannelConsultModel.ConsultItem.class);
        if (proxy.isSupported) {
            return (ChannelConsultModel.ConsultItem) proxy.result;
        }
        if (this.exitRecoveryChannels.isEmpty()) {
            return null;
        }
        ChannelConsultModel.ConsultItem[] consultItemArr = this.exitRecoveryChannels.values().toArray(new ChannelConsultModel.ConsultItem[0]);
        if (consultItemArr.length == 0 || (consultItem = consultItemArr[0]) == null || TextUtils.isEmpty(consultItem.channelKey)) {
            return null;
        }
        return consultItemArr[0];
    }

    /**
     * Falls back from the outer trade number to the product id, then to "".
     */
    public final String getOutTradeNoOrProductId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5422, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (!TextUtils.isEmpty(this.orderReq.getOut_trade_no())) {
            return this.orderReq.getOut_trade_no();
        }
        return !TextUtils.isEmpty(this.orderReq.getProduct_id()) ? this.orderReq.getProduct_id() : "";
    }

    /**
     * Returns the first selected mode among the visible ones. It returns null when none is
     * selected or the selected one is hidden.
     */
    public PayOrderModel.PayMode getSelectedPayMode() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5426, new Class[0], PayOrderModel.PayMode.class);
        if (proxy.isSupported) {
            return (PayOrderModel.PayMode) proxy.result;
        }
        for (PayOrderModel.PayMode payMode : this.payModes) {
            if (payMode.isSelected()) {
                return payMode;
            }
        }
        return null;
    }

    /**
     * Matches the voucher whose coupon number equals selectedCouponNo. It returns null when
     * nothing matches, which refreshVoucherView shows as "not selected".
     */
    public final VoucherItem getSelectedVoucher() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5383, new Class[0], VoucherItem.class);
        if (proxy.isSupported) {
            return (VoucherItem) proxy.result;
        }
        for (VoucherItem voucherItem : this.voucherItems) {
            if (TextUtils.equals(voucherItem.couponNoOrEmpty(), this.selectedCouponNo)) {
                return voucherItem;
            }
        }
        return null;
    }

    /**
     * Tracks the request, then asks the presenter. The reply arrives in onPayOrderSuccess or
     * onPayOrderError.
     */
    public final void requestPayOrder() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5363, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        PayTracker.trackOrderRequest(this.orderReq.getOut_trade_no(), this.orderReq.getRole(), UpDataModel.getCpServerId(), this.orderReq.getProduct_id(), "");
        this.mPresenter.payOrder(this.orderReq, this.userInfo);
    }

    public void setupPayModeAdapter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5356, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The adapter is given the payModes instance itself, which is why later code changes that
        // list in place.
        this.payModeAdapter = new PayModeAdapter(this.payModes, this);
        this.payModeGrid.setAdapter(this.payModeAdapter);
        this.payModeGrid.setOnItemClickListener(this);
    }

    public final void openVoucherSelect() {
        // Does nothing without vouchers or an order.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5387, new Class[0], Void.TYPE).isSupported || this.voucherItems.isEmpty() || this.payOrder == null) {
            return;
        }
        // Sends a new ArrayList holding the current voucher items, and the result returns to
        // onActivityResult under request code 8229.
        Router.getInstance().build("/gsc_cashier_native_library/VoucherSelectActivity").withString("gsc_extra_order_no", this.payOrder.order_no).withString("gsc_extra_order_token", this.payOrder.order_token).withString("gsc_extra_selected_coupon_no", this.selectedCouponNo).withSerializable("gsc_extra_voucher_items", new ArrayList(this.voucherItems)).navigation(this, 8229);
    }

    public final void queryVoucherList() {
        // Skips the fetch when there is no order number or token, or when payment is done.
        // payManager must already exist, and onPayOrderSuccess creates it before calling here.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5378, new Class[0], Void.TYPE).isSupported || this.payOrder == null || TextUtils.isEmpty(this.payOrder.order_no) || TextUtils.isEmpty(this.payOrder.order_token) || this.payManager.isPayDone()) {
            return;
        }
        this.cashierModel.fetchVoucherList(buildQueryParams(), new ResultCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onVoucherListLoaded(String str) {
                if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 5449, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    // A reply that arrives after payment finished is ignored, so it cannot change
                    // prices.
                    if (CashierNativeActivity.this.payManager.isPayDone()) {
                        return;
                    }
                    VoucherListModel voucherListModel = ModelJsonUtils.parseModel(str, VoucherListModel.class);
                    // Only code "0" applies the list. Any other code, a parse failure or a network
                    // failure resets the voucher state, which hides the block and restores the
                    // full price.
                    if (TextUtils.equals("0", voucherListModel.code)) {
                        CashierNativeActivity.this.applyVoucherList(voucherListModel);
                    } else {
                        CashierNativeActivity.this.resetVoucherState();
                    }
                } catch (Throwable th) {
                    CashierNativeActivity.this.resetVoucherState();
                }
            }

            @Override
            public void onFailure(String str, int i) {
                if (PatchProxy.proxy(new Object[]{str, new Integer(i)}, this, changeQuickRedirect, false, 5450, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                CashierNativeActivity.this.resetVoucherState();
            }

            @Override
            public void onComplete() {
            }


            @Override
            public void onSuccess(Object obj) {
                if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 5451, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                onVoucherListLoaded((String) obj);
            }
        });
    }

    /**
     * Returns the screen to "no voucher": the list is empty, no coupon is chosen, the discount is
     * zero and the price equals the original. The price views are refreshed to match.
     */
    public final void resetVoucherState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5377, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.voucherItems.clear();
        this.selectedCouponNo = "";
        this.couponAmount = 0L;
        this.payMoney = this.originalAmount;
        this.voucherLayout.setVisibility(View.GONE);
        this.voucherAmountView.setText("");
        this.voucherInfoView.setText("");
        this.voucherConditionView.setText("");
        this.voucherActionView.setText("");
        this.voucherActionView.setVisibility(View.GONE);
        this.voucherArrowView.setVisibility(View.VISIBLE);
        this.voucherDotView.setVisibility(View.GONE);
        refreshPriceViews();
    }

    /**
     * The dialog has one button, and it reports a CLOSE with "1000". No controller exists at this
     * point, so onPayResult sends it straight to reportFinalOrderResult.
     */
    public final void showNoLoginDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5362, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        CommonDialog.showDialog(this.mContext, ResourceUtil.getLayoutId(this.mContext, "gsc_dialog_cashier_no_login")).setOnTouchOutside(false).setViewListener(new CommonDialog.OnCloseListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(Dialog dialog, int i) {
                if (PatchProxy.proxy(new Object[]{dialog, new Integer(i)}, this, changeQuickRedirect, false, 5438, new Class[]{Dialog.class, Integer.TYPE}, Void.TYPE).isSupported || i != ResourceUtil.getId(CashierNativeActivity.this.mContext, "tv_gs_dialog_cancel_submit")) {
                    return;
                }
                dialog.cancel();
                CashierNativeActivity cashierNativeActivity = CashierNativeActivity.this;
                cashierNativeActivity.onPayResult(IPayResultCallback.PayResult.CLOSE, OrderResultModel.close("1000", "\u7528\u6237\u53d6\u6d88\u652f\u4ed8", null, cashierNativeActivity.orderReq));
            }
        }, ResourceUtil.getId(this.mContext, "tv_gs_dialog_cancel_submit"));
    }

    /**
     * Returns false when there is no recovery channel or no order, so showCancelPayDialog falls
     * back to the plain cancel dialog. shouldSyncOrder() returns false here, so recoverExitOrder
     * is skipped.
     */
    public final boolean showExitRecoveryDialog() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5367, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        final ChannelConsultModel.ConsultItem exitRecoveryChannel = getExitRecoveryChannel();
        if (exitRecoveryChannel == null || this.payOrder == null) {
            return false;
        }
        if (shouldSyncOrder()) {
            this.mPresenter.recoverExitOrder(this.payOrder);
        }
        CommonDialog showDialog = CommonDialog.showDialog(this.mContext, ResourceUtil.getLayoutId(this.mContext, "gsc_dialog_cashier_native_exit_recovery"));
        TextView textView = (TextView) showDialog.findViewById(ResourceUtil.getId(this.mContext, "tv_gsc_dialog_exit_recovery_title"));
        TextView textView2 = (TextView) showDialog.findViewById(ResourceUtil.getId(this.mContext, "tv_gsc_dialog_exit_recovery_tip"));
        // The title is a format string filled with the channel hint. The tip line shows only when
        // a label exists.
        textView.setText(getString(ResourceUtil.getStringId(this.mContext, "gsc_string_cashier_exit_recovery_title"), exitRecoveryChannel.hint));
        if (!TextUtils.isEmpty(exitRecoveryChannel.label)) {
            textView2.setText(exitRecoveryChannel.label);
            textView2.setVisibility(View.VISIBLE);
        } else {
            textView2.setVisibility(View.GONE);
        }
        showDialog.setOnTouchOutside(false).setViewListener(new CommonDialog.OnCloseListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(Dialog dialog, int i) {
                if (PatchProxy.proxy(new Object[]{dialog, new Integer(i)}, this, changeQuickRedirect, false, 5447, new Class[]{Dialog.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // Submit pays at once through the offered channel. Cancel runs the quit path
                // tagged "2". The close icon only stays, but it clears the channels so the next
                // close shows the plain cancel dialog.
                if (i == ResourceUtil.getId(CashierNativeActivity.this.mContext, "tv_gsc_dialog_exit_recovery_submit")) {
                    CashierNativeActivity.this.payWithChannel(dialog, exitRecoveryChannel);
                    return;
                }
                if (i == ResourceUtil.getId(CashierNativeActivity.this.mContext, "tv_gsc_dialog_exit_recovery_cancel")) {
                    CashierNativeActivity.this.handleQuitDialogAction(dialog, "2");
                } else if (i == ResourceUtil.getId(CashierNativeActivity.this.mContext, "iv_gsc_dialog_exit_recovery_close")) {
                    dialog.cancel();
                    CashierNativeActivity.this.exitRecoveryChannels.clear();
                    PayTracker.trackQuitDialogStay(CashierNativeActivity.this.orderReq.getOut_trade_no(), CashierNativeActivity.this.payOrder.order_no, "2");
                }
            }
        }, ResourceUtil.getId(this.mContext, "iv_gsc_dialog_exit_recovery_close"), ResourceUtil.getId(this.mContext, "tv_gsc_dialog_exit_recovery_cancel"), ResourceUtil.getId(this.mContext, "tv_gsc_dialog_exit_recovery_submit"));
        return true;
    }

    /**
     * Replaces any showing loading dialog. Its timeout is removed before being posted again, so
     * only one timeout is pending. The dialog's close button ends the whole query loop.
     */
    public final void showQueryLoadingDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5398, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        dismissQueryLoadingDialog();
        this.queryLoadingDialog = CommonDialog.showDialog(this.mContext, ResourceUtil.getLayoutId(this.mContext, "gsc_dialog_cashier_query_loading"));
        this.timerHandler.removeCallbacks(this.queryTimeoutTask);
        this.queryLoadingDialog.setOnTouchOutside(false).setViewListener(new CommonDialog.OnCloseListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(Dialog dialog, int i) {
                if (PatchProxy.proxy(new Object[]{dialog, new Integer(i)}, this, changeQuickRedirect, false, 5454, new Class[]{Dialog.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                if (i == ResourceUtil.getId(CashierNativeActivity.this.mContext, "ll_gs_dialog_close")) {
                    CashierNativeActivity.this.endQueryPolling();
                    PayTracker.trackQueryDialogClose(CashierNativeActivity.this.orderReq.getOut_trade_no(), CashierNativeActivity.this.payOrder.order_no);
                }
            }
        }, ResourceUtil.getId(this.mContext, "ll_gs_dialog_close"));
        // The timeout comes from a flag and defaults to 10000 ms. When it fires it only dismisses
        // the dialog, and pending queries go on.
        this.timerHandler.postDelayed(this.queryTimeoutTask, FeatureFlagWrapper.getInt("gsc_pay_close_query_dialog", 10000));
    }

    /**
     * Prefers the exit-recovery offer when one exists. Otherwise it shows the cancel dialog, with
     * the server's exit message when one is given, and tracks which dialog was shown.
     */
    public final void showCancelPayDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5366, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (showExitRecoveryDialog()) {
            PayTracker.trackQuitDialogShow(this.orderReq.getOut_trade_no(), this.payOrder.order_no, "2");
            return;
        }
        PayTracker.trackQuitDialogShow(this.orderReq.getOut_trade_no(), this.payOrder.order_no, "1");
        CommonDialog showDialog = CommonDialog.showDialog(this.mContext, ResourceUtil.getLayoutId(this.mContext, "gsc_dialog_cashier_native_cancel"));
        TextView textView = (TextView) showDialog.findViewById(ResourceUtil.getId(this.mContext, "gsc_quit_message_tv"));
        PayOrderModel payOrderModel = this.payOrder;
        if (payOrderModel != null && !TextUtils.isEmpty(payOrderModel.exit_cashier_message)) {
            textView.setText(this.payOrder.exit_cashier_message);
        }
        showDialog.setOnTouchOutside(false).setViewListener(new CommonDialog.OnCloseListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(Dialog dialog, int i) {
                if (PatchProxy.proxy(new Object[]{dialog, new Integer(i)}, this, changeQuickRedirect, false, 5446, new Class[]{Dialog.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // "cancel_submit" keeps the user on the page and is tracked as stay "1".
                // "cancel_cancel" runs the quit path tagged "1".
                if (i == ResourceUtil.getId(CashierNativeActivity.this.mContext, "tv_gs_dialog_cancel_submit")) {
                    dialog.cancel();
                    PayTracker.trackQuitDialogStay(CashierNativeActivity.this.orderReq.getOut_trade_no(), CashierNativeActivity.this.payOrder.order_no, "1");
                } else if (i == ResourceUtil.getId(CashierNativeActivity.this.mContext, "tv_gs_dialog_cancel_cancel")) {
                    CashierNativeActivity.this.handleQuitDialogAction(dialog, "1");
                }
            }
        }, ResourceUtil.getId(this.mContext, "tv_gs_dialog_cancel_submit"), ResourceUtil.getId(this.mContext, "tv_gs_dialog_cancel_cancel"));
    }

    /**
     * Clears queryPending first, so a retry result that arrives later is ignored by
     * retryQueryOrder. It then hides both query dialogs and the base dialog and stops the
     * controller timer. A close through cancelAliPayIfNeeded happens only when a coupon is chosen.
     */
    public final void endQueryPolling() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5403, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.queryPending.set(false);
        dismissQueryLoadingDialog();
        dismissWechatQueryDialog();
        onClose();
        if (this.payManager != null) {
            this.payManager.cancelTimer();
            cancelAliPayIfNeeded();
        }
    }

    /**
     * Hides the base dialog and tracks the code. Codes 700000 and 700002 close with that code and
     * the server message. Code 700001 closes as "0". Any other code is reported through
     * notifyFail.
     */
    @Override
    public void onPaySubmitError(PaySubmitModel paySubmitModel) {
        if (PatchProxy.proxy(new Object[]{paySubmitModel}, this, changeQuickRedirect, false, 5400, new Class[]{PaySubmitModel.class}, Void.TYPE).isSupported) {
            return;
        }
        onClose();
        reportPayEvent("showFailSubmitData", new TrackParams().add("code", paySubmitModel.code).getParams());
        if (TextUtils.equals(paySubmitModel.code, String.valueOf(700000))) {
            this.payManager.notifyClose(String.valueOf(700000), paySubmitModel.custom_message);
            return;
        }
        if (TextUtils.equals(paySubmitModel.code, String.valueOf(700002))) {
            this.payManager.notifyClose(String.valueOf(700002), paySubmitModel.custom_message);
            return;
        }
        if (TextUtils.equals(paySubmitModel.code, String.valueOf(700001))) {
            this.payManager.notifyClose("0", "");
            return;
        }
        this.payManager.notifyFail(paySubmitModel.code, paySubmitModel.custom_message);
    }

    /**
     * Portrait (1) gives one column, a width of 320 dp and wrapped height. Landscape (2) gives two
     * columns, 456 by 320 dp. Any other value leaves the sizes as they were but still re-applies
     * them. Missing params start as wrap-content.
     */
    public final void applyOrientation(Configuration configuration) {
        if (PatchProxy.proxy(new Object[]{configuration}, this, changeQuickRedirect, false, 5358, new Class[]{Configuration.class}, Void.TYPE).isSupported) {
            return;
        }
        int i = configuration.orientation;
        ViewGroup.LayoutParams layoutParams = this.rootLayout.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(-2, -2);
        }
        if (i == 1) {
            this.payModeGrid.setNumColumns(1);
            layoutParams.width = DensityUtil.dip2px(this, 320.0f);
            layoutParams.height = -2;
        } else if (i == 2) {
            this.payModeGrid.setNumColumns(2);
            layoutParams.width = DensityUtil.dip2px(this, 456.0f);
            layoutParams.height = DensityUtil.dip2px(this, 320.0f);
        }
        this.rootLayout.setLayoutParams(layoutParams);
    }

    /**
     * Handles the query made on the quit path. Only pay_status "1" closes as "0". A null reply or
     * any other status closes as "1000" with the cancel message.
     */
    @Override
    public void onOrderQueried(QueryOrderResModel queryOrderResModel) {
        if (PatchProxy.proxy(new Object[]{queryOrderResModel}, this, changeQuickRedirect, false, 5406, new Class[]{QueryOrderResModel.class}, Void.TYPE).isSupported) {
            return;
        }
        onClose();
        reportPayEvent("showQuerySuccessDataForQuit", (Map<String, String>) null);
        if (queryOrderResModel == null) {
            this.payManager.notifyClose("1000", "\u7528\u6237\u53d6\u6d88\u652f\u4ed8");
        } else if (TextUtils.equals(queryOrderResModel.pay_status, "1")) {
            this.payManager.notifyClose("0", "");
        } else {
            this.payManager.notifyClose("1000", "\u7528\u6237\u53d6\u6d88\u652f\u4ed8");
        }
    }

    /**
     * Sets each item's flag by equality with the given number, which clears every other flag. An
     * empty number clears flags on items whose coupon number is not empty.
     */
    public final void markSelectedVoucher(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 5381, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        for (VoucherItem voucherItem : this.voucherItems) {
            voucherItem.selected = TextUtils.equals(voucherItem.couponNoOrEmpty(), str);
        }
    }

    /**
     * Shows the base class dialog. The code uses it as the busy indicator before submits and
     * queries, and onClose() hides it.
     */
    @Override
    public void onFail() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5418, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        showDialog();
    }

    /**
     * With a count of 3 from startOrderQuery, the first failed or unpaid result drops it to 2 and
     * schedules a retry, and the second drops it to 1 and retries again. The third drops it to 0
     * and ends polling, so three queries are made in all. The tracked "cnt" is the value before
     * the decrement.
     */
    public final void retryQueryOrder(QueryOrderResModel queryOrderResModel) {
        if (PatchProxy.proxy(new Object[]{queryOrderResModel}, this, changeQuickRedirect, false, 5401, new Class[]{QueryOrderResModel.class}, Void.TYPE).isSupported) {
            return;
        }
        reportPayEvent("queryOrderFailedToRetry", new TrackParams().add("cnt", String.valueOf(this.retryCount.get())).getParams());
        if (this.queryPending.get()) {
            // Codes 700010 and -400 end polling at once, whatever count remains.
            if (TextUtils.equals(String.valueOf(700010), queryOrderResModel.code) || TextUtils.equals(String.valueOf(-400), queryOrderResModel.code)) {
                endQueryPolling();
            } else if (this.retryCount.decrementAndGet() <= 0) {
                endQueryPolling();
            } else {
                this.timerHandler.postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5455, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        try {
                            // The delayed retry checks again that payment is not done, because it
                            // runs query_delay_ms later. Any exception, such as a missing submit
                            // model, is swallowed.
                            if (CashierNativeActivity.this.payManager == null || CashierNativeActivity.this.payManager.isPayDone()) {
                                return;
                            }
                            CashierNativeActivity.this.mPresenter.queryOrderSilently(CashierNativeActivity.this.payOrder.order_no, CashierNativeActivity.this.payManager.submitModel.query_token);
                        } catch (Throwable th) {
                        }
                    }
                }, CashierService.getConfig().query_delay_ms);
            }
        }
    }

    @Override
    public void onSilentQueryError(QueryOrderResModel queryOrderResModel) {
        // A null error reply is ignored entirely. Other replies are tracked with their code and
        // counted as one failed attempt.
        if (PatchProxy.proxy(new Object[]{queryOrderResModel}, this, changeQuickRedirect, false, 5405, new Class[]{QueryOrderResModel.class}, Void.TYPE).isSupported || queryOrderResModel == null) {
            return;
        }
        reportPayEvent("showQueryFailureData", new TrackParams().add("code", queryOrderResModel.code).getParams());
        retryQueryOrder(queryOrderResModel);
    }

    /**
     * Handles a successful close. It tracks the result, then tells the game through
     * callback2GamePay with code "0", the outer trade number or product id, and the backend trade
     * number.
     */
    public void reportOrderResultToGame(OrderResultModel orderResultModel) {
        if (PatchProxy.proxy(new Object[]{orderResultModel}, this, changeQuickRedirect, false, 5408, new Class[]{OrderResultModel.class}, Void.TYPE).isSupported) {
            return;
        }
        reportPayEvent("", (Map<String, String>) null);
        PayTracker.trackPayResult(orderResultModel.out_trade_no, orderResultModel.bs_trade_no, "", orderResultModel.msg, this.payManager != null ? this.payManager.getPayMethod() : "", "", this.selectedCouponNo);
        callback2GamePay(new CallBackModel("0", "", getOutTradeNoOrProductId(), orderResultModel.bs_trade_no));
    }

    /**
     * Closes the dialog, then selects the channel's mode in the grid, so onPaySubmitted finds it
     * as the selected mode. It submits without a coupon and clears the recovery channels so they
     * are offered only once. A currency goes along only for a PayPal mode.
     */
    public final void payWithChannel(Dialog dialog, final ChannelConsultModel.ConsultItem consultItem) {
        if (PatchProxy.proxy(new Object[]{dialog, consultItem}, this, changeQuickRedirect, false, 5369, new Class[]{Dialog.class, ChannelConsultModel.ConsultItem.class}, Void.TYPE).isSupported) {
            return;
        }
        dialog.cancel();
        PayOrderModel.PayMode findPayModeById = findPayModeById(consultItem.channelKey);
        String currency = (findPayModeById == null || !findPayModeById.isPaypal()) ? "" : findPayModeById.currency();
        selectPayModeById(consultItem.channelKey);
        onFail();
        this.mPresenter.submitPay(this.payOrder, consultItem.channelKey, currency, consultItem);
        this.exitRecoveryChannels.clear();
    }

    /**
     * Acts only in the WeChat flow, where it opens the query dialog.
     */
    @Override
    public void onSuccess2() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5420, new Class[0], Void.TYPE).isSupported || !this.payManager.isWechatFlow()) {
            return;
        }
        showWechatQueryDialog();
    }

    /**
     * Maps five known mode ids to fixed tracking codes. Any other id is returned unchanged, and a
     * null id becomes "null" through the string concatenation.
     */
    public String getPayModeCode(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 5425, new Class[]{String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if ("13".equals(str)) {
            return "quickpay_wechat";
        }
        if ("17".equals(str)) {
            return "quickpay_wechath5";
        }
        if ("2".equals(str)) {
            return "quickpay_alipay";
        }
        if ("22".equals(str)) {
            return "quickpay_alipay_hb";
        }
        if ("9".equals(str)) {
            return "quick_paypal";
        }
        return str + "";
    }

    /**
     * Closes the dialog and tracks the quit. Without a submit, the controller closes with "1000".
     * After a submit with a query token, the order is queried once, and onOrderQueried or
     * onQueryOrderError decide. After a submit without a token, it closes with "1000".
     */
    public final void handleQuitDialogAction(Dialog dialog, String str) {
        if (PatchProxy.proxy(new Object[]{dialog, str}, this, changeQuickRedirect, false, 5370, new Class[]{Dialog.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        dialog.cancel();
        PayTracker.trackQuitConfirm(this.orderReq.getOut_trade_no(), this.payOrder.order_no, str);
        if (this.payManager != null && !this.payManager.isPayDone()) {
            if (!this.payManager.isSubmitted()) {
                this.payManager.notifyClose("1000", "\u7528\u6237\u53d6\u6d88\u652f\u4ed8");
                return;
            }
            PaySubmitModel paySubmitModel = this.payManager.submitModel;
            if (paySubmitModel != null && !TextUtils.isEmpty(paySubmitModel.query_token)) {
                onFail();
                this.mPresenter.queryOrder(this.payOrder.order_no, this.payManager.submitModel.query_token);
                return;
            }
            reportPayEvent("showQuitDialog", new TrackParams().add("message", "paySubmitModel or query_token is null").getParams());
            this.payManager.notifyClose("1000", "\u7528\u6237\u53d6\u6d88\u652f\u4ed8");
            return;
        }
        // With no controller, or with payment done, a cancel result built from the order is sent
        // through onPayResult.
        reportPayEvent("showQuitDialog", new TrackParams().add("message", "payManager is null or destroyed").getParams());
        onPayResult(IPayResultCallback.PayResult.CLOSE, OrderResultModel.cancel(this.payOrder, this.orderReq));
    }

    /**
     * Searches only the visible modes, so it returns null for a hidden mode.
     */
    public final PayOrderModel.PayMode findPayModeById(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 5372, new Class[]{String.class}, PayOrderModel.PayMode.class);
        if (proxy.isSupported) {
            return (PayOrderModel.PayMode) proxy.result;
        }
        for (PayOrderModel.PayMode payMode : this.payModes) {
            if (TextUtils.equals(payMode.pay_mode_id, str)) {
                return payMode;
            }
        }
        return null;
    }

    /**
     * Runs these steps in order: track the reply, check the token, create the controller once, set
     * prices, check pay modes, then fill the grid, fetch vouchers and show the root.
     */
    @Override
    public void onPayOrderSuccess(PayOrderModel payOrderModel) {
        if (PatchProxy.proxy(new Object[]{payOrderModel}, this, changeQuickRedirect, false, 5375, new Class[]{PayOrderModel.class}, Void.TYPE).isSupported) {
            return;
        }
        PayTracker.trackOrderResponse(this.orderReq.getOut_trade_no(), this.orderReq.getRole(), UpDataModel.getCpServerId(), this.orderReq.getProduct_id(), "", payOrderModel.order_no, payOrderModel.message, payOrderModel.code, "", this.selectedCouponNo);
        // Without an order token, the flow closes with "1000". payManager is still null here, so
        // the result is final at once.
        if (TextUtils.isEmpty(payOrderModel.order_token)) {
            reportPayEvent("showSuccessData", new TrackParams().add("message", "payOrderModel or order_token is null").getParams());
            onPayResult(IPayResultCallback.PayResult.CLOSE, OrderResultModel.close("1000", "", payOrderModel, this.orderReq));
            return;
        }
        this.payOrder = payOrderModel;
        if (shouldSyncOrder()) {
            this.mPresenter.consultChannel(this.orderReq, this.payOrder);
        }
        // The controller is created only once. A later order reply reuses it with its original
        // order.
        if (this.payManager == null) {
            this.payManager = new CashierPayController(this, this.orderReq, this.payOrder);
            this.payManager.setResultCallback((IPayResultCallback) this);
        }
        if (!TextUtils.isEmpty(payOrderModel.product_name)) {
            this.productNameView.setText(payOrderModel.product_name);
        }
        // Parses the server's money string and falls back to the request money or 0. For example,
        // "600" gives 600, shown as "6.00". An empty or non-numeric string falls back.
        this.originalAmount = parseLongOr(payOrderModel.money, this.orderReq != null ? this.orderReq.getMoney() : 0L);
        this.payMoney = this.originalAmount;
        this.couponAmount = 0L;
        this.selectedCouponNo = "";
        refreshPriceViews();
        // An order without pay modes closes with "1000" before the grid is built.
        if (this.payOrder.pay_modes == null || this.payOrder.pay_modes.isEmpty()) {
            this.payManager.notifyClose("1000", "\u652f\u4ed8\u65b9\u5f0f\u4e3a\u7a7a");
            return;
        }
        refreshPayModes();
        queryVoucherList();
        // The root is made visible here, after prices and modes are filled.
        this.rootLayout.setVisibility(View.VISIBLE);
        reportPayEvent("showSuccessData", (Map<String, String>) null);
    }

    /**
     * Adopts the server's amounts as given. A non-positive money value keeps the current original.
     * A null selected coupon becomes "" so it compares like "none".
     */
    public final void applyVoucherList(VoucherListModel voucherListModel) {
        if (PatchProxy.proxy(new Object[]{voucherListModel}, this, changeQuickRedirect, false, 5380, new Class[]{VoucherListModel.class}, Void.TYPE).isSupported) {
            return;
        }
        this.voucherItems.clear();
        if (voucherListModel.coupon_list != null) {
            this.voucherItems.addAll(voucherListModel.coupon_list);
        }
        long j = voucherListModel.money;
        if (j <= 0) {
            j = this.originalAmount;
        }
        this.originalAmount = j;
        this.payMoney = voucherListModel.pay_money;
        this.couponAmount = voucherListModel.coupon_amt;
        this.selectedCouponNo = nullToEmpty(voucherListModel.selected_coupon_no);
        markSelectedVoucher(this.selectedCouponNo);
        refreshPriceViews();
        refreshVoucherView();
    }

    /**
     * Percent coupons show (100 - percent) / 10 and need a percent from 1 to 99. For example, 20
     * gives 8.0, shown as "8", and 15 gives 8.5, shown as "8.5". Other percents show "". Amount
     * coupons show formatYuan of their amount. A null voucher shows "".
     */
    public final String formatVoucherText(VoucherItem voucherItem) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{voucherItem}, this, changeQuickRedirect, false, 5385, new Class[]{VoucherItem.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (voucherItem == null) {
            return "";
        }
        if (voucherItem.isRateCoupon()) {
            int i = voucherItem.discount_percent;
            if (i <= 0 || i >= 100) {
                return "";
            }
            float f = (100 - i) / 10.0f;
            int i2 = (int) f;
            if (f == i2) {
                return i2 + "";
            }
            return String.valueOf(f) + "";
        }
        return "" + formatYuan(voucherItem.amount);
    }

    public final String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * Returns the default for an empty string and for any parse failure. For example, "12x" gives
     * the default.
     */
    public final long parseLongOr(String str, long j) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, new Long(j)}, this, changeQuickRedirect, false, 5386, new Class[]{String.class, Long.TYPE}, Long.TYPE);
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        try {
            return !TextUtils.isEmpty(str) ? Long.parseLong(str) : j;
        } catch (Throwable th) {
            return j;
        }
    }

    /**
     * Divides by 100 with two decimals, rounding toward zero. For example, 12345 becomes "123.45",
     * 7 becomes "0.07" and -5 becomes "-0.05". toPlainString keeps large values out of exponent
     * form.
     */
    public final String formatYuan(long j) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(j)}, this, changeQuickRedirect, false, 5390, new Class[]{Long.TYPE}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return BigDecimal.valueOf(j).divide(BigDecimal.valueOf(100L), 2, RoundingMode.DOWN).toPlainString();
    }

    /**
     * Does nothing before an order exists. With four or more visible modes, portrait gets one
     * column at a fixed 266 dp height. Landscape gets two columns with height 0 and weight 1,
     * filling the rest of the LinearLayout. With fewer modes the grid's params are left alone.
     */
    public final void updatePayModeGridLayout(int i) {
        if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 5391, new Class[]{Integer.TYPE}, Void.TYPE).isSupported || this.payOrder == null) {
            return;
        }
        if (this.payModes.size() >= 4) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.payModeGrid.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LinearLayout.LayoutParams(-2, -2);
            }
            if (i == 1) {
                this.payModeGrid.setNumColumns(1);
                layoutParams.height = DensityUtil.dip2px(this.mContext, 266.0f);
            } else if (i == 2) {
                this.payModeGrid.setNumColumns(2);
                layoutParams.height = 0;
                layoutParams.weight = 1.0f;
            }
            this.payModeGrid.setLayoutParams(layoutParams);
        }
        // The expand button shows only while some modes are hidden.
        if (this.payModes.size() == this.payOrder.pay_modes.size()) {
            this.expandButton.setVisibility(View.GONE);
        } else {
            this.expandButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tracks the error. Codes 500027 and 500030 show the limit dialog with limit_message. Code
     * 900001 switches to the H5 cashier. Code 200003 finishes and opens the web route with the
     * user and the order. Any other code closes with "1000" and the server's custom message.
     */
    @Override
    public void onPayOrderError(PayOrderModel payOrderModel, boolean z) {
        if (PatchProxy.proxy(new Object[]{payOrderModel, new Byte(z ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5392, new Class[]{PayOrderModel.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        reportPayEvent("showFailureData", new TrackParams().add("code", payOrderModel.code).getParams());
        PayTracker.trackOrderResponse(this.orderReq.getOut_trade_no(), this.orderReq.getRole(), UpDataModel.getCpServerId(), this.orderReq.getProduct_id(), "", "", payOrderModel.message, payOrderModel.code, "", this.selectedCouponNo);
        if (TextUtils.equals(payOrderModel.code, String.valueOf(500027)) || TextUtils.equals(payOrderModel.code, String.valueOf(500030))) {
            showMinorAntiPayDialog(payOrderModel.code, payOrderModel.limit_message);
        } else if (TextUtils.equals(payOrderModel.code, String.valueOf(900001))) {
            fallbackToH5Cashier();
        } else if (TextUtils.equals(String.valueOf(200003), payOrderModel.code)) {
            finishAll();
            Router.getInstance().build("/gsc_realname_auth_web_library/RealNameWebActivity").withParcelable("model", this.userInfo).withParcelable("order", this.orderReq).withString("key_from", "key_from_pay").navigation(this);
        } else {
            onPayResult(IPayResultCallback.PayResult.CLOSE, OrderResultModel.close("1000", payOrderModel.custom_message, payOrderModel, this.orderReq));
        }
    }

    /**
     * Both maps are cleared first, so channels from an earlier reply do not linger. "cashier_page"
     * entries become grid tips. "exit_recovery" entries are kept for the close flow, even when the
     * page section is empty.
     */
    @Override
    public void onChannelConsulted(ChannelConsultModel channelConsultModel) {
        if (PatchProxy.proxy(new Object[]{channelConsultModel}, this, changeQuickRedirect, false, 5395, new Class[]{ChannelConsultModel.class}, Void.TYPE).isSupported) {
            return;
        }
        this.cashierPageChannels.clear();
        this.exitRecoveryChannels.clear();
        Map<String, Map<String, ChannelConsultModel.ConsultItem>> wrapV2 = ChannelConsultModel.wrapV2(channelConsultModel);
        Map<String, ChannelConsultModel.ConsultItem> map = wrapV2.get("cashier_page");
        if (map != null && !map.isEmpty()) {
            this.cashierPageChannels.putAll(map);
        }
        this.payModeAdapter.setConsultTips(this.cashierPageChannels);
        Map<String, ChannelConsultModel.ConsultItem> map2 = wrapV2.get("exit_recovery");
        if (map2 == null || map2.isEmpty()) {
            return;
        }
        this.exitRecoveryChannels.putAll(map2);
    }

    /**
     * A reply lacking a query token or pay params fails with "-1".
     */
    @Override
    public void onPaySubmitted(PaySubmitModel paySubmitModel) {
        if (PatchProxy.proxy(new Object[]{paySubmitModel}, this, changeQuickRedirect, false, 5397, new Class[]{PaySubmitModel.class}, Void.TYPE).isSupported) {
            return;
        }
        if (paySubmitModel == null || TextUtils.isEmpty(paySubmitModel.query_token) || paySubmitModel.pay_params == null) {
            ToastUtils.showToast("");
            reportPayEvent("showSuccessSubmitData", new TrackParams().add("message", "PaySubmitModel is illegal").getParams());
            this.payManager.notifyFail("-1", "");
            return;
        }
        reportPayEvent("showSuccessSubmitData", (Map<String, String>) null);
        PayOrderModel.PayMode selectedPayMode = getSelectedPayMode();
        if (selectedPayMode != null) {
            String str = selectedPayMode.pay_mode_id;
            // A pay_mode_id from the server overrides the one the user selected.
            if (!TextUtils.isEmpty(paySubmitModel.pay_mode_id)) {
                str = paySubmitModel.pay_mode_id;
            }
            // startPay is called before submitPay. WeChat flows then start polling after the
            // configured first delay. With no selected mode, nothing further happens.
            this.payManager.startPay(str);
            PayTracker.trackPaySubmit(this.orderReq.getOut_trade_no(), this.payOrder.order_no, this.payManager.getPayMethod(), "1");
            this.payManager.submitPay(paySubmitModel);
            if (this.payManager.isWechatFlow()) {
                PayConfigModel.CashierConfig config = CashierService.getConfig();
                this.payManager.startPolling(this, config.wx_first_query_delay_ms, config.wx_query_order_delay_ms, config.wx_max_query_times, false);
            }
        }
    }

    /**
     * Closes with "1000" and the server message, unless there is no controller or payment is
     * already done. Exceptions are swallowed.
     */
    @Override
    public void onQueryOrderError(QueryOrderResModel queryOrderResModel) {
        if (PatchProxy.proxy(new Object[]{queryOrderResModel}, this, changeQuickRedirect, false, 5407, new Class[]{QueryOrderResModel.class}, Void.TYPE).isSupported) {
            return;
        }
        reportPayEvent("showQueryFailureDataForQuit", new TrackParams().add("code", queryOrderResModel.code).getParams());
        try {
            if (this.payManager == null || this.payManager.isPayDone()) {
                return;
            }
            this.payManager.notifyClose("1000", queryOrderResModel.custom_message);
        } catch (Throwable th) {
        }
    }

    /**
     * Tracking is wrapped separately, so a tracking failure cannot stop the game callback under
     * "key_pay".
     */
    public void reportFinalOrderResult(OrderResultModel orderResultModel) {
        if (PatchProxy.proxy(new Object[]{orderResultModel}, this, changeQuickRedirect, false, 5409, new Class[]{OrderResultModel.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            PayTracker.trackPayResult(orderResultModel.out_trade_no, orderResultModel.bs_trade_no, "", orderResultModel.msg, this.payManager != null ? this.payManager.getPayMethod() : "", "", this.selectedCouponNo);
        } catch (Throwable th) {
        }
        callback2Game("key_pay", new CallBackModel(orderResultModel.code, orderResultModel.msg, ""));
    }

    /**
     * Needs a controller holding a submit model with a query token. Otherwise it only tracks. It
     * arms the loop with i attempts and shows either the query loading dialog (z true) or the base
     * dialog. The first query goes out at once.
     */
    public final void startOrderQuery(int i, boolean z) {
        if (PatchProxy.proxy(new Object[]{new Integer(i), new Byte(z ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5411, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (this.payManager == null || this.payManager.submitModel == null || TextUtils.isEmpty(this.payManager.submitModel.query_token)) {
            reportPayEvent("queryOrder", new TrackParams().add("message", "payManager or paySubmitModel or query_token is null").getParams());
            return;
        }
        reportPayEvent("queryOrder", (Map<String, String>) null);
        this.queryPending.set(true);
        this.retryCount.set(i);
        if (z) {
            showQueryLoadingDialog();
        } else {
            onFail();
        }
        this.mPresenter.queryOrderSilently(this.payOrder.order_no, this.payManager.submitModel.query_token);
    }

    /**
     * Converts the server message to HTML for display. Its only button reports a CLOSE with
     * "1000". Any failure while building the dialog is swallowed.
     */
    public void showMinorAntiPayDialog(String str, String str2) {
        if (PatchProxy.proxy(new Object[]{str, str2}, this, changeQuickRedirect, false, 5416, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            reportPayEvent("toMinorAnti", (Map<String, String>) null);
            CommonDialog showDialog = CommonDialog.showDialog(this.mContext, ResourceUtil.getLayoutId(this.mContext, "gsc_pay_fragment_minor_anti_pay"));
            TextView textView = (TextView) showDialog.findViewById(ResourceUtil.getId(this.mContext, "tv_gsc_health_pay"));
            textView.setText(Html.fromHtml(CommonTools.str2Html(str2)));
            showDialog.setOnTouchOutside(false).setViewListener(new CommonDialog.OnCloseListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(Dialog dialog, int i) {
                    if (PatchProxy.proxy(new Object[]{dialog, new Integer(i)}, this, changeQuickRedirect, false, 5442, new Class[]{Dialog.class, Integer.TYPE}, Void.TYPE).isSupported || i != ResourceUtil.getId(CashierNativeActivity.this.mContext, "tv_gsc_health_pay_submit")) {
                        return;
                    }
                    dialog.cancel();
                    CashierNativeActivity cashierNativeActivity = CashierNativeActivity.this;
                    cashierNativeActivity.onPayResult(IPayResultCallback.PayResult.CLOSE, OrderResultModel.close("1000", "\u7528\u6237\u53d6\u6d88\u652f\u4ed8", null, cashierNativeActivity.orderReq));
                }
            }, ResourceUtil.getId(this.mContext, "tv_gsc_health_pay_submit"));
        } catch (Throwable th) {
        }
    }

    /**
     * Routes every pay outcome. With no controller, or with payment done, the result is treated as
     * final and sent to reportFinalOrderResult, whatever its code.
     */
    @Override
    public void onPayResult(IPayResultCallback.PayResult payResult, OrderResultModel orderResultModel) {
        if (PatchProxy.proxy(new Object[]{payResult, orderResultModel}, this, changeQuickRedirect, false, 5417, new Class[]{IPayResultCallback.PayResult.class, OrderResultModel.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (this.payManager == null || this.payManager.isPayDone()) {
                reportFinalOrderResult(orderResultModel);
                return;
            }
            switch (payResult) {
                // Success reported by the client is still checked with the server: the timer stops
                // and a query loop runs, with a flag count defaulting to 3 and the loading dialog
                // shown.
                case SUCCESS:
                    this.payManager.cancelTimer();
                    startOrderQuery(FeatureFlagWrapper.getInt("gsc_pay_query_retry_count", 3), true);
                    return;
                case FAIL:
                    endQueryPolling();
                    ToastUtils.showToast(orderResultModel.msg);
                    return;
                // Hides the base dialog, ends polling and shows a fixed cancel toast.
                case CANCEL:
                    onClose();
                    endQueryPolling();
                    ToastUtils.showToast("\u7528\u6237\u652f\u4ed8\u53d6\u6d88");
                    return;
                case UNKNOWN:
                    if (this.payManager.isWechatFlow()) {
                        // A WeChat app task waits for the user in the query dialog instead of
                        // querying at once.
                        if (this.payManager.isWechatTask()) {
                            showWechatQueryDialog();
                            return;
                        }
                        // WeChat H5 came back to its redirect page: ask the server like any unknown result
                        this.payManager.cancelTimer();
                        startOrderQuery(FeatureFlagWrapper.getInt("gsc_pay_query_retry_count", 3), true);
                        return;
                    }
                    // Other unknown results query the server the same way as success.
                    startOrderQuery(FeatureFlagWrapper.getInt("gsc_pay_query_retry_count", 3), true);
                    return;
                case CLOSE:
                    // Code "0" goes to the game as a payment success, and any other code is
                    // reported as a final result.
                    if ("0".equals(orderResultModel.code)) {
                        reportOrderResultToGame(orderResultModel);
                        return;
                    } else {
                        reportFinalOrderResult(orderResultModel);
                        return;
                    }
                default:
                    return;
            }
        } catch (Throwable th) {
            // Any exception while routing is tracked with its message rather than thrown.
            reportPayEvent("payResultError", new TrackParams().add("message", th.getMessage()).getParams());
        }
    }

    /**
     * Hides the base dialog that onFail() showed.
     */
    @Override
    public void onClose() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5419, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        hideDialog();
    }

    /**
     * Returns false here, so channel consult and exit-order recovery requests are never sent. A
     * subclass could override this.
     */
    public boolean shouldSyncOrder() {
        return false;
    }

    /**
     * Builds one tracking event. Pay method, pay id and order fields are added only when their
     * sources exist. The caller's map is applied last, so its keys overwrite the base ones. Any
     * exception is swallowed.
     */
    public void reportPayEvent(String str, Map<String, String> map) {
        if (PatchProxy.proxy(new Object[]{str, map}, this, changeQuickRedirect, false, 5424, new Class[]{String.class, Map.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            HashMap hashMap = new HashMap();
            PayOrderModel.PayMode selectedPayMode = getSelectedPayMode();
            if (selectedPayMode != null) {
                hashMap.put("payMethod", getPayModeCode(selectedPayMode.pay_mode_id));
            }
            if (this.payManager != null) {
                hashMap.put("payId", this.payManager.getPayId());
                if (this.payOrder != null) {
                    hashMap.put("order_no", this.payOrder.order_no);
                    hashMap.put("product_name", this.payOrder.product_name);
                    hashMap.put("money", this.payOrder.money);
                    hashMap.put("money_yuan", this.payOrder.money_yuan);
                }
            }
            hashMap.put("method", str);
            if (this.orderReq != null) {
                hashMap.put("out_trade_no", this.orderReq.getOut_trade_no());
            }
            if (map != null && !map.isEmpty()) {
                hashMap.putAll(map);
            }
            Track.getInstance().reportCustomEvent(true, "native_pay", "native_pay_event", "", "3", hashMap);
        } catch (Throwable th) {
        }
    }

    /**
     * When z is false, one status query runs in the background. When z is true and the WeChat
     * dialog exists, the loading dialog is dismissed, and when z2 is also true, a countdown starts
     * on the "payed" button.
     */
    @Override
    public void onStateChanged(final boolean z, boolean z2) {
        if (PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : (byte) 0), new Byte(z2 ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5427, new Class[]{Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (!z) {
            if (this.payManager != null && this.payManager.submitModel != null && !TextUtils.isEmpty(this.payManager.submitModel.query_token)) {
                HashMap hashMap = new HashMap();
                hashMap.put("order_no", this.payOrder.order_no);
                hashMap.put("query_token", this.payManager.submitModel.query_token);
                hashMap.put("request_id", UUID.randomUUID().toString());
                // Uses a new model for a one-off query. Network failures are ignored.
                new CashierNativeModel().queryOrderStatus(hashMap, new ResultCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void onQueryResponse(String str) {
                        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 5444, new Class[]{String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        try {
                            QueryOrderResModel queryOrderResModel = ModelJsonUtils.parseModel(str, QueryOrderResModel.class);
                            // A paid reply (code "0", status "1") stops the timer and closes as
                            // "0", unless payment is already done. Codes 700010 and -400 stop the
                            // controller and end polling. Other replies change nothing.
                            if (!TextUtils.equals(String.valueOf(700010), queryOrderResModel.code) && !TextUtils.equals(String.valueOf(-400), queryOrderResModel.code)) {
                                if (TextUtils.equals("0", queryOrderResModel.code) && "1".equals(queryOrderResModel.pay_status) && !CashierNativeActivity.this.payManager.isPayDone()) {
                                    CashierNativeActivity.this.payManager.cancelTimer();
                                    CashierNativeActivity.this.payManager.notifyClose("0", "");
                                    return;
                                }
                                return;
                            }
                            CashierNativeActivity.this.reportPayEvent("scheduleBackgroundTask", new TrackParams().add("message", "stop backgroundTask").add("code", queryOrderResModel.code).getParams());
                            if (CashierNativeActivity.this.payManager.isPayDone()) {
                                return;
                            }
                            CashierNativeActivity.this.payManager.stop();
                            CashierNativeActivity.this.endQueryPolling();
                        } catch (Throwable th) {
                        }
                    }

                    @Override
                    public void onComplete() {
                    }


                    @Override
                    public void onSuccess(Object obj) {
                        if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 5445, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        onQueryResponse((String) obj);
                    }

                    @Override
                    public void onFailure(String str, int i) {
                    }
                });
                return;
            }
            reportPayEvent("scheduleBackgroundTask", new TrackParams().add("message", "payManager or paySubmitModel is null").getParams());
        } else if (this.wechatQueryDialog != null) {
            dismissQueryLoadingDialog();
            if (z2) {
                // With 3 seconds, the first tick runs at once and shows 2, the next shows 1, and
                // the third reaches 0. That tick clears the text, makes the button clickable and
                // gives it the brand colour.
                final int i = CashierService.getConfig().wx_query_order_max_seconds;
                final AtomicInteger atomicInteger = new AtomicInteger(i);
                // Countdown on the "paid" button, one tick per second
                this.delayHandler.post(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5443, new Class[0], Void.TYPE).isSupported || CashierNativeActivity.this.wechatQueryDialog == null) {
                            return;
                        }
                        // Each tick first drops any other pending tick, so only one countdown
                        // chain runs. When the dialog has been dismissed and nulled, the next tick
                        // stops the chain.
                        CashierNativeActivity.this.delayHandler.removeCallbacksAndMessages(null);
                        TextView textView = (TextView) CashierNativeActivity.this.wechatQueryDialog.findViewById(ResourceUtil.getId(CashierNativeActivity.this.mContext, "tv_gs_dialog_payed"));
                        DrawableCreator.Builder cornersRadius = new DrawableCreator.Builder().setCornersRadius(DensityUtil.dip2px(CashierNativeActivity.this.mContext, 18.0f));
                        if (atomicInteger.decrementAndGet() <= 0) {
                            textView.setText("");
                            textView.setClickable(true);
                            textView.setBackgroundDrawable(cornersRadius.setSolidColor(CashierNativeActivity.this.getResources().getColor(ResourceUtil.getColorId(CashierNativeActivity.this.mContext, "gsc_brand_pink"))).build());
                            return;
                        }
                        textView.setText(String.format("%d\u79d2\u540e\u91cd\u65b0\u67e5\u8be2", Integer.valueOf(atomicInteger.get())));
                        textView.setBackgroundDrawable(cornersRadius.setSolidColor(CashierNativeActivity.this.getResources().getColor(ResourceUtil.getColorId(CashierNativeActivity.this.mContext, "gsc_graph_medium"))).build());
                        CashierNativeActivity.this.delayHandler.postDelayed(this, 1000L);
                    }
                });
            }
        }
    }
}
