/*
 * Starts a WeChat app payment through the WeChat OpenSDK and learns its outcome from a broadcast.
 * The constructor registers a receiver for the action wei_pay. submitPay parses the JSON pay
 * params into a PayReq, checks that WeChat is installed and new enough, and hands the request to
 * the SDK, reporting failures through notifyFail. The outcome arrives later as a wei_pay intent,
 * whose wei_pay_result code the inner receiver maps to notifySuccess, notifyCancel or
 * notifyUnknown. destroy is the only place the receiver is unregistered.
 */
package com.calvalio.cashier_native.task;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.utils.compat.GSCContextCompat;
import com.calvalio.cashier_native.constant.PayTracker;
import com.calvalio.cashier_native.model.PayOrderModel;
import com.calvalio.cashier_native.model.PaySubmitModel;
import com.calvalio.cobbler.patch.PatchProxy;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.google.gson.Gson;

public class WechatSdkTask extends BasePayTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Non-null from construction until destroy sets it back to null, which makes a repeated
     * destroy skip unregistering.
     */
    public WechatReceiveBroadCast receiver;

    public WechatSdkTask(Activity activity, OrderReqModel orderReq, PayOrderModel payOrder) {
        super(activity, orderReq, payOrder);
        // Registering in the constructor means the receiver is already listening before submitPay
        // can send any request.
        registerReceiver();
    }

    @Override
    public void submitPay(PaySubmitModel submitModel) {
        if (PatchProxy.proxy(new Object[]{submitModel}, this, changeQuickRedirect, false, 5722,
                new Class[]{PaySubmitModel.class}, void.class).isSupported) {
            return;
        }
        super.submitPay(submitModel);
        // The whole flow sits in one try, so a Gson parse error or an SDK exception ends in the
        // generic retry failure at the catch.
        try {
            if (submitModel == null || submitModel.pay_params == null || TextUtils.isEmpty(submitModel.pay_params.params)) {
                notifyFail("-1", "支付参数错误");
                PayTracker.trackThirdPayResult(orderReq.getOut_trade_no(), payOrder.order_no, getPayMethod(), "0", "支付参数为空", "1");
                return;
            }
            String params = submitModel.pay_params.params;
            // Gson fills PayReq fields by their names; a whitespace-only params string yields a
            // null req, and the appId read below then throws into the catch.
            PayReq req = new Gson().fromJson(params, PayReq.class);
            // Only appId is checked here; the other fields go to the SDK as parsed.
            if (req.appId == null) {
                notifyFail("-1", "支付参数错误");
                PayTracker.trackThirdPayResult(orderReq.getOut_trade_no(), payOrder.order_no, getPayMethod(), "0", "支付参数错误", "1");
                return;
            }
            // The appId is kept in the static UpDataModel.wxappid, so the value is shared across
            // the process beyond this task.
            UpDataModel.wxappid = req.appId;
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, req.appId); //初始化微信api
            iwxapi.registerApp(req.appId); //注册appId

            if (!iwxapi.isWXAppInstalled()) { // 检查是否安装微信
                PayTracker.trackThirdPayResult(orderReq.getOut_trade_no(), payOrder.order_no, getPayMethod(), "0", "未安装微信无法进行微信支付", "1");
                notifyFail("-1", "未安装微信无法进行微信支付");
                return;
            }

            // A supported-API level below this fixed threshold is treated and tracked exactly like
            // WeChat being absent.
            if (iwxapi.getWXAppSupportAPI() < 570425345) { //检查微信sdk 是否支持支付
                PayTracker.trackThirdPayResult(orderReq.getOut_trade_no(), payOrder.order_no, getPayMethod(), "0", "未安装微信无法进行微信支付", "1");
                notifyFail("-1", "未安装微信无法进行微信支付");
                return;
            }
            // sendReq only hands the request to WeChat; true means the request was dispatched, and
            // the payment result comes back later through the receiver.
            boolean isSuccess = iwxapi.sendReq(req);   //发起微信支付请求
            if (!isSuccess) {
                notifyFail("-1", "支付参数错误");
            } else {
                PayTracker.trackThirdPayResult(orderReq.getOut_trade_no(), payOrder.order_no, getPayMethod(), "1", "", "1");
                // onSuccess2 here marks a dispatched request, not a completed payment.
                if (resultCallback != null) {
                    resultCallback.onSuccess2();
                }
            }
        } catch (Throwable throwable) {
            notifyFail("-1", "支付失败，请重试");
            PayTracker.trackThirdPayResult(orderReq.getOut_trade_no(), payOrder.order_no, getPayMethod(), "0", throwable.getMessage(), "1");
        }
    }

    @Override
    public void destroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5724, new Class[0], void.class).isSupported) {
            return;
        }
        super.destroy();
        // Unregisters from activity, the same context that was passed to
        // GSCContextCompat.registerReceiver.
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * 注册微信支付的广播
     */
    public final void registerReceiver() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5721, new Class[0], void.class).isSupported) {
            return;
        }
        try {
            receiver = new WechatReceiveBroadCast();
            IntentFilter filter = new IntentFilter();
            // Only intents with the action wei_pay reach the receiver.
            filter.addAction("wei_pay");
            GSCContextCompat.registerReceiver(activity, receiver, filter);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onCreate(final Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 5723,
                new Class[]{Activity.class}, void.class).isSupported) {
            return;
        }
        super.onCreate(activity);
    }

    @Override
    public String getPayMethod() {
        return "quickpay_wechat";
    }

    @Override
    public String getPayId() {
        return "13";
    }

    /**
     * Inner, non-static class, so onReceive can call the enclosing task's notify methods.
     */
    public class WechatReceiveBroadCast extends BroadcastReceiver {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onReceive(final Context context, Intent intent) {
            if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 5725,
                    new Class[]{Context.class, Intent.class}, void.class).isSupported) {
                return;
            }
            Bundle extras = intent.getExtras();
            // An intent without extras is ignored and triggers no notification.
            if (extras != null) {
                // -10 is the fallback code: if wei_pay_result is missing, null or not an Integer,
                // the cast throws, result stays -10, and notifyUnknown receives "-10".
                int result = -10;
                String memo = "";
                try {
                    // The int cast unboxes an Integer; if this line succeeds but the message cast
                    // fails, result keeps its value and memo stays empty.
                    result = (int) extras.get("wei_pay_result");
                    memo = (String) extras.get("wei_pay_result_message");
                } catch (Throwable ignore) {
                }
                // Code 0 means success and -2 means cancel; any other value, for example -1, goes
                // to notifyUnknown as the string "-1" together with the received memo.
                if (result == 0) {  //支付成功
                    notifySuccess();
                } else if (result == -2) {// 支付取消
                    notifyCancel("用户取消支付");
                } else {
                    notifyUnknown(String.valueOf(result), memo);
                }
            }
        }
    }
}
