// Stand-in for the SDK's pay services: cashier experiment and config, orders, pay submit, order queries, vouchers, minor pay limit, premium-customer popup.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Pay handlers of the backend stand-in; state lives in memory. Orders are kept in
 * StartBackend.orders (by order_no) as {uid, order_no, order_token, out_trade_no, product_id,
 * money, pay_money, coupon_no, pay_status, ...}. Nothing here ever marks an order paid: every
 * query answers pay_status "0" (PayPal "1") unless the order's pay_status was set to "1" by
 * someone else.
 */
public class PayBackend {
    public static final String MINOR_SINGLE_LIMIT = "500027";
    public static final String MINOR_MONTH_LIMIT = "500030";
    public static final String BAD_ORDER = "700010";

    public static final PayBackend instance = new PayBackend();

    /**
     * The cashier experiment answered by /user/sdk/pay/exp: 1 sends players to the native cashier,
     * 0 to the web one; the setting cashierExperiment (a system property) chooses, default 1.
     */
    public int cashierExperiment = Integer.getInteger("cashierExperiment", 1);
    /**
     * Guests must bind a phone before the web cashier takes their order (the setting guestMustBind,
     * a system property, default off).
     */
    public boolean guestMustBind = Boolean.getBoolean("guestMustBind");
    /**
     * Players under age; their orders meet the minor limits below (fen). The setting minors (a
     * system property) lists uids that are minors from the start, e.g. "10001".
     */
    public final Set<String> minors = new HashSet<>(settingList("minors"));
    /**
     * Product prices (fen) by product id, from the setting products (a system property,
     * "id=fen,...", e.g. "gems60=600"); an order with a product id and no money takes its price.
     */
    public final Map<String, Long> products = new HashMap<>();
    public long minorSingleLimit = 5000;
    public long minorMonthLimit = 20000;
    /** Money each minor paid this month (only what a test records). */
    public final Map<String, Long> minorPaid = new HashMap<>();
    /** The premium-customer popup the decision answers; null answers "no popup". */
    public String premiumPopupUrl;
    /** Premium-customer events received. */
    public final JSONArray premiumEvents = new JSONArray();
    long counter = 1;

    {
        readProducts();
    }

    void readProducts() {
        products.clear();
        for (String product : settingList("products")) {
            String[] idAndPrice = product.split("=", 2);
            products.put(idAndPrice[0].trim(), idAndPrice.length < 2 ? 0 : parseLong(idAndPrice[1].trim()));
        }
    }

    public synchronized void reset() {
        readProducts();
        cashierExperiment = Integer.getInteger("cashierExperiment", 1);
        guestMustBind = Boolean.getBoolean("guestMustBind");
        minors.clear();
        minors.addAll(settingList("minors"));
        minorPaid.clear();
        premiumPopupUrl = null;
        for (int i = premiumEvents.length() - 1; i >= 0; i--) {
            premiumEvents.remove(i);
        }
    }

