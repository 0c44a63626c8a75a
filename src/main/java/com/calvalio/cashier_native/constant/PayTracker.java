/*
 * Reports payment-flow analytics events. Each track method puts its arguments into a new HashMap
 * under fixed parameter keys and passes the map, with a fixed event name, to trackEvent, which
 * forwards both to TrackReporter.report. trackEvent catches any Exception thrown by reporting and
 * only prints its stack trace, so such a failure does not propagate into the payment code that
 * called it. All methods are static and first offer their arguments to PatchProxy.proxy with a
 * null instance, returning early when the result isSupported. No state is kept between calls.
 */
package com.calvalio.cashier_native.constant;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.track.TrackReporter;
import com.calvalio.cobbler.patch.PatchProxy;

import java.util.HashMap;
import java.util.Map;

public class PayTracker {

    /**
     * Static value handed to each PatchProxy.proxy call here. The instance argument is null
     * because every method is static.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void trackEvent(String event, Map<String, String> params) {
        if (PatchProxy.proxy(new Object[]{event, params}, null, changeQuickRedirect, true, 5547, new Class[]{String.class, Map.class}, Void.TYPE).isSupported) {
            return;
        }
        // Exceptions are swallowed after printing, so callers get no sign that an event was not
        // reported.
        try {
            TrackReporter.report(event, params);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public static void trackCashierShow(String orderId, String gameCloud, String newPay) {
        if (PatchProxy.proxy(new Object[]{orderId, gameCloud, newPay}, null, changeQuickRedirect, true, 5549, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // HashMap accepts null values, so a null argument is passed on as a null entry rather than
        // dropped.
        Map<String, String> params = new HashMap<>();
        params.put("out_trade_no", orderId);
        params.put("is_cloud_game", gameCloud);
        params.put("new_pay", newPay);
        trackEvent("pay.cashier_page.view", params);
    }

    public static void trackPayStart(String orderId, String payChannel, String newPay) {
        if (PatchProxy.proxy(new Object[]{orderId, payChannel, newPay}, null, changeQuickRedirect, true, 5548, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("out_trade_no", orderId);
        // The payment channel goes under "role" here and in trackOrderRequest and
        // trackOrderResponse, but under "pay_type" in the click, submit, mode-switch and result
        // events.
        params.put("role", payChannel);
        params.put("new_pay", newPay);
        trackEvent("pay.start.api", params);
    }

    public static void trackPayClick(String orderId, String payOrderId, String payChannel, String newPay) {
        if (PatchProxy.proxy(new Object[]{orderId, payOrderId, payChannel, newPay}, null, changeQuickRedirect, true, 5558, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("out_trade_no", orderId);
        // bs_trade_no carries payOrderId, while out_trade_no keeps orderId; most later events send
        // both keys.
        params.put("bs_trade_no", payOrderId);
        params.put("pay_type", payChannel);
        params.put("new_pay", newPay);
        trackEvent("pay.confirm.click", params);
    }

    public static void trackQuitDialogShow(String orderId, String payOrderId, String withdraw) {
        if (PatchProxy.proxy(new Object[]{orderId, payOrderId, withdraw}, null, changeQuickRedirect, true, 5559, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("out_trade_no", orderId);
        params.put("bs_trade_no", payOrderId);
        // new_pay is fixed to "1" in the quit, stay, query-close and cancel events instead of
        // coming from a parameter.
        params.put("new_pay", "1");
        params.put("quit_type", withdraw);
        trackEvent("pay.reconfirm.view", params);
    }

    public static void trackQuitDialogStay(String orderId, String payOrderId, String withdraw) {
        if (PatchProxy.proxy(new Object[]{orderId, payOrderId, withdraw}, null, changeQuickRedirect, true, 5560, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("out_trade_no", orderId);
        params.put("bs_trade_no", payOrderId);
        params.put("new_pay", "1");
        // Sends the same keys as trackQuitDialogShow, including withdraw under quit_type; only the
        // event name differs.
        params.put("quit_type", withdraw);
        trackEvent("pay.continue.click", params);
    }

    public static void trackQueryDialogClose(String orderId, String payOrderId) {
        if (PatchProxy.proxy(new Object[]{orderId, payOrderId}, null, changeQuickRedirect, true, 5561, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("out_trade_no", orderId);
        params.put("bs_trade_no", payOrderId);
        // Unlike the other dialog events, no quit_type is sent here.
        params.put("new_pay", "1");
        trackEvent("pay.queryclose.click", params);
    }

    public static void trackQuitConfirm(String orderId, String payOrderId, String withdraw) {
        if (PatchProxy.proxy(new Object[]{orderId, payOrderId, withdraw}, null, changeQuickRedirect, true, 5562, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("out_trade_no", orderId);
        params.put("bs_trade_no", payOrderId);
        params.put("new_pay", "1");
        params.put("quit_type", withdraw);
        trackEvent("pay.cancel.click", params);
    }

    public static void trackVoucherClick(String orderId, String payOrderId) {
        if (PatchProxy.proxy(new Object[]{orderId, payOrderId}, null, changeQuickRedirect, true, 5563, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only the two order ids are sent; no new_pay key is added.
        Map<String, String> params = new HashMap<>();
        params.put("out_trade_no", orderId);
        params.put("bs_trade_no", payOrderId);
        trackEvent("pay.coupon.click", params);
    }

    public static void trackCouponChange(String voucherOn, String voucherOff) {
        if (PatchProxy.proxy(new Object[]{voucherOn, voucherOff}, null, changeQuickRedirect, true, 5564, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // voucherOn is reported as the coupon before the change and voucherOff as the coupon after
        // it.
        params.put("couple_id_before", voucherOn);
        params.put("couple_id_after", voucherOff);
        trackEvent("pay.coupon_change.click", params);
    }

    public static void trackOrderRequest(String orderId, String payChannel, String pid, String period, String newPay) {
        if (PatchProxy.proxy(new Object[]{orderId, payChannel, pid, period, newPay}, null, changeQuickRedirect, true, 5550, new Class[]{String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("out_trade_no", orderId);
        params.put("role", payChannel);
        // pid is reported as "zone_id" and period as "product_id". trackOrderResponse uses the
        // same mapping.
        params.put("zone_id", pid);
        params.put("product_id", period);
        params.put("new_pay", newPay);
        trackEvent("pay.create_order.api", params);
    }

    public static void trackOrderResponse(String orderId, String payChannel, String pid, String period, String stateCode, String payOrderId, String desc, String returnCode, String newPay, String state) {
        if (PatchProxy.proxy(new Object[]{orderId, payChannel, pid, period, stateCode, payOrderId, desc, returnCode, newPay, state}, null, changeQuickRedirect, true, 5551, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("out_trade_no", orderId);
        params.put("role", payChannel);
        params.put("zone_id", pid);
        params.put("product_id", period);
        // stateCode goes under "result" and returnCode under "code", so both codes reach the
        // report separately. state is reported as couple_id, as in trackPayResult.
        params.put("result", stateCode);
        params.put("bs_trade_no", payOrderId);
        params.put("message", desc);
        params.put("code", returnCode);
        params.put("new_pay", newPay);
        params.put("couple_id", state);
        trackEvent("pay.create_order_result.api", params);
    }

    public static void trackPaySubmit(String orderId, String payOrderId, String payChannel, String newPay) {
        if (PatchProxy.proxy(new Object[]{orderId, payOrderId, payChannel, newPay}, null, changeQuickRedirect, true, 5552, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("out_trade_no", orderId);
        params.put("bs_trade_no", payOrderId);
        // Sends the same keys as trackPayClick, with a different event name.
        params.put("pay_type", payChannel);
        params.put("new_pay", newPay);
        trackEvent("pay.third_pay_start.api", params);
    }

    public static void trackThirdPayResult(String orderId, String payOrderId, String payChannel, String stateCode, String desc, String newPay) {
        if (PatchProxy.proxy(new Object[]{orderId, payOrderId, payChannel, stateCode, desc, newPay}, null, changeQuickRedirect, true, 5553, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("out_trade_no", orderId);
        params.put("bs_trade_no", payOrderId);
        params.put("pay_type", payChannel);
        // Sends the same result, message and pay_type keys as trackPayResult, but without
        // couple_id.
        params.put("result", stateCode);
        params.put("message", desc);
        params.put("new_pay", newPay);
        trackEvent("pay.third_pay_result.api", params);
    }

    public static void trackPayResult(String orderId, String payOrderId, String stateCode, String desc, String payChannel, String newPay, String state) {
        if (PatchProxy.proxy(new Object[]{orderId, payOrderId, stateCode, desc, payChannel, newPay, state}, null, changeQuickRedirect, true, 5555, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("out_trade_no", orderId);
        params.put("bs_trade_no", payOrderId);
        params.put("result", stateCode);
        params.put("message", desc);
        params.put("pay_type", payChannel);
        params.put("new_pay", newPay);
        // state is reported under the couple_id key.
        params.put("couple_id", state);
        trackEvent("pay.pay_result.api", params);
    }

    public static void trackPayModeClick(String orderId, String payOrderId, String payChannel, String newPay) {
        if (PatchProxy.proxy(new Object[]{orderId, payOrderId, payChannel, newPay}, null, changeQuickRedirect, true, 5557, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("out_trade_no", orderId);
        params.put("bs_trade_no", payOrderId);
        // Sends the same four keys as trackPayClick and trackPaySubmit; only the event name tells
        // them apart.
        params.put("pay_type", payChannel);
        params.put("new_pay", newPay);
        trackEvent("pay.switch_pay_type.click", params);
    }

    public static void trackCloseClick(String orderId, String payOrderId, String type, String newPay) {
        if (PatchProxy.proxy(new Object[]{orderId, payOrderId, type, newPay}, null, changeQuickRedirect, true, 5556, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("out_trade_no", orderId);
        params.put("bs_trade_no", payOrderId);
        // type is passed through unchanged under the "type" key.
        params.put("type", type);
        params.put("new_pay", newPay);
        trackEvent("pay.cashier_close.click", params);
    }
}
