/*
 * Describes an order-placement response: order identity and amounts, messages, and the payment
 * modes to show. Each PayMode turns its integer status fields into booleans by comparing them with
 * 1. It identifies its channel by matching pay_mode_id against fixed string ids, and reports its
 * chosen currency from the nested PayModeTag list.
 */
package com.calvalio.cashier_native.model;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.model.BaseDataModel;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.io.Serializable;
import java.util.List;

/**
 * 支付下单返回的数据结构.
 */
public class PayOrderModel extends BaseDataModel<PayOrderModel> implements Serializable {

    public String game_id;
    public String game_name;
    public String product_name;
    public String money;
    public String money_yuan;
    public String order_no;
    public String order_token;
    public String exit_cashier_message;
    // 限额提示信息
    public String limit_message;
    // 支付方式列表
    public List<PayMode> pay_modes;

    public static class PayMode implements Serializable {

        public static ChangeQuickRedirect changeQuickRedirect;
        public boolean paypal_ui_selected;
        public String pay_mode_id;
        public String title;
        public String name;
        public int recommend_status;
        public int selected_status;
        public String img_url;
        // 可选的币种
        public List<PayModeTag> currency_list;
        // 是否展开
        public int show_status;

        /**
         * Only the exact value 1 counts as selected, and any other value reads as false. The same
         * rule holds for isRecommend and isExpanded.
         */
        public boolean isSelected() {
            return 1 == this.selected_status;
        }

        public boolean isRecommend() {
            return 1 == this.recommend_status;
        }
        
        public boolean isExpanded() {
            return 1 == this.show_status;
        }
        
        /**
         * Matches pay_mode_id as an exact string with the constant first, so a null id gives false
         * and ids such as "09" do not match. A supported PatchProxy result replaces this check, as
         * it does for each channel check below.
         */
        public boolean isPaypal() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5578, new Class[0], boolean.class);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
            // paypal对应的 payment mode id 是 9
            return "9".equals(pay_mode_id);
        }
        
        public boolean isWechat() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5579, new Class[0], boolean.class);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
            // 微信的 id 是 13
            return "13".equals(pay_mode_id);
        }
        
        /**
         * Kept apart from isWechat: an id of "17" makes isWechat false and only this method true.
         */
        public boolean isWechatH5() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5580, new Class[0], boolean.class);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
            // 微信 h5 的 id 是 17
            return "17".equals(pay_mode_id);
        }
        
        public boolean isAliPay() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5581, new Class[0], boolean.class);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
            // 支付宝的 id 是 2
            return "2".equals(pay_mode_id);
        }
        
        /**
         * "2" and "22" are distinct strings, so a mode with id "22" makes isAliPay false.
         */
        public boolean isAliHbPay() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5582, new Class[0], boolean.class);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
            // 支付宝花呗的 id 是 22
            return "22".equals(pay_mode_id);
        }

        /**
         * Returns the value of the first tag whose selected_status is 1, or an empty string when
         * the list is null, empty or has no selected tag. Example: tags [{"USD", 0}, {"HKD", 1}]
         * give "HKD".
         */
        public String currency() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5577, new Class[0], String.class);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
            if (null == currency_list || currency_list.isEmpty()) {
                return "";
            }

            for (PayModeTag item : currency_list) {
                if (item.isSelected()) {
                    return item.value;
                }
            }

            return "";
        }
    }

    /**
     * One selectable currency option, and isSelected uses the same selected_status == 1 rule as
     * PayMode.
     */
    public static class PayModeTag implements Serializable {

        public static ChangeQuickRedirect changeQuickRedirect;
        // 币种名称
        public String cn_name;
        // 币种对应的 value 值
        public String value;
        // 是否选中
        public int selected_status;

        public boolean isSelected() {
            return 1 == this.selected_status;
        }
    }
}
