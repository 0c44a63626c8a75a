package com.calvalio.cashier_h5.constant;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.track.TrackReporter;
import com.calvalio.cobbler.patch.PatchProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * The type Pay event tracker.
 */
public class PayEventTracker {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Every report method goes through here. Exceptions from TrackReporter.report are printed and
     * not rethrown, so a failed report does not abort the caller.
     */
    public static void trackEvent(String event, Map<String, String> params) {
        if (PatchProxy.proxy(new Object[]{event, params}, null, changeQuickRedirect, true, 5255, new Class[]{String.class, Map.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            TrackReporter.report(event, params);
        } catch (Exception e) {
            // The stack trace is all that remains of a failed report; the event is dropped.
            e.printStackTrace();
        }
    }

    /**
     * Report thirdpay result.
     *
     * @param outTradeNo the out trade no
     * @param bsTradeNo  the bs trade no
     * @param payType    the pay type
     * @param result     the result
     * @param message    the message
     * @param newPay     the new pay
     */
    public static void trackPayInvoke(String outTradeNo, String bsTradeNo, String payType, String result, String message, String newPay) {
        if (PatchProxy.proxy(new Object[]{outTradeNo, bsTradeNo, payType, result, message, newPay}, null, changeQuickRedirect, true, 5261, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // HashMap accepts null values, so null arguments become null entries instead of failing
        // here.
        Map<String, String> map = new HashMap<>();
        map.put("out_trade_no", outTradeNo);
        map.put("bs_trade_no", bsTradeNo);
        map.put("pay_type", payType);
        map.put("result", result);
        map.put("message", message);
        map.put("new_pay", newPay);
        // Every event carries "new_pay" exactly as the caller passed it.
        trackEvent("pay.third_pay_result.api", map);
    }

    /**
     * Report cashier page start load.
     *
     * @param outTradeNo the out trade no
     * @param payUrl     the pay url
     * @param bsTradeNo  the bs trade no
     * @param newPay     the new pay
     */
    public static void trackCashierLoad(String outTradeNo, String payUrl, String bsTradeNo, String newPay) {
        if (PatchProxy.proxy(new Object[]{outTradeNo, payUrl, bsTradeNo, newPay}, null, changeQuickRedirect, true, 5264, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("out_trade_no", outTradeNo);
        // payUrl is sent under "cashier_url", the same key trackPageLoaded uses.
        map.put("cashier_url", payUrl);
        map.put("bs_trade_no", bsTradeNo);
        map.put("new_pay", newPay);
        trackEvent("pay.cashier_page_start_load.api", map);
    }

    /**
     * Report continue click.
     *
     * @param outTradeNo the out trade no
     * @param bsTradeNo  the bs trade no
     * @param quitType   the quit type
     * @param newPay     the new pay
     */
    public static void trackCancelDialogDismiss(String outTradeNo, String bsTradeNo, String quitType, String newPay) {
        if (PatchProxy.proxy(new Object[]{outTradeNo, bsTradeNo, quitType, newPay}, null, changeQuickRedirect, true, 5267, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Same keys as trackCancelDialogShow and trackCancelConfirm; the three events differ only by
        // name.
        Map<String, String> map = new HashMap<>();
        map.put("out_trade_no", outTradeNo);
        map.put("bs_trade_no", bsTradeNo);
        map.put("new_pay", newPay);
        map.put("quit_type", quitType);
        trackEvent("pay.continue.click", map);
    }

    /**
     * Report reconfirm view.
     *
     * @param outTradeNo the out trade no
     * @param bsTradeNo  the bs trade no
     * @param quitType   the quit type
     * @param newPay     the new pay
     */
    public static void trackCancelDialogShow(String outTradeNo, String bsTradeNo, String quitType, String newPay) {
        if (PatchProxy.proxy(new Object[]{outTradeNo, bsTradeNo, quitType, newPay}, null, changeQuickRedirect, true, 5266, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("out_trade_no", outTradeNo);
        map.put("bs_trade_no", bsTradeNo);
        map.put("new_pay", newPay);
        map.put("quit_type", quitType);
        // This is the only event here ending in ".view"; the others end in ".api" or ".click".
        trackEvent("pay.reconfirm.view", map);
    }

    /**
     * Report thirdpay start.
     *
     * @param outTradeNo the out trade no
     * @param bsTradeNo  the bs trade no
     * @param payType    the pay type
     * @param newPay     the new pay
     */
    public static void trackPayStart(String outTradeNo, String bsTradeNo, String payType, String newPay) {
        if (PatchProxy.proxy(new Object[]{outTradeNo, bsTradeNo, payType, newPay}, null, changeQuickRedirect, true, 5260, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("out_trade_no", outTradeNo);
        map.put("bs_trade_no", bsTradeNo);
        map.put("pay_type", payType);
        map.put("new_pay", newPay);
        // Shares out_trade_no, bs_trade_no and pay_type with trackPayInvoke, so a start and
        // its result carry the same identifiers when given the same values.
        trackEvent("pay.third_pay_start.api", map);
    }

    /**
     * Report pay start.
     *
     * @param payTorderId the pay torder id
     * @param roleId      the role id
     * @param newPay      the new pay
     */
    public static void trackOpen(String payTorderId, String roleId, String newPay) {
        if (PatchProxy.proxy(new Object[]{payTorderId, roleId, newPay}, null, changeQuickRedirect, true, 5256, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        // payTorderId goes under "out_trade_no", the key the outTradeNo parameters use elsewhere,
        // and roleId goes under "role".
        map.put("out_trade_no", payTorderId);
        map.put("role", roleId);
        map.put("new_pay", newPay);
        // The pay start event has no bs_trade_no key, only out_trade_no, role and new_pay.
        trackEvent("pay.start.api", map);
    }

    /**
     * Report create order.
     *
     * @param payTorderId the pay torder id
     * @param roleId      the role id
     * @param serverCode  the server code
     * @param productId   the product id
     * @param newPay      the new pay
     */
    public static void trackOrderRequest(String payTorderId, String roleId, String serverCode, String productId, String newPay) {
        if (PatchProxy.proxy(new Object[]{payTorderId, roleId, serverCode, productId, newPay}, null, changeQuickRedirect, true, 5258, new Class[]{String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("out_trade_no", payTorderId);
        map.put("role", roleId);
        // serverCode is sent as "zone_id".
        map.put("zone_id", serverCode);
        map.put("product_id", productId);
        map.put("new_pay", newPay);
        trackEvent("pay.create_order.api", map);
    }

    /**
     * Report cashier close.
     *
     * @param payTorderId the pay torder id
     * @param bsTradeNo   the bs trade no
     * @param type        the type
     * @param newPay      the new pay
     */
    public static void trackCloseClick(String payTorderId, String bsTradeNo, String type, String newPay) {
        if (PatchProxy.proxy(new Object[]{payTorderId, bsTradeNo, type, newPay}, null, changeQuickRedirect, true, 5263, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("out_trade_no", payTorderId);
        map.put("bs_trade_no", bsTradeNo);
        // The close reason goes under "type", not the "quit_type" key that the continue, reconfirm
        // and cancel clicks use.
        map.put("type", type);
        map.put("new_pay", newPay);
        trackEvent("pay.cashier_close.click", map);
    }

    /**
     * Report create order result.
     *
     * @param payTorderId the pay torder id
     * @param roleId      the role id
     * @param serverCode  the server code
     * @param productId   the product id
     * @param result      the result
     * @param bsTradeNo   the bs trade no
     * @param message     the message
     * @param code        the code
     * @param newPay      the new pay
     */
    public static void trackOrderResult(String payTorderId, String roleId, String serverCode, String productId, String result, String bsTradeNo, String message, String code, String newPay) {
        if (PatchProxy.proxy(new Object[]{payTorderId, roleId, serverCode, productId, result, bsTradeNo, message, code, newPay}, null, changeQuickRedirect, true, 5259, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Same order and product keys as trackOrderRequest plus the result fields, so both events
        // share role, zone_id and product_id.
        Map<String, String> map = new HashMap<>();
        map.put("out_trade_no", payTorderId);
        map.put("role", roleId);
        map.put("zone_id", serverCode);
        map.put("product_id", productId);
        map.put("result", result);
        map.put("bs_trade_no", bsTradeNo);
        map.put("message", message);
        map.put("code", code);
        map.put("new_pay", newPay);
        trackEvent("pay.create_order_result.api", map);
    }

    /**
     * Report pay result.
     *
     * @param payTorderId the pay torder id
     * @param bsTradeNo   the bs trade no
     * @param result      the result
     * @param message     the message
     * @param payType     the pay type
     * @param newPay      the new pay
     */
    public static void trackPayFinish(String payTorderId, String bsTradeNo, String result, String message, String payType, String newPay) {
        if (PatchProxy.proxy(new Object[]{payTorderId, bsTradeNo, result, message, payType, newPay}, null, changeQuickRedirect, true, 5262, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("out_trade_no", payTorderId);
        map.put("bs_trade_no", bsTradeNo);
        map.put("result", result);
        map.put("message", message);
        // "pay_type" is the same key trackPayStart and trackPayInvoke use.
        map.put("pay_type", payType);
        map.put("new_pay", newPay);
        trackEvent("pay.pay_result.api", map);
    }

    /**
     * Report cashier page load result.
     *
     * @param payTorderId the pay torder id
     * @param roleId      the role id
     * @param serverCode  the server code
     * @param productId   the product id
     * @param bsTradeNo   the bs trade no
     * @param payUrl      the pay url
     * @param result      the result
     * @param code        the code
     * @param message     the message
     * @param newPay      the new pay
     */
    public static void trackPageLoaded(String payTorderId, String roleId, String serverCode, String productId, String bsTradeNo, String payUrl, String result, String code, String message, String newPay) {
        if (PatchProxy.proxy(new Object[]{payTorderId, roleId, serverCode, productId, bsTradeNo, payUrl, result, code, message, newPay}, null, changeQuickRedirect, true, 5265, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The fullest event: order, role, zone, product and trade keys plus the page URL and
        // outcome.
        Map<String, String> map = new HashMap<>();
        map.put("out_trade_no", payTorderId);
        map.put("role", roleId);
        map.put("zone_id", serverCode);
        map.put("product_id", productId);
        map.put("bs_trade_no", bsTradeNo);
        map.put("cashier_url", payUrl);
        map.put("result", result);
        map.put("code", code);
        map.put("message", message);
        map.put("new_pay", newPay);
        trackEvent("pay.cashier_page_load_result.api", map);
    }

    /**
     * Report cancel click.
     *
     * @param outTradeNo the out trade no
     * @param bsTradeNo  the bs trade no
     * @param quitType   the quit type
     * @param newPay     the new pay
     */
    public static void trackCancelConfirm(String outTradeNo, String bsTradeNo, String quitType, String newPay) {
        if (PatchProxy.proxy(new Object[]{outTradeNo, bsTradeNo, quitType, newPay}, null, changeQuickRedirect, true, 5268, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("out_trade_no", outTradeNo);
        map.put("bs_trade_no", bsTradeNo);
        map.put("new_pay", newPay);
        map.put("quit_type", quitType);
        // HashMap does not keep insertion order, so the order of the put calls carries no meaning.
        trackEvent("pay.cancel.click", map);
    }
}
