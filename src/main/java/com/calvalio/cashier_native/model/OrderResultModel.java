/*
 * Builds the result reported for an order, with four static factories for the success, fail, close
 * and cancel outcomes. Each factory starts from a new instance and sets code and msg. It then
 * copies order_no from the PayOrderModel into bs_trade_no and the out trade number from the
 * OrderReqModel into out_trade_no, skipping any argument that is null. An instance built with the
 * bare constructor already carries the cancel values.
 */
package com.calvalio.cashier_native.model;

import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.io.Serializable;

/**
 * 封装订单回调信息.
 */
public class OrderResultModel implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * These defaults equal what cancel() sets, code "1000" with the user-cancelled message, so an
     * instance no factory touched reads as a cancellation.
     */
    public String code = "1000";
    public String msg = "用户取消支付";
    public String out_trade_no;
    public String bs_trade_no;

    /**
     * Code "0" marks success here. Each trade number stays null when its source argument is null.
     */
    public static OrderResultModel success(PayOrderModel payOrderModel, OrderReqModel orderReqModel) {
        // When PatchProxy.proxy reports isSupported, the patched result is returned and no new
        // object is built.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{payOrderModel, orderReqModel}, null, changeQuickRedirect, true, 5573, new Class[]{PayOrderModel.class, OrderReqModel.class}, OrderResultModel.class);
        if (proxyResult.isSupported) {
            return (OrderResultModel) proxyResult.result;
        }
        OrderResultModel orderResultModel = new OrderResultModel();
        orderResultModel.code = "0";
        orderResultModel.msg = "支付成功";
        if (payOrderModel != null) {
            orderResultModel.bs_trade_no = payOrderModel.order_no;
        }
        if (orderReqModel != null) {
            orderResultModel.out_trade_no = orderReqModel.getOut_trade_no();
        }
        return orderResultModel;
    }

    /**
     * A null or empty code falls back to "1000", the same code cancel uses, while msg is copied as
     * given and may be null. Example: fail("", "timeout", null, req) yields code "1000", msg
     * "timeout" and bs_trade_no null.
     */
    public static OrderResultModel fail(String code, String msg, PayOrderModel payOrderModel, OrderReqModel orderReqModel) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{code, msg, payOrderModel, orderReqModel}, null, changeQuickRedirect, true, 5574, new Class[]{String.class, String.class, PayOrderModel.class, OrderReqModel.class}, OrderResultModel.class);
        if (proxyResult.isSupported) {
            return (OrderResultModel) proxyResult.result;
        }
        OrderResultModel orderResultModel = new OrderResultModel();
        orderResultModel.code = TextUtils.isEmpty(code) ? "1000" : code;
        orderResultModel.msg = msg;
        if (payOrderModel != null) {
            orderResultModel.bs_trade_no = payOrderModel.order_no;
        }
        if (orderReqModel != null) {
            orderResultModel.out_trade_no = orderReqModel.getOut_trade_no();
        }
        return orderResultModel;
    }

    /**
     * Sets the same fields in the same way as fail, including the "1000" fallback when the code is
     * empty.
     */
    public static OrderResultModel close(String code, String msg, PayOrderModel payOrderModel, OrderReqModel orderReqModel) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{code, msg, payOrderModel, orderReqModel}, null, changeQuickRedirect, true, 5575, new Class[]{String.class, String.class, PayOrderModel.class, OrderReqModel.class}, OrderResultModel.class);
        if (proxyResult.isSupported) {
            return (OrderResultModel) proxyResult.result;
        }
        OrderResultModel orderResultModel = new OrderResultModel();
        orderResultModel.code = TextUtils.isEmpty(code) ? "1000" : code;
        orderResultModel.msg = msg;
        if (payOrderModel != null) {
            orderResultModel.bs_trade_no = payOrderModel.order_no;
        }
        if (orderReqModel != null) {
            orderResultModel.out_trade_no = orderReqModel.getOut_trade_no();
        }
        return orderResultModel;
    }

    /**
     * Fixed code "1000" and the user-cancelled message, identical to the field defaults.
     */
    public static OrderResultModel cancel(PayOrderModel payOrderModel, OrderReqModel orderReqModel) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{payOrderModel, orderReqModel}, null, changeQuickRedirect, true, 5576, new Class[]{PayOrderModel.class, OrderReqModel.class}, OrderResultModel.class);
        if (proxyResult.isSupported) {
            return (OrderResultModel) proxyResult.result;
        }
        OrderResultModel orderResultModel = new OrderResultModel();
        orderResultModel.code = "1000";
        orderResultModel.msg = "用户取消支付";
        if (payOrderModel != null) {
            orderResultModel.bs_trade_no = payOrderModel.order_no;
        }
        if (orderReqModel != null) {
            orderResultModel.out_trade_no = orderReqModel.getOut_trade_no();
        }
        return orderResultModel;
    }
}
