package com.calvalio.cashier_native.task;

import android.app.Activity;

import com.calvalio.cashier_native.CashierPayController;
import com.calvalio.cashier_native.model.PaySubmitModel;
import com.calvalio.cashier_native.task.callback.IPayResultCallback;

/**
 * Implemented by each cashier payment channel. onCreate, onPause and onResume mirror the host
 * activity's lifecycle.
 */
public interface PayTaskContract {

    /**
     * activity onCreate 回调
     */
    void onCreate(Activity activity);

    /**
     * activity onPause 回调
     */
    void onPause(Activity activity);

    /**
     * activity onResume回调
     */
    void onResume(Activity activity);

    /**
     * 调用支付，启动支付
     *
     * @param submitModel 支付参数
     */
    void submitPay(PaySubmitModel submitModel);

    /**
     * Releases what the task holds. WechatSdkTask unregisters its broadcast receiver here.
     */
    void destroy();

    /**
     * 对应收银台的 channel name
     */
    String getPayMethod();

    /**
     * 对应收银台的 channel code
     */
    String getPayId();

    void setResultCallback(IPayResultCallback submitCallback);

    /**
     * 通知支付失败
     *
     * @param memo 支付失败原因
     */
    void notifyFail(String memo, String simpleMemo);

    void setPayDialog(CashierPayController payDialog);
}