    /**
     * Answers the pay paths; null for any other path.
     */
    public synchronized String handle(String path, Map<String, String> params, String body) throws Exception {
        switch (path) {
            case "/user/sdk/pay/exp":
                return StartBackend.ok().put("data", new JSONObject().put("status", cashierExperiment)).toString();
            case "/api/client/pay/config":
                return StartBackend.ok().put("data", new JSONObject().put("cashier_config", new JSONObject()
                        .put("query_delay_ms", 500).put("wx_first_query_delay_ms", 2000).put("wx_max_query_times", 5)
                        .put("wx_query_order_max_seconds", 5).put("wx_query_order_delay_ms", 1000)
                        .put("channel_consult_switch", 0).put("img_urls", new JSONArray()))).toString();
            case "/api/client/native/pay":
                return createOrder(params, true);
            case "/api/client/add.pay.order":
                return createOrder(params, false);
            case "/cashier/submitPay":
                return submitPay(params);
            case "/cashier/queryOrder":
            case "/api/client/query_pay_order":
                return queryOrder(params);
            case "/cashier/cancelPay":
                return orderOf(params) == null ? StartBackend.error(BAD_ORDER, "订单不存在") : StartBackend.ok().toString();
            case "/cashier/coupon/list":
                return voucherList(params);
            case "/cashier/coupon/quote":
                return voucherQuote(params);
            case "/api/client/paypal_verify":
                return paypalVerify(params);
            case "/api/client/can_pay":
            case "/api/client/v2/can_pay":
                return canPay(params);
            case "/api/client/v2/channel.marketing.consult":
            case "/api/client/marketing/channelConsult":
                return StartBackend.ok().put("data", new JSONObject().put("channel_consult_list", new JSONArray())).toString();
            case "/api/client/v2/channel.marketing.trigger":
                return StartBackend.ok().toString();
            case "/api/v1/exposure/decision":
                return StartBackend.ok().put("data", new JSONObject().put("show_popup", premiumPopupUrl != null)
                        .put("popup_url", premiumPopupUrl == null ? "" : premiumPopupUrl)
                        .put("token", "pc-" + (counter++)).put("activity_id", "pc-activity")).toString();
            case "/api/v1/exposure/event":
                premiumEvents.put(new JSONObject(params));
                return StartBackend.ok().toString();
            default:
                return null;
        }
    }

    String createOrder(Map<String, String> p, boolean nativeCashier) throws Exception {
        String uid = StartBackend.instance.uidOf(p);
        if (uid == null || p.get("access_key") == null) {
            return StartBackend.error(StartBackend.NOT_LOGGED_IN, "请先登录");
        }
        long money = parseLong(p.get("money"));
        String product = p.get("product_id");
        if (money <= 0 && product != null && !product.isEmpty()) {
            if (!products.containsKey(product)) {
                return StartBackend.error("-404", "商品不存在");
            }
            money = products.get(product);
        }
        if (money <= 0) {
            return StartBackend.error("-400", "金额错误");
        }
        if (!nativeCashier && guestMustBind && LoginBackend.instance.isGuest(uid)) {
            return StartBackend.error("-15", "游客账号需绑定手机号后才能充值");
        }
        // The web cashier's order also holds the money of the minor's orders still unpaid against
        // the month's limit (the check before it counts paid money only).
        if (!nativeCashier && minors.contains(uid) && minorPaid.getOrDefault(uid, 0L) + unpaid(uid) + money > minorMonthLimit) {
            return StartBackend.error("-410", "根据国家规定，未成年人每月充值不得超过" + yuan(minorMonthLimit) + "元");
        }
        String limit = minorLimit(uid, money);
        if (limit != null) {
            return new JSONObject().put("code", limit).put("message", "未成年人充值受限")
                    .put("data", new JSONObject().put("limit_message", limitMessage(limit))).toString();
        }
        String orderNo = "BS" + (100000 + counter++);
        String name = p.get("item_name") == null || p.get("item_name").isEmpty() ? "商品" : p.get("item_name");
        JSONObject order = new JSONObject()
                .put("uid", uid)
                .put("order_no", orderNo)
                .put("order_token", "ot-" + orderNo)
                .put("out_trade_no", p.get("out_trade_no"))
                .put("product_id", p.get("product_id"))
                .put("product_name", name)
                .put("money", money)
                .put("pay_money", money)
                .put("coupon_no", "")
                .put("pay_status", "0");
        StartBackend.instance.orders.put(orderNo, order);
        if (!nativeCashier) {
            return StartBackend.ok().put("order_no", orderNo).put("wx_appid", "wx-stand-in")
                    .put("cashier_url", "https://cashier.example/h5/pay?order_no=" + orderNo).toString();
        }
        JSONArray modes = new JSONArray()
                .put(payMode("2", "支付宝", 1, 1))
                .put(payMode("13", "微信支付", 0, 1))
                .put(payMode("17", "微信H5支付", 0, 0));
        return StartBackend.ok().put("data", new JSONObject()
                .put("order_no", orderNo)
                .put("order_token", order.getString("order_token"))
                .put("product_name", name)
                .put("money", String.valueOf(money))
                .put("money_yuan", yuan(money))
                .put("exit_cashier_message", "订单尚未支付，确定要离开吗？")
                .put("pay_modes", modes)).toString();
    }

