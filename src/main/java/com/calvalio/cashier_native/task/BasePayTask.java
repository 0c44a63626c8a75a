/*
 * Holds the state every payment task shares: the activity, the order request, the pay order, the
 * result callback, the controller and a main-thread handler. It turns each outcome into an
 * OrderResultModel and passes it to the callback. submitPay only records the data and raises the
 * submitted flag, so subclasses call it first and then start the real payment. destroy drops all
 * pending handler work, which cancels any delayed timeouts that subclasses posted.
 */
package com.calvalio.cashier_native.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.calvalio.base.model.OrderReqModel;
import com.calvalio.cashier_native.CashierPayController;
import com.calvalio.cashier_native.model.OrderResultModel;
import com.calvalio.cashier_native.model.PayOrderModel;
import com.calvalio.cashier_native.model.PaySubmitModel;
import com.calvalio.cashier_native.task.callback.IPayResultCallback;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BasePayTask implements PayTaskContract {
    public CashierPayController payDialog;
    public final Activity activity;
    public final OrderReqModel orderReq;
    public final PayOrderModel payOrder;
    public IPayResultCallback resultCallback;
    /**
     * Subclasses post their payment timeouts here, and removeCallbacksAndMessages(null) cancels
     * them all at once.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set to true on the first submit and never reset in this class.
     */
    public AtomicBoolean submitted = new AtomicBoolean(false);
    public PaySubmitModel submitModel;

    public BasePayTask(Activity activity, OrderReqModel orderReq, PayOrderModel payOrder) {
        this.activity = activity;
        this.orderReq = orderReq;
        this.payOrder = payOrder;
    }

    @Override
    public void setPayDialog(CashierPayController payDialog) {
        this.payDialog = payDialog;
    }

    @Override
    public void submitPay(PaySubmitModel data) {
        this.submitModel = data;
        submitted.set(true);
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }


    @Override
    public void notifyFail(String code, String message) {
        // Each notify method does nothing when no callback is set, so a result reported before
        // setResultCallback is lost.
        if (resultCallback != null) {
            OrderResultModel result = OrderResultModel.fail(code, message, payOrder, orderReq);
            resultCallback.onPayResult(IPayResultCallback.PayResult.FAIL, result);
        }
    }

    public void notifyUnknown(String code, String message) {
        if (resultCallback != null) {
            // Builds the same model as a failure but reports the outcome as UNKNOWN.
            OrderResultModel result = OrderResultModel.fail(code, message, payOrder, orderReq);
            resultCallback.onPayResult(IPayResultCallback.PayResult.UNKNOWN, result);
        }
    }

    public void notifyCancel(String code) {
        if (resultCallback != null) {
            // The code argument is not used; the cancel model takes only the order data.
            OrderResultModel result = OrderResultModel.cancel(payOrder, orderReq);
            resultCallback.onPayResult(IPayResultCallback.PayResult.CANCEL, result);
        }
    }

    public void notifyClose(String code, String message) {
        if (resultCallback != null) {
            OrderResultModel result = OrderResultModel.close(code, message, payOrder, orderReq);
            resultCallback.onPayResult(IPayResultCallback.PayResult.CLOSE, result);
        }
    }

    public void notifySuccess() {
        if (resultCallback != null) {
            OrderResultModel result = OrderResultModel.success(payOrder, orderReq);
            resultCallback.onPayResult(IPayResultCallback.PayResult.SUCCESS, result);
        }
    }

    @Override
    public void setResultCallback(IPayResultCallback callback) {
        this.resultCallback = callback;
    }

    @Override
    public void destroy() {
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    public boolean isPending() {
        try {
            // Pending means a controller is attached and reports the payment as not done. A
            // missing controller, or any throwable from it, gives false, so timeout runnables that
            // check this then do nothing.
            return payDialog != null && !payDialog.isPayDone();
        }catch (Throwable e){
            // ignore
        }
        return false;
    }

    public boolean isSubmitted() {
        return submitted.get();
    }
}
