/*
 * Holds the cashier settings from a response. The field initialisers in CashierConfig give the
 * values that a freshly constructed instance starts with.
 */
package com.calvalio.cashier_native.model;

import com.calvalio.base.model.BaseDataModel;

import java.io.Serializable;
import java.util.List;

/**
 * 收银台配置信息
 */
public class PayConfigModel extends BaseDataModel<PayConfigModel> implements Serializable {

    public CashierConfig cashier_config;

    public static class CashierConfig implements Serializable {

        public int query_delay_ms = 1000;
        /**
         * 5 * 1000 evaluates to 5000, in the same unit as the other _ms fields.
         */
        public int wx_first_query_delay_ms = 5 * 1000;
        public int wx_max_query_times = 60;
        public int wx_query_order_max_seconds = 10;
        // 查支付状态间隔时间，单位毫秒
        public int wx_query_order_delay_ms = 2 * 1000;
        // 通道协商开关
        public int channel_consult_switch = 1;
        // 图片链接
        public List<String> img_urls;
    }
}