    String submitPay(Map<String, String> p) throws Exception {
        JSONObject order = orderOf(p);
        if (order == null || !order.getString("order_token").equals(p.get("order_token"))) {
            return StartBackend.error(BAD_ORDER, "订单不存在");
        }
        String coupon = p.get("coupon_no") == null ? "" : p.get("coupon_no");
        long payMoney = order.getLong("money") - reduction(coupon, order.getLong("money"));
        order.put("coupon_no", coupon).put("pay_money", payMoney);
        String mode = p.get("pay_mode_id");
        String orderNo = order.getString("order_no");
        JSONObject params = new JSONObject();
        if ("13".equals(mode)) {
            params.put("params", new JSONObject().put("appId", "wx-stand-in").put("partnerId", "1900000001")
                    .put("prepayId", "wx-prepay-" + orderNo).put("nonceStr", "n" + orderNo)
                    .put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000))
                    .put("packageValue", "Sign=WXPay").put("sign", "stand-in").toString());
        } else if ("17".equals(mode) || "9".equals(mode)) {
            params.put("url", "https://pay.example/h5?order_no=" + orderNo + "&mode=" + mode)
                    .put("redirect_url", "https://cashier.example/result?order_no=" + orderNo)
                    .put("referer", "https://cashier.example");
        } else {
            params.put("params", "app_id=stand-in&biz_content=" + orderNo + "&total_amount=" + yuan(payMoney));
        }
        return StartBackend.ok().put("data", new JSONObject().put("query_token", "qt-" + orderNo)
                .put("pay_mode_id", mode).put("pay_params", params)).toString();
    }

    String queryOrder(Map<String, String> p) throws Exception {
        JSONObject order = orderOf(p);
        if (order == null) {
            return StartBackend.error(BAD_ORDER, "订单不存在");
        }
        return StartBackend.ok().put("order_no", order.getString("order_no")).put("pay_status", order.optString("pay_status", "0"))
                .put("data", new JSONObject().put("order_no", order.getString("order_no"))
                        .put("pay_status", order.optString("pay_status", "0"))).toString();
    }

    String paypalVerify(Map<String, String> p) throws Exception {
        JSONObject order = orderOf(p);
        if (order == null) {
            return StartBackend.error(BAD_ORDER, "订单不存在");
        }
        return StartBackend.ok().put("paypal_status", "1".equals(order.optString("pay_status")) ? "2" : "1").toString();
    }

    /**
     * The player's vouchers for this order: 5 yuan off from 10 yuan, and 10% off up to 10 yuan.
     */
    String voucherList(Map<String, String> p) throws Exception {
        JSONObject order = orderOf(p);
        if (order == null || !order.getString("order_token").equals(p.get("order_token"))) {
            return StartBackend.error(BAD_ORDER, "订单不存在");
        }
        long money = order.getLong("money");
        JSONArray list = new JSONArray();
        for (String coupon : new String[]{"CP-REDUCE-500", "CP-RATE-10"}) {
            long reduce = reduction(coupon, money);
            JSONObject item = new JSONObject()
                    .put("coupon_no", coupon)
                    .put("expected_reduce_amount", reduce)
                    .put("expected_real_amount", money - reduce)
                    .put("expire_time", "2099-12-31");
            if (coupon.contains("RATE")) {
                item.put("name", "九折券").put("category", "RATE").put("discount_percent", 10).put("max_amount", 1000).put("threshold", 0);
            } else {
                item.put("name", "满10减5").put("category", "REDUCTION").put("amount", 500).put("threshold", 1000);
            }
            list.put(item);
        }
        String selected = order.optString("coupon_no");
        long reduce = reduction(selected, money);
        return StartBackend.ok().put("data", new JSONObject().put("money", money).put("pay_money", money - reduce)
                .put("coupon_amt", reduce).put("has_coupon", true).put("selected_coupon_no", selected)
                .put("coupon_list", list)).toString();
    }

    /**
     * Quotes the order with the chosen voucher (none when coupon_no is absent) and keeps the choice.
     */
    String voucherQuote(Map<String, String> p) throws Exception {
        JSONObject order = orderOf(p);
        if (order == null || !order.getString("order_token").equals(p.get("order_token"))) {
            return StartBackend.error(BAD_ORDER, "订单不存在");
        }
        String coupon = p.get("coupon_no") == null ? "" : p.get("coupon_no");
        long money = order.getLong("money");
        if (!coupon.isEmpty() && reduction(coupon, money) == 0) {
            return StartBackend.error("700020", "该优惠券不可用");
        }
        long reduce = reduction(coupon, money);
        order.put("coupon_no", coupon).put("pay_money", money - reduce);
        return StartBackend.ok().put("data", new JSONObject().put("money", money).put("pay_money", money - reduce)
                .put("coupon_amt", reduce).put("selected_coupon_no", coupon)).toString();
    }

    String canPay(Map<String, String> p) throws Exception {
        String uid = StartBackend.instance.uidOf(p);
        if (uid == null) {
            return StartBackend.error(StartBackend.NOT_LOGGED_IN, "请先登录");
        }
        String limit = minorLimit(uid, parseLong(p.get("money")));
        if (limit == null) {
            return StartBackend.ok().put("limit_message", "").toString();
        }
        return new JSONObject().put("code", limit).put("message", "未成年人充值受限").put("limit_message", limitMessage(limit)).toString();
    }

    String minorLimit(String uid, long money) {
        if (!minors.contains(uid)) {
            return null;
        }
        if (money > minorSingleLimit) {
            return MINOR_SINGLE_LIMIT;
        }
        if (minorPaid.getOrDefault(uid, 0L) + money > minorMonthLimit) {
            return MINOR_MONTH_LIMIT;
        }
        return null;
    }

    /** Money of the player's orders not paid yet. */
    long unpaid(String uid) {
        long sum = 0;
        for (JSONObject order : StartBackend.instance.orders.values()) {
            if (uid.equals(order.optString("uid")) && !"1".equals(order.optString("pay_status"))) {
                sum += order.optLong("money");
            }
        }
        return sum;
    }

    static java.util.List<String> settingList(String name) {
        String value = System.getProperty(name, "").trim();
        return value.isEmpty() ? new java.util.ArrayList<String>() : java.util.Arrays.asList(value.split("\\s*,\\s*"));
    }

    String limitMessage(String code) {
        return MINOR_SINGLE_LIMIT.equals(code)
                ? "根据国家规定，未成年人单次充值不得超过<b>" + yuan(minorSingleLimit) + "</b>元"
                : "根据国家规定，未成年人每月充值不得超过<b>" + yuan(minorMonthLimit) + "</b>元";
    }

    long reduction(String coupon, long money) {
        if ("CP-REDUCE-500".equals(coupon)) {
            return money >= 1000 ? 500 : 0;
        }
        if ("CP-RATE-10".equals(coupon)) {
            return Math.min(money / 10, 1000);
        }
        return 0;
    }

    static JSONObject payMode(String id, String title, int selected, int shown) throws Exception {
        return new JSONObject().put("pay_mode_id", id).put("title", title).put("name", title)
                .put("selected_status", selected).put("recommend_status", selected).put("show_status", shown).put("img_url", "");
    }

    JSONObject orderOf(Map<String, String> p) {
        String orderNo = p.get("order_no");
        return orderNo == null ? null : StartBackend.instance.orders.get(orderNo);
    }

    static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        }
    }

    static String yuan(long fen) {
        return String.format(java.util.Locale.ROOT, "%d.%02d", fen / 100, fen % 100);
    }
}
