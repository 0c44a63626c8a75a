/*
 * Checks whether an order may be paid before opening a cashier page. initEvent wires the submit
 * button and asks the presenter to check orderReq; the answer comes back through onAntiPaySuccess
 * or onAntiPayCheck. These either route to navigateToCashier, close the payment through
 * callback2GamePayClose, or show a limit message and clear canProceed so that submit closes
 * instead of paying. navigateToCashier reports tracking, calls finishAll and opens the cloud or
 * the regular cashier route with the same order and user extras.
 */
package com.calvalio.minor_anti_pay;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.track.TrackParams;
import com.calvalio.base.track.TrackReporter;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.calvalio.minor_anti_pay.model.AntiPayResModel;
import com.calvalio.minor_anti_pay.mvp.MinorAntiPayPresenter;
import com.calvalio.minor_anti_pay.mvp.MinorAntiPayView;

/**
 * 防沉迷支付校验页，校验通过后跳转收银台
 */
public class MinorAntiPayActivity extends BaseActivity<MinorAntiPayPresenter> implements MinorAntiPayView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public OrderReqModel orderReq;

    public UserInfoModel userInfo;
    public LinearLayout rootLayout;
    public TextView healthPayText;
    public TextView submitButton;

    /**
     * Starts true, so a submit press before any blocking answer goes on to the cashier; only codes
     * 500027 and 500030 clear it.
     */
    public boolean canProceed = true;
    public ImageView backButton;
    public ImageView closeButton;
    public ImageView logoImage;
    public LinearLayout smallTitleLayout;
    public TextView smallTitleText;

    @Override
    public int initLayout() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6708, new Class[0],
                int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Layout and view ids are looked up by resource name, so these strings must match the
        // resource names exactly.
        return ResourceUtil.getLayoutId(mContext, "gsc_activity_minor_anti_pay");
    }

    @Override
    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6709, new Class[0], void.class).isSupported) {
            return;
        }
        // Each result is cast directly; a view of another widget type under that id throws
        // ClassCastException.
        rootLayout = (LinearLayout) findViewById(ResourceUtil.getId(mContext, "ll_gsc_anti_pay_root"));
        healthPayText = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_gsc_health_pay"));
        submitButton = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_gsc_health_pay_submit"));
        backButton = (ImageView) findViewById(ResourceUtil.getId(mContext, "iv_gs_title_back"));
        closeButton = (ImageView) findViewById(ResourceUtil.getId(mContext, "iv_gs_title_close"));
        logoImage = (ImageView) findViewById(ResourceUtil.getId(mContext, "iv_gs_title_logo"));
        smallTitleLayout = (LinearLayout) findViewById(ResourceUtil.getId(mContext, "ll_gs_title_logo_small"));
        smallTitleText = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_gs_title_logo_small"));

    }

    @Override
    public void initEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6710, new Class[0], void.class).isSupported) {
            return;
        }
        submitButton.setOnClickListener(clickListener);
        // The check starts as soon as the click listener is set, and its answer decides what
        // submit does.
        checkAntiPay();
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6714, new Class[0], void.class).isSupported) {
            return;
        }
        logoImage.setVisibility(View.GONE);
        smallTitleLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
        smallTitleText.setText(ResourceUtil.getStringId(mContext, "gsc_string_prompt"));
    }

    @Override
    public void onCustomClicks(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 6713, new Class[]{View.class},
                void.class).isSupported) {
            return;
        }
        // Only the submit button is handled; canProceed chooses between paying and closing.
        if (v.getId() == ResourceUtil.getId(mContext, "tv_gsc_health_pay_submit")) {
            if (canProceed) {
                navigateToCashier();
            } else {
                callback2GamePayClose();
            }
        }
    }


    @Override
    public void setPresenter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6712, new Class[0], void.class).isSupported) {
            return;
        }
        super.setPresenter();
        // checkAntiPay calls mPresenter, so this must have run before it.
        mPresenter = new MinorAntiPayPresenter();
        mPresenter.attachView(this);
    }

    public final void checkAntiPay() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6711, new Class[0], void.class).isSupported) {
            return;
        }
        // orderReq is null here if the launching intent had no "key_req" extra.
        mPresenter.requestAntiPay(orderReq);
    }

    @Override
    public void onAntiPayCheck(AntiPayResModel antiPayResModel) {
        if (PatchProxy.proxy(new Object[]{antiPayResModel}, this, changeQuickRedirect, false, 6716,
                new Class[]{AntiPayResModel.class}, void.class).isSupported) {
            return;
        }
        // No result, or a null or empty limit_message, means there is nothing to show: go to the
        // cashier without the failure tracking below.
        if (null == antiPayResModel || TextUtils.isEmpty(antiPayResModel.limit_message)) {
            navigateToCashier();
            return;
        }
        // Reports result 0 for every non-empty message; when the code is neither blocking nor
        // 720002, navigateToCashier then also reports result 1 for the same order.
        TrackReporter.report("pay.can_pay.api", new TrackParams()
                .add("out_trade_no", orderReq.getOut_trade_no())
                .add("role", orderReq.getRole())
                .add("result", "0")
                .add("code", antiPayResModel.code)
                .add("message", antiPayResModel.custom_message)
                .getParams());
        // code + "" turns a null code into the text "null".
        logData("check_anti", "pay", "1", userInfo, "0", "", antiPayResModel.code + "", antiPayResModel.custom_message, "", "", "", "", orderReq, "");
        // Codes are compared as text, so 500027 must arrive as "500027"; either blocking code
        // keeps the user on this page with the message shown.
        if (TextUtils.equals(antiPayResModel.code, String.valueOf(500027)) || TextUtils.equals(antiPayResModel.code, String.valueOf(500030))) {
            canProceed = false;
            rootLayout.setVisibility(View.VISIBLE);
            healthPayText.setText(Html.fromHtml(CommonTools.str2Html(antiPayResModel.limit_message)));
        } else if (TextUtils.equals(antiPayResModel.code, String.valueOf(720002))) {
            // Code 720002 closes the payment without showing any message.
            callback2GamePayClose();
        } else {
            // Any other code that carries a message still goes on to the cashier.
            navigateToCashier();
        }

    }

    @Override
    public void onAntiPaySuccess(AntiPayResModel antiPayResModel) {
        if (PatchProxy.proxy(new Object[]{antiPayResModel}, this, changeQuickRedirect, false, 6715,
                new Class[]{AntiPayResModel.class}, void.class).isSupported) {
            return;
        }
        // Logs message, where the check path logs custom_message.
        logData("check_anti", "pay", "1", userInfo, "0", "", antiPayResModel.code + "", antiPayResModel.message, "", "", "", "", orderReq, "");
        navigateToCashier();
    }

    public final void navigateToCashier() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6717, new Class[0], void.class).isSupported) {
            return;
        }
        // Every path into the cashier, including a submit press, reports can_pay result 1 first.
        TrackReporter.report("pay.can_pay.api", new TrackParams()
                .add("out_trade_no", orderReq.getOut_trade_no())
                .add("role", orderReq.getRole())
                .add("result", "1")
                .getParams());
        // finishAll is called before navigation; both routes receive orderReq and userInfo under
        // the same extra keys this page was launched with.
        finishAll();
        // Either cloud-game check selects the cloud cashier and tags the view report with
        // is_cloud_game 1; otherwise the regular cashier is opened and tagged 0.
        if (CommonTools.isCloudGame() || CommonTools.isCloudGameEnv()) {
            Router.getInstance()
                    .build("/gsc_cloud_cashier_library/YyxCashierH5Activity")
                    .withParcelable("key_req", orderReq)
                    .withParcelable("model", userInfo)
                    .navigation();
            TrackReporter.report("pay.cashier_page.view", new TrackParams()
                    .add("out_trade_no", orderReq.getOut_trade_no())
                    .add("role", orderReq.getRole())
                    .add("is_cloud_game", "1")
                    .add("new_pay", "0")
                    .getParams());
        } else {
            Router.getInstance()
                    .build("/gsc_cashier_h5_library/CashierH5Activity")
                    .withParcelable("key_req", orderReq)
                    .withParcelable("model", userInfo)
                    .navigation();


            TrackReporter.report("pay.cashier_page.view", new TrackParams()
                    .add("out_trade_no", orderReq.getOut_trade_no())
                    .add("role", orderReq.getRole())
                    .add("is_cloud_game", "0")
                    .add("new_pay", "0")
                    .getParams());
        }
    }
}
